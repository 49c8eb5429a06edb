/*
 * Downloads a JSON document in the background and writes it to a destination file only when its
 * "version" value differs from the one the caller already has. doInBackground calls getJsonString,
 * which retries with pauses between attempts and builds a fresh HttpRequestPreperationParams for
 * each attempt. Gingerbread and later use HttpURLConnection, and older releases use the Apache
 * client. Both request paths record the response code, headers, charset, ETag and the stream to
 * read. A 304 reply becomes a marker string, a 200 reply is read into text, and each attempt's
 * streams and connections are released before the next attempt.
 */
package com.teltevik.service.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.teltevik.Log;
import com.teltevik.Utils;
import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.data.TeltevikConfiguration;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.Installation;
import com.teltevik.service.helper.KeywordsHelper;
import com.teltevik.service.utils.FileUtils;
import com.teltevik.service.utils.TeltevikServiceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes no input and reports no progress; the result is a map keyed by the public *_KEY constants
 * below.
 */
public class DownloadJSONFileTask extends AsyncTask<Void, Void, Map<String, Object>> {

	/**
	 * Used for the request and for every log line about it.
	 */
	private String mUrl;

	/**
	 * Built by the constructor as destDir + "/" + destFileName; written only when a different
	 * version arrives.
	 */
	private String mDestFile;
	/**
	 * Compared as a plain string with the downloaded "version" value, and returned unchanged when
	 * nothing is saved.
	 */
	private String mCurrentVersion;
	/**
	 * Sent as If-None-Match only when non-empty; callers pass "" rather than null, since length()
	 * is called on it.
	 */
	private String mCurrentEtag;
	private Context mContext;

	/**
	 * Set only after a 200 body is read, "" when the server sent no ETag; returned only when the
	 * file is saved.
	 */
	private String mNewEtag = "";

	private static final String TAG = "DownloadJSONFileTask";

	private static final String JSON_VERSION_KEY = "version";

	/**
	 * True after a 304, after an unchanged version, or after a successful save.
	 */
	public static final String STATUS_KEY = "status";
	/**
	 * True only when a new file was written.
	 */
	public static final String NEED_TO_UPDATE_KEY = "need_to_upadte";
	/**
	 * Serves as both a result key and the JSON field read from the download.
	 */
	public static final String VERSION_KEY = "version";
	public static final String ETAG_KEY = "etag";
	/**
	 * Sent as the osName entry of the user agent.
	 */
	public static final String ANDROID = "Android";

	/**
	 * Diagnostic text for logs; before a response arrives, fields print as null, false or -1.
	 */
	private String createResponseParamsString(HttpRequestPreperationParams prepParams) {
		return String.format(Locale.US, "\nResponse statusLine: %s, is content Gzipped: %s, Response content length: %s, Response ETag: %s, Response error: %s, response headers: %s", 
				prepParams.responseStatusLine, prepParams.isContentGziped, prepParams.responseContentLength, prepParams.responseEtag, prepParams.responseError, prepParams.responseHeaders);
	}

	/**
	 * Builds semicolon-separated key=value pairs ending in "end=end". If package info cannot be
	 * read, appName and appVersionName become "Unknown" and appVersion becomes 0.
	 */
	private String createUserAgentString() {
		// Local copy of the field; both names refer to the same Context.
		Context mContext=this.mContext;
		PackageInfo pInfo = null;
		try {
			pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Execution continues with pInfo null, so the fallbacks below apply.
			Log.e(true, TAG, "Package name doesn't exist");
		}

		// For example, a device on API level 19 gives "Device: <manufacturer> <model> <release>
		// (api level 19)".
		String deviceName = "Device: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " (api level " + Build.VERSION.SDK_INT + ")";
		// A null ID is sent as "Unknown".
		String androidId = Settings.Secure.getString(this.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

		String userAgentString = String.format(Locale.US,"appName=%s;"+ "appVersion=%d;"+
				"appVersionName=%s;"+
				"configVersion=%s;"+
				"configVersionName=%s;"+
				"deviceName=%s;"+
				"osName=%s;"+
				"osVersion=%s;"+
				"language=%s;"+
				"appId=%s;"+
				"keywordsVersion=%s;"+
				"screenRatio=%s;"+
				"sdkVersion=%s;"+
				"installationId=%s;"+
				"deviceId=%s;"+
				"userId=%s;"+
				"end=end",
				pInfo == null ? "Unknown" : pInfo.packageName,
						pInfo == null ? 0 : pInfo.versionCode,
								pInfo == null ? "Unknown" : pInfo.versionName,
										TeltevikPrivateConfig.getInstance().version,
										TeltevikPrivateConfig.getInstance().versionName,
										deviceName,
										ANDROID,
										String.valueOf(android.os.Build.VERSION.SDK_INT),
										Locale.getDefault().getDisplayLanguage() + "-" + Locale.getDefault().getLanguage(),
										TeltevikPrivateConfig.getInstance().appId,
										KeywordsHelper.getInstance().getKeywordsVersion(mContext),
										String.valueOf(mContext.getResources().getDisplayMetrics().densityDpi),
										"2.2",
										Installation.id(mContext),
										androidId == null ? "Unknown" : androidId,
												"unknown");
		return userAgentString;		


	}

	/**
	 * Returns the body text, the not-modified marker on 304, or null once every attempt has
	 * failed; it also sets mNewEtag on success.
	 */
	@SuppressLint("NewApi")
	private String getJsonString() {
		String userAgentString = createUserAgentString();
		HttpRequestPreperationParams prepParams = new HttpRequestPreperationParams(userAgentString, 0, false);
		// Try up to 10 times, waiting between failed attempts
		for (int i = 1; i <= TeltevikServiceUtils.NUM_OF_DOWNLOAD_RETRIES; ++i) {
			try {
				Log.i(TAG, "Downloading JSON file: " + mUrl + ". Retry number: " + i + " out of possible 10");
				long requestStartTime = System.currentTimeMillis();
				// Each attempt gets a clean object but carries the gzip-failure flag forward. For
				// example, if attempt 2 fails to open the gzip stream, attempt 3 (3 % 3 == 0) asks
				// for uncompressed content.
				prepParams = new HttpRequestPreperationParams(userAgentString, i, prepParams.encounteredErrorCreatingZipStream);
				if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
					performHttpUrlRequest(prepParams);
				} else {
					performHttpClientRequest(prepParams);
				}

				String responseParams = createResponseParamsString(prepParams);
				Log.v(TAG, "Response: " + responseParams);
				// NO_CHANGE_JSON_RESPONSE_STRING is the not-modified marker that doInBackground checks for.
				if (prepParams.responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
					Log.i(TAG, "Received 304 from server");
					return TeltevikServiceUtils.NO_CHANGE_JSON_RESPONSE_STRING;
				} else if (prepParams.responseCode != HttpURLConnection.HTTP_OK) {
					throw new IOException("Received response code which is not 200. params are: " + responseParams);
				}

				// The body is decoded with the Content-Type charset, or UTF-8 if none was given.
				String json = getJsonString(prepParams.deflatedInputream, prepParams.responseCharset);
				// An empty body counts as a failed attempt and is retried.
				if (json.equals("")) {
					throw new IOException("Received empty Json string: " + json + ". Response params: " + responseParams);
				}
				mNewEtag = prepParams.responseEtag == null ? "" : prepParams.responseEtag;
				AnalyticsReporter.ReportTiming(TeltevikConfiguration.Verbosity.Statistical, requestStartTime, "Performance", "Download Json and Read Response Time", String.valueOf(json.length()), TAG, "number of chars");
				return json;
			} catch (MalformedURLException e) {
				// Each caught failure is logged and falls through to the sleep and the next
				// attempt. Exception types not caught here escape to doInBackground.
				Log.e(true, TAG, "Malformed URL: " + mUrl + " Retry number: " + i + " out of: 10", e);
			} catch (ProtocolException e) {
				Log.e(true, TAG, "Protocol Exception for url: " + mUrl + " Retry number: " + i + " out of: 10", e);
			} catch (IOException e) {
				// A null interface means no connection, so the failure is expected and logged with
				// the first argument false.
				String activeNetworkInterface = Utils.isInternetAvailable(mContext);
				if (activeNetworkInterface != null) {
					String responseParams = createResponseParamsString(prepParams);
					Log.w(true, TAG, "IO Exception on URL " + mUrl + " Retry number: " + i + " out of: 10 Network interface: " + activeNetworkInterface + "Response params: " + responseParams, e);
				} else {
					Log.w(false, TAG, "IO Exception, but there is no internet connection, so that's expected. URL: " + mUrl + " Retry number: " + i + " out of: 10", e); 	
				}
			} catch (IllegalArgumentException e) {
				Log.e(true, TAG, "Illegal arg Exception on URL " + mUrl + " Retry number: " + i + " out of: 10", e);
			}
			finally {
				// On the Apache path without gzip, both stream fields point to one stream, so the
				// raw stream is closed separately only when it was wrapped.
				if (prepParams.deflatedInputream != null) {
					try {
						prepParams.deflatedInputream.close();
					} catch (IOException e) {
						Log.e(true, TAG, "Error while closing the deflated input string. is content zipped = " + prepParams.isContentGziped, e);
					}
				}
				if (prepParams.isContentGziped && prepParams.inputStream != null) {
					try {
						prepParams.inputStream.close();
					} catch (IOException e) {
						Log.e(true, TAG, "Error while closing the input string. is content zipped = " + prepParams.isContentGziped, e);
					}
				}
				// Only AndroidHttpClient has close(); a DefaultHttpClient is not closed here.
				if (prepParams.httpClient != null && prepParams.httpClient instanceof AndroidHttpClient) {
					((AndroidHttpClient)prepParams.httpClient).close();
				}
				if (prepParams.urlConnection != null) {
					try {
						prepParams.urlConnection.disconnect();
					}
					catch (Throwable t) 
					{
						Log.e(true, TAG, "Error while disconnection HttpUrlConnection", t);
					}
				}
			}
			try {
				// Runs after every failed attempt, including the last one, before null is
				// returned.
				Thread.sleep(TeltevikServiceUtils.INTERVAL_BETWEEN_DOWNLOAD_RETRY_MILLIS);
			} catch (InterruptedException e) {
				// An interrupt is logged and the loop continues with the next attempt.
				Log.w(true, TAG, "Thread interrupted while waiting for next retry downloading Json: " + mUrl, e);
			}
		}

		// All attempts failed; doInBackground treats null as failure.
		return null;
	}

	/**
	 * An unknown charset name throws UnsupportedEncodingException, an IOException that the caller
	 * retries.
	 */
	private String getJsonString(InputStream inputStream, String charset) throws IOException{
		byte[] responseInBytes = readFully(inputStream);
		return new String(responseInBytes, charset);
	}

	/**
	 * Fills prepParams from an Apache client response. A readable stream is set only for a 200
	 * reply, and the gzip flag is set if opening the gzip stream fails.
	 */
	@SuppressLint("NewApi")
	private void performHttpClientRequest(HttpRequestPreperationParams prepParams) throws IOException {
		HttpClient httpClient = null;
		//Create HTTP client
		if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.FROYO)) {
			// newInstance takes the user agent directly, so only DefaultHttpClient needs it set
			// separately.
			httpClient = AndroidHttpClient.newInstance(prepParams.userAgent);
		} else {
			httpClient = new DefaultHttpClient();
			HttpProtocolParams.setUserAgent(httpClient.getParams(), prepParams.userAgent);
		}

		//Set timeout parameters
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), TeltevikServiceUtils.READ_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TeltevikServiceUtils.CONNECTION_TIMEOUT);
		ConnManagerParams.setTimeout(httpClient.getParams(), TeltevikServiceUtils.CONNECTION_MANAGER_TIMEOUT);
		HttpClientParams.setRedirecting(httpClient.getParams(), true);
		// Stored before the request runs so the caller's finally can close it even when execute
		// throws.
		prepParams.httpClient = httpClient;
		// Turns off connection reuse for the whole process, not just this request.
		System.setProperty("http.keepAlive", "false");
		//GET request
		HttpGet httpGet = new HttpGet(mUrl);

		// Set gzip header
		// If encountered error recently, request non zipped content
		if (shouldRequestNonZippedContent(prepParams.retryNumber, prepParams.encounteredErrorCreatingZipStream)) {
			// The request then has no Accept-Encoding header.
			httpGet.removeHeaders("Accept-Encoding");
			Log.w(true, TAG, "Requesting non zipped content. Retry number: " + prepParams.retryNumber);
		} else {
			if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.FROYO)) {
				AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpGet);
			} else {
				httpGet.setHeader("Accept-Encoding", "gzip");
			}
		}
		httpGet.setHeader("Accept-Charset", prepParams.requestCharset);

		// Makes the request conditional, so an unchanged resource can come back as 304 with no
		// body.
		if (mCurrentEtag.length() > 0) {
			httpGet.setHeader("If-None-Match", mCurrentEtag);
		}

		//disable caching
		httpGet.setHeader("Cache-Control", "max-age=0, no-cache, no-store");
		httpGet.setHeader("Pragma", "no-cache");

		// The apache client is only used below Honeycomb
		if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			throw new IOException("Using apache client for API version >= 9");
		}
		// Registers HostnameSocketFactory for https on this client.
		workAroundReverseDnsBugInHoneycombAndEarlier(httpClient);

		long httpExecutionStartTime = System.currentTimeMillis();
		HttpResponse response = httpClient.execute(httpGet);
		// Stays "-1" for the timing report when there is no entity; getContentLength is negative
		// when the length is unknown.
		String length = "-1";
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				length = String.valueOf(entity.getContentLength());
			}
		} catch (Throwable t) {
			Log.i(TAG, "Caught Exception while getting entity for logging: " + t.getStackTrace());
		}

		AnalyticsReporter.ReportTiming(TeltevikConfiguration.Verbosity.Statistical, httpExecutionStartTime, "Performance", "Download Json Time", length, TAG, "number of chars");
		Header contentEncoding = response.getFirstHeader("Content-Encoding");
		if (contentEncoding != null) {
			prepParams.contentEncoding = contentEncoding.getValue();
		}
		// Must run after contentEncoding is read above.
		populateIsContentGzipped(prepParams);
		StatusLine statusLine = response.getStatusLine();
		if (statusLine != null) {
			prepParams.responseStatusLine = String.format(Locale.US, "%s %d %s", statusLine.getProtocolVersion() == null ? "null" : statusLine.getProtocolVersion().getProtocol()
					, statusLine.getStatusCode(), statusLine.getReasonPhrase());
		}
		// -1 when there is no status line, which the caller turns into an IOException.
		prepParams.responseCode = response.getStatusLine() == null ? -1 : response.getStatusLine().getStatusCode();
		Header contentType = response.getFirstHeader("Content-Type");
		if (contentType != null) {
			prepParams.contentType = contentType.getValue();
		}
		Header etag = response.getFirstHeader("ETag");
		if (etag != null) {
			prepParams.responseEtag = etag.getValue();
		}
		// Must run after contentType is read above.
		populateResponseCharset(prepParams);
		Header[] headers = response.getAllHeaders();
		StringBuilder builder = new StringBuilder();
		if ((headers != null) && headers.length > 0) {
			for (Header header : headers) {

				// One header per line, for logs only.
				builder.append(("\n" + header.getName() + ":" + header.getValue()));
			}
		}
		prepParams.responseHeaders = builder.toString();

		// For any other code, no stream is set, so the caller's finally has only the client to
		// close.
		if (prepParams.responseCode == HttpURLConnection.HTTP_OK) { //Ok
			HttpEntity httpEntity = response.getEntity();
			if (httpEntity == null) {
				Log.w(false, TAG, "Null entity");
				throw new IllegalArgumentException("Null entity");
			}
			prepParams.responseContentLength = httpEntity.getContentLength();
			prepParams.inputStream = httpEntity.getContent();
			// Both fields point to one stream unless it is wrapped below.
			prepParams.deflatedInputream = prepParams.inputStream;
			if (prepParams.isContentGziped) { // Gzipped Content
				try {
					// The GZIPInputStream constructor reads the gzip header, so a corrupt or
					// non-gzip body fails here and sets the flag that later switches requests to
					// plain content.
					prepParams.deflatedInputream = new GZIPInputStream(prepParams.inputStream, 1024);
				} catch (IOException e) {
					prepParams.encounteredErrorCreatingZipStream = true;
					throw e;
				}
			}
		}
	}

	/**
	 * Fills prepParams from an HttpURLConnection. For a 200 reply, deflatedInputream holds the
	 * body; inputStream is never set on this path.
	 */
	private void performHttpUrlRequest(HttpRequestPreperationParams prepParams) throws IOException {
		System.setProperty("http.keepAlive", "false");
		URL url = new URL(mUrl);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		prepParams.urlConnection = urlConnection;
		urlConnection.setRequestProperty("Accept-Charset", prepParams.requestCharset);
		// If encountered error recently, request non zipped content
		if (shouldRequestNonZippedContent(prepParams.retryNumber, prepParams.encounteredErrorCreatingZipStream)) {
			// An empty value replaces the connection's default Accept-Encoding.
			urlConnection.setRequestProperty("Accept-Encoding", "");
		}
		urlConnection.setRequestProperty("User-Agent", prepParams.userAgent);
		if (mCurrentEtag.length() > 0) {
			urlConnection.setRequestProperty("If-None-Match", mCurrentEtag);
		}
		urlConnection.setRequestProperty("Cache-Control", "max-age=0, no-cache, no-store");
		urlConnection.setRequestProperty("Pragma", "no-cache");
		urlConnection.setReadTimeout(TeltevikServiceUtils.READ_TIMEOUT);
		urlConnection.setConnectTimeout(TeltevikServiceUtils.CONNECTION_TIMEOUT);
		HttpURLConnection.setFollowRedirects(true);
		System.setProperty("http.keepAlive", "false");
		try {
			long httpExecutionStartTime = System.currentTimeMillis();
			urlConnection.connect();
			// Sends the request and blocks until the status arrives; timeouts surface as
			// IOException.
			prepParams.responseCode = urlConnection.getResponseCode();

			if (prepParams.responseCode == HttpURLConnection.HTTP_OK) {
				try {
					prepParams.deflatedInputream = urlConnection.getInputStream();
					String length = "-1";
					try {
						length = String.valueOf(urlConnection.getContentLength());
					} catch (Throwable t) {
						Log.i(TAG, "Caught Exception while getting entity for logging: " + t.getStackTrace());
					}
					AnalyticsReporter.ReportTiming(TeltevikConfiguration.Verbosity.Statistical, httpExecutionStartTime, "Performance", "Download Json Time", length, TAG, "number of chars");
				} catch (IOException e) {
					// Any failure to open the body stream counts as a gzip failure for the retry
					// logic.
					prepParams.encounteredErrorCreatingZipStream = true;
					throw e;
				}
			}
		} 
		finally {
			// Runs on success and on failure so the caller can log the response. Errors here are
			// logged and swallowed so they do not hide the original exception.
			try 
			{
				if (urlConnection.getHeaderFields() != null && urlConnection.getHeaderFields().entrySet() != null) {
					StringBuilder builder = new StringBuilder();
					for (Map.Entry<String, List<String>> entry : urlConnection.getHeaderFields().entrySet()) { 
						builder.append(("\n" + entry.getKey() + ":" + entry.getValue()));
					}
					prepParams.responseHeaders = builder.toString();
				}
				// Header field 0 is the status line.
				prepParams.responseStatusLine = urlConnection.getHeaderField(0);
				prepParams.contentEncoding = urlConnection.getContentEncoding();
				prepParams.contentType = urlConnection.getContentType();
				prepParams.responseContentLength = urlConnection.getContentLength();
				populateResponseCharset(prepParams);
				// On this path the flag only affects logging and the caller's close of
				// inputStream, which stays null.
				populateIsContentGzipped(prepParams);
				prepParams.responseEtag = urlConnection.getHeaderField("ETag");
			} catch (Throwable t) {
				Log.e(true, TAG, "Error while getting response params", t);
			}
			try {
				// The error stream is non-null only for error responses with a body.
				populateResponseError(prepParams, urlConnection.getErrorStream());
			} catch (Throwable t) {
				Log.e(true, TAG, "Error while getting response error", t);
			}
		}

	}

	/**
	 * Only ever sets true, relying on a fresh params object per attempt; the match ignores case.
	 */
	private void populateIsContentGzipped(HttpRequestPreperationParams prepParams) {
		if (prepParams.contentEncoding != null && prepParams.contentEncoding.equalsIgnoreCase("gzip")) {
			prepParams.isContentGziped = true;
		}
	}

	/**
	 * For example, "application/json; charset=ISO-8859-1" loses its spaces and splits into
	 * "application/json" and "charset=ISO-8859-1", giving "ISO-8859-1". The first charset part
	 * wins, and without one the UTF-8 default stays.
	 */
	private void populateResponseCharset(HttpRequestPreperationParams prepParams) {
		if (prepParams.contentType != null) {
			String[] splitString = prepParams.contentType.replace(" ", "").split(";");
			for (String currentPart : splitString) {
				if (currentPart.startsWith("charset=")) {
					String[] splitFurther = currentPart.split("=", 2);
					prepParams.responseCharset = splitFurther[1];
					return;
				}
			}
		}

	}

	/**
	 * Reads the error body for logging and closes the stream. Failures here are logged, not
	 * thrown.
	 */
	private void populateResponseError(HttpRequestPreperationParams prepParams, InputStream errorInputStream) {

		try {
			if (errorInputStream != null) {
				byte[] responseInBytes = readFully(errorInputStream);
				prepParams.responseError = new String(responseInBytes, prepParams.responseCharset == null ? "UTF-8" : prepParams.responseCharset);
			}
		} catch (Throwable t) {
			Log.e(true, TAG, "Error while reading response error stream", t);
		} finally {
			if (errorInputStream != null) {
				try {
					errorInputStream.close();
				} catch (Throwable t) {
					Log.e(true, TAG, "Error while colsing response error stream", t);
				}
			}
		}

	}

	/**
	 * Reads in 1024-byte chunks until end of stream, with no size limit. The stream is left open;
	 * the caller closes it.
	 */
	private byte[] readFully(InputStream inputStream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		while((length = inputStream.read(buffer)) != -1) {
			baos.write(buffer, 0, length);
		}
		return baos.toByteArray();
	}

	/**
	 * For example, with the flag set, retries 3 and 6 return true and retry 4 returns false;
	 * without the flag, the result is always false.
	 */
	private boolean shouldRequestNonZippedContent(int retryNumber, boolean encounteredErrorCreatingZipStream) {
		return encounteredErrorCreatingZipStream && ((retryNumber % 3) == 0);
	}

	private void workAroundReverseDnsBugInHoneycombAndEarlier(HttpClient client) {
		// Register an https socket factory that sets the host name on the socket's address,
		// so no extra reverse DNS lookup is done for an address we already have
		HostnameSocketFactory socketFactory = new HostnameSocketFactory();
		client.getConnectionManager().getSchemeRegistry().register(new Scheme("https",
				socketFactory, 443));
	}

	/**
	 * Per-attempt state shared by the request methods, getJsonString and its finally block.
	 */
	private class HttpRequestPreperationParams {
		public int retryNumber;
		public String requestCharset;
		public String userAgent;
		public HttpClient httpClient;
		public String contentEncoding;
		public InputStream inputStream;
		/**
		 * The stream the body is read from; it may wrap inputStream in a GZIPInputStream.
		 */
		public InputStream deflatedInputream;
		public HttpURLConnection urlConnection;
		public String contentType;
		public String responseHeaders;
		/**
		 * Stays -1 until a status is received.
		 */
		public int responseCode;
		public boolean isContentGziped;
		public long responseContentLength;
		public String responseStatusLine;
		public String responseCharset;
		public String responseError;
		public String responseEtag;

		// Becomes true in case error encountered in creating zip stream
		public boolean encounteredErrorCreatingZipStream;

		/**
		 * Every field is reset first; then the three arguments overwrite userAgent, retryNumber
		 * and the gzip flag.
		 */
		public HttpRequestPreperationParams(String i_UserAgent, int i_retryNumber,
				boolean i_encounteredErrorCreatingZipStream) {
			httpClient = null;
			responseHeaders = null;
			responseContentLength = -1;
			isContentGziped = false;
			responseStatusLine = null;
			inputStream = deflatedInputream = null;
			urlConnection = null;
			contentType = null;
			responseCode = -1;
			contentEncoding = null;
			responseCharset = "UTF-8";
			requestCharset = "UTF-8";
			responseError = null;
			encounteredErrorCreatingZipStream = false;
			retryNumber = 0;
			responseEtag = null;
			userAgent = i_UserAgent;
			retryNumber = i_retryNumber;
			encounteredErrorCreatingZipStream = i_encounteredErrorCreatingZipStream;
		}
	}

	/**
	 * Creates destDir if it is missing and throws IOException if mkdirs fails, so a task is never
	 * built without its directory.
	 */
	public DownloadJSONFileTask(Context i_Context, String jsonUrl, String destDir, String destFileName, String currentVersion, String i_CurrentEtag) throws IOException {
		mUrl = jsonUrl;
		mDestFile = destDir + "/" + destFileName;
		mCurrentVersion = currentVersion;
		mCurrentEtag = i_CurrentEtag;
		mContext = i_Context;
		// make dir for destination file if needed
		File file = new File(destDir);
		if (!file.exists()) {
			if (file.mkdirs()) {
				Log.i(TAG, "Created dest dir for json file: " + file.getAbsolutePath());
			} else {
				throw new IOException("Could not create dest dir for Json file: " + file.getAbsolutePath());
			}
		}
	}


	@Override
	protected Map<String, Object> doInBackground(Void... arg0) {
		Map<String, Object> result = new HashMap<String, Object>();
		// Defaults describe failure with the caller's own version and ETag; the branches below
		// overwrite them.
		result.put(STATUS_KEY, false);
		result.put(NEED_TO_UPDATE_KEY, false);
		result.put(VERSION_KEY, mCurrentVersion);
		result.put(ETAG_KEY, mCurrentEtag);
		try {
			String jsonStr=null;
			try
			{
				jsonStr=getJsonString();
			}
			catch (Exception e) {
				// Any exception from getJsonString returns the failure defaults.
				Log.e(true, TAG, "Error downloading Json " + mUrl, e);
				return result;
			}
			if (jsonStr == null) { //failed
				Log.e(false, TAG, "Returning empty result map cause received a null Json string for Url: " + mUrl);
			} else if (jsonStr.equals("")) {
				Log.e(true, TAG, "Returning empty result map cause received an empty Json string for Url: " + mUrl);
			} else if (jsonStr.equals(TeltevikServiceUtils.NO_CHANGE_JSON_RESPONSE_STRING)) { //File Not Modified
				Log.v(TAG, "Received empty response from server, so has the same version. Returning result that doesn't need update");
				// A 304 reply counts as success with no update, keeping the caller's version and
				// ETag.
				result.put(STATUS_KEY, true);
			} else //got the new file - compare  versions
			{
				// Stays the current version if parsing fails.
				String newVersion = mCurrentVersion;
				try {
					JSONObject jsonData = new JSONObject(jsonStr);
					// Throws JSONException when the key is missing. Versions are compared as
					// strings, so "2" and "2.0" differ.
					newVersion = jsonData.getString(VERSION_KEY);
					Log.v(TAG, "Comparing Json versions. Existing: " + mCurrentVersion + ". New: " + newVersion);
					if (newVersion.equals(mCurrentVersion)) { //same version so no need to update
						result.put(STATUS_KEY, true);
						Log.i(TAG, "Downloaded Json with current version so returning result map saying no need to update.  Json Url: " + mUrl);
						return result;
					}
					else {
						Log.v(TAG, "Versions not the same, so need to update");
					}
				} catch (JSONException e) {
					Log.e(true, TAG, "Bad Json string " + jsonStr, e);
					return result;
				}
				//saving new version to file
				File newfile = new File(mDestFile);
				boolean isSuccess = true;
				// The new version and ETag are reported only if this write succeeds.
				isSuccess = FileUtils.saveDataToFile(newfile, jsonStr);
				if (isSuccess) {
					result.put(STATUS_KEY, true);
					result.put(NEED_TO_UPDATE_KEY, true);
					result.put(VERSION_KEY, newVersion);
					// Gives the caller the ETag to pass back as i_CurrentEtag next time.
					result.put(ETAG_KEY, mNewEtag);
					Log.i(TAG, "Saved Json from Url: " + mUrl + " to file: " + mDestFile);
				}
				else {
					Log.e(false, TAG, "Save Json failed from Url: " + mUrl + " to file: " + mDestFile);
				}
			}
		} catch (Throwable t) {
			// Catch-all so the task always returns a map, here with whatever keys were already
			// set.
			Log.e(true, TAG, "Encountered and unexpected error while downloading a Json file: " + mUrl + " to location on device: " + mDestFile, t);
		}  
		return result;
	}

}
