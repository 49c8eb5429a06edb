/*
 * Sends two kinds of payload over HTTP: XML error reports are POSTed with Apache HttpClient, and
 * analytics JSON is uploaded with HttpURLConnection to an Amazon, Azure or Teltevik endpoint.
 * Endpoints, timeouts-related switches, partitioning and storage settings all come from the
 * TeltevikPrivateConfig singleton. The only instance state is the Context given at construction,
 * used for connectivity checks when logging failures and for the app name and installation id that
 * form the analytics object key. Each send method catches its own failures, logs them through Log
 * with TAG, and reports the outcome as a boolean for the caller's retry decision.
 */
package com.teltevik.analytics.request;

import android.content.Context;

import com.teltevik.Log;
import com.teltevik.Utils;
import com.teltevik.analytics.info.Build;
import com.teltevik.analytics.request.azure.AzureRequest;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.TeltevikPrivateConfig.AnalyticsCloud;
import com.teltevik.data.Installation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class BasicRequester 
{
	
	/**
	 * Tag passed to every Log call in this class.
	 */
	private static final String TAG = "BasicRequester";
	/**
	 * Used by both send methods to check connectivity after an IOException, and by sendAnalytics
	 * for the app name and installation id.
	 */
	private Context mContext;

	public BasicRequester(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * Gzips str entirely in memory, encoding it with the platform default charset; the
	 * str.length() capacity is only a starting size and the buffer grows as needed. gzip must be
	 * closed before toByteArray so the GZIP trailer is flushed into obj, otherwise the returned
	 * bytes would be incomplete.
	 */
	private byte[] compress(String str) throws IOException 
	{		
		ByteArrayOutputStream obj = new ByteArrayOutputStream(str.length());
		GZIPOutputStream gzip = new GZIPOutputStream(obj);
		gzip.write(str.getBytes());
		gzip.close();
		
		byte[] resultAsBytes = obj.toByteArray();
		obj.close();
				
		return resultAsBytes;
	}
	

	/**
	 * Reads the stream line by line and joins the lines with no separator, so "a\nb" becomes "ab".
	 * A read error is printed and the text read so far is returned; the stream is closed in every
	 * case.
	 */
	private String convertStreamToString(InputStream is) 
	{

	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();

	    String line = null;
	    try 
	    {
	        while ((line = reader.readLine()) != null) 
	        {
	            sb.append(line);
	        }
	    } catch (IOException e) 
	    {
	        e.printStackTrace();
	    } finally 
	    {
	        try 
	        {
	            is.close();
	        } catch (IOException e) 
	        {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}


	/**
	 * POSTs requestStr as UTF-8 XML to airbreakEndpoint and returns true ("do not retry") for HTTP
	 * 200 or 413. Returns false when no response arrived or for any other status, e.g. 500 gives
	 * false while 413 gives true because resending the same oversized body cannot succeed.
	 */
	public boolean sendAirbreak(String requestStr) 
	{
		// Starts false so every failure path that does not set it tells the caller a retry is
		// worthwhile.
		boolean shouldNotRetry = false;
		String airbreakAddress = TeltevikPrivateConfig.getInstance().airbreakEndpoint;

		HttpResponse response;
		try
		{

			// A new client per call; the same 15-second limit is applied to waiting for a pooled
			// connection, connecting and each socket read.
			HttpClient httpClient = new DefaultHttpClient();

			// set timeout value of 15 seconds for the http request
			int timeoutValue = 15 * 1000;

			ConnManagerParams.setTimeout(httpClient.getParams(), timeoutValue);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeoutValue);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeoutValue);
			HttpClientParams.setRedirecting(httpClient.getParams(), true);
			// This system property is process-wide, so it also affects HttpURLConnection use
			// elsewhere, including sendAnalytics.
			System.setProperty("http.keepAlive", "false");

			HttpPost request = new HttpPost(airbreakAddress);

		    // The body bytes are encoded as UTF-8 to match the charset declared in the
		    // Content-Type header.
		    ByteArrayEntity byteArrayEntity = new ByteArrayEntity(requestStr.getBytes("UTF-8"));
		    request.setHeader("Content-Type","text/xml; charset=utf-8");
		    byteArrayEntity.setContentEncoding(new BasicHeader("Content-Type","text/xml; charset=utf-8"));

		    request.setEntity(byteArrayEntity);

			response = httpClient.execute(request);

		}
		catch(MalformedURLException mue)
		{
			Log.eToGaOnly(true, TAG, "Malformed URL: " + airbreakAddress, mue);
			response = null;
		}
		catch(ProtocolException pe)
		{
			Log.eToGaOnly(true, TAG, "Protocol Exception for url: " + airbreakAddress, pe);
			response = null;
		}
		catch(java.io.IOException ie)
		{
			// A non-null result is logged as the network interface with the first flag true; null
			// means no connection, so the failure is expected and logged with false.
			String network = Utils.isInternetAvailable(mContext);
			if (network != null)
			{
				Log.wToGaOnly(true, TAG, "IO Exception on URL " + airbreakAddress + 
						" Network interface: " + network, ie);
				response = null;
			}
			else
			{
				Log.wToGaOnly(false, TAG, "IO Exception, but there is no internet connection, so that's expected. URL: " + airbreakAddress +
						" Retry number: ", ie);
				response = null;
			}

		}
		catch(IllegalArgumentException ia)
		{
			Log.eToGaOnly(true, TAG, "Illegal arg Exception on URL: " + airbreakAddress, ia);
			response = null;
		}
		catch(Throwable t)
		{
			Log.wToGaOnly(true, TAG, "Failed to send request on URL: " + airbreakAddress, t);
			response = null;
		}

		// Every caught exception above leaves response null, so this branch covers all transport
		// failures.
		if (response == null)
		{
			Log.wToGaOnly(false, TAG, "Failed to make request to the server. Url: " + airbreakAddress, null);
		}
		else if(response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
		{

			// Builds a diagnostic text of the reason phrase, each header as "name : value" on its
			// own line, then the body.
			String responseStr = "";
			try
			{
				responseStr += response.getStatusLine().getReasonPhrase() + "\n";
				Header[] headers = response.getAllHeaders();

				if (headers != null)
				{
					for (Header header : headers)
					{
						responseStr += header.getName();
						responseStr += " : ";
						responseStr += header.getValue() + "\n";
					}
				}

				// Reading the body can throw ParseException or IOException; the catches below then
				// log whatever responseStr holds so far.
				responseStr += EntityUtils.toString(response.getEntity());

				Log.eToGaOnly(true, TAG, "Received a failed response from the server. Url: " + airbreakAddress + ".Response code: " + response.getStatusLine().getStatusCode() + ". Response: " + responseStr, null);
			} 
			catch (ParseException e) 
			{
				Log.wToGaOnly(true, TAG, "Failed to parse the response from the server. Url: " + airbreakAddress + ". Response: " + responseStr, e);
			} 
			catch (java.io.IOException e) 
			{
				if (Utils.isInternetAvailable(mContext) != null)
				{
					Log.wToGaOnly(true, TAG, "Failed to read the response from the server. Url: " + airbreakAddress + ". Response: " + responseStr, e);
				}
				else
				{
					Log.wToGaOnly(false, TAG, "Failed to read the response from the server, but there is no internet connection, so that's expected. URL: " + airbreakAddress +
							" Retry number: ",e);
				}
			}

			// 413 is checked after the logging so the failure is still reported before marking it
			// as not retryable.
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) //http request too large
			{
				shouldNotRetry = true;
			}

		}
		else
		{
			// HTTP 200 means the report was delivered.
			shouldNotRetry = true;
		}

		return shouldNotRetry;
	}
	
	
	/**
	 * Uploads the analytics JSON to Amazon or Azure with PUT, or to Teltevik with POST. Returns
	 * true only for a 200, 201 or 204 response. Returns false for a bad provider or any failure,
	 * so the caller may retry.
	 */
	public boolean sendAnalytics(String requestStr, AnalyticsCloud analyticsCloud) 
	{
		boolean shouldNotRetry = false;
		String analyticsS3Address;

		// A provider outside the three known values, including null, returns false before any
		// connection is opened.
		if (analyticsCloud == AnalyticsCloud.Amazon) {
			analyticsS3Address = TeltevikPrivateConfig.getInstance().analyticsS3Address;

		} else if (analyticsCloud == AnalyticsCloud.Azure) {
			analyticsS3Address = TeltevikPrivateConfig.getInstance().azureAnalyticsEndpint;
		} else if (analyticsCloud == AnalyticsCloud.Teltevik) {
			analyticsS3Address = TeltevikPrivateConfig.getInstance().baseAnalyticsUrl;
		}		
		else	{
			Log.e(true, TAG, "Bad analytics provider: " + analyticsCloud);
			return shouldNotRetry;
		}

		HttpURLConnection connection = null;

    	try   
    	{
			byte[] data = null; 
			boolean compressed = false;

			// On a compression failure data stays null and the code falls back to the uncompressed
			// bytes below.
			if(TeltevikPrivateConfig.getInstance().compressAnalytics)
			{
				//compress the json
				try
				{
					data = compress(requestStr);
					compressed = true;
				}
				catch (IOException e) 
				{
					Log.e(true, TAG, "Could not compress json: " + requestStr, e);
				}
			}
			// compressed is reset so the key gets no ".zip" suffix and no gzip Content-Encoding
			// header when the raw bytes are sent.
			if (data == null)
			{
				data = requestStr.getBytes("UTF-8"); 
				compressed = false;
			}

			// UTC timestamp with no separators: four-digit year, month, day, a literal T, then
			// 24-hour hours, minutes and seconds.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			final String date = dateFormat.format(Calendar.getInstance().getTime());


			String appId = Build.getAppName(this.mContext);

			if (appId == null)
			{
				appId = TeltevikPrivateConfig.getInstance().appId;
			}
			
			// Picks a partition in [0, numberOfAnalyticsPartitions); a non-positive count makes
			// nextInt throw IllegalArgumentException, which is caught below and ends in false.
			Random random = new Random();
			String partition = Integer.toString(random.nextInt(TeltevikPrivateConfig.getInstance().numberOfAnalyticsPartitions));
			
			// add zero's so the partition will be all the same size
			int zerosToAdd = TeltevikPrivateConfig.getInstance().analyticsPartitionsStringLength - 
					partition.length();
			// Left-pads with zeros, e.g. partition "7" with a length setting of 3 becomes "007";
			// if the number is already that long or longer the count is zero or negative and
			// nothing is added.
			for (int i = 0; i < zerosToAdd; i++)
			{
				partition = '0' + partition;
			}

			// For app name "My App" and partition "007" this gives
			// "android/My_App/007/<timestamp>.<installation id without hyphens>.json".
			final String name = "android/" + appId.replace(" ", "_") +
								"/" + partition + 
							  	"/" + date + 
							  	"." + Installation.id(this.mContext).replace("-", "") + 
							  	".json";

			// Gzipped uploads end in ".json.zip".
			String finalName = compressed ? name + ".zip" : name;
			

			URL url = new URL(analyticsS3Address + "/" + finalName);
			connection = (HttpURLConnection) url.openConnection();

			connection.setReadTimeout(15 * 1000);
			connection.setConnectTimeout(15 * 1000);

			// setFollowRedirects is static and applies to all HttpURLConnections created
			// afterwards, not just this one.
			HttpURLConnection.setFollowRedirects(true);

			if (Utils.isAndroidVersionAtLeast(android.os.Build.VERSION_CODES.FROYO)) //Frio!
			{
				connection.setRequestProperty("Connection", "Keep-Alive");
			}
			else
			{
				System.setProperty("http.keepAlive", "false"); //not needed on frio+
			}

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			// Teltevik receives a POST; the object stores (Amazon, Azure) receive a PUT to the
			// full key URL.
			if (analyticsCloud == AnalyticsCloud.Teltevik) {
				connection.setRequestMethod("POST");
			}
			else
			{
				connection.setRequestMethod("PUT");
			}
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");

			if(compressed)
			{
				connection.setRequestProperty("Content-Encoding", "gzip");
			}


			// The length is of the bytes actually sent, i.e. after compression when it succeeded.
			connection.setRequestProperty("Content-Length", Integer.toString(data.length));
			if (analyticsCloud == AnalyticsCloud.Amazon) {
				connection.setRequestProperty("x-amz-storage-class", TeltevikPrivateConfig.getInstance().s3StorageClass);
				connection.setRequestProperty("x-amz-acl", TeltevikPrivateConfig.getInstance().s3Acl);
			} else if (analyticsCloud == AnalyticsCloud.Azure) {
				// Azure-specific headers are delegated to AzureRequest, given the body length.
				AzureRequest.addAzureHeaders(connection, data.length);
			}  else if (analyticsCloud != AnalyticsCloud.Teltevik){
				Log.e(true, TAG, "Bad analytics provider2: " + analyticsCloud);
				return shouldNotRetry;
			}

			// Writes the body in chunks of at most 1048576 bytes (1 MiB): 2.5 MiB of data is
			// written as 1 MiB, 1 MiB, 0.5 MiB. When nothing remains, the chunk size is 0, read
			// returns 0 and the loop stops; empty data writes nothing.
			DataOutputStream output = new DataOutputStream(connection.getOutputStream());
			int bytesRead = -1;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			int chunckSize = Math.min(bais.available(), 1048576);
			byte[] buffer = new byte[chunckSize];
			bytesRead = bais.read(buffer, 0, chunckSize);

			while (bytesRead > 0){
				// For a ByteArrayInputStream the read fills the whole requested chunk, so
				// chunckSize equals bytesRead here.
				output.write(buffer, 0, chunckSize);
				chunckSize = Math.min(bais.available(), 1048576);
				bytesRead = bais.read(buffer, 0, chunckSize);
			}

			output.flush();
			output.close();        
    	}
    	catch (MalformedURLException mue) 
    	{
    		Log.eToGaOnly(true, TAG, "Malformed analytics URL: " + analyticsS3Address, mue);
    	} 
    	catch(java.net.ProtocolException pe)
    	{
    		Log.eToGaOnly(true, TAG, "Protocol Exception for analytics url: " + analyticsS3Address, pe);
    	}
    	catch (java.io.IOException e) 
    	{
    		String network = Utils.isInternetAvailable(mContext);
    		if (network != null)
			{
				Log.wToGaOnly(true, TAG, "IO Exception on analytics URL " + analyticsS3Address + 
						" Network interface: " + network, e);
			}
			else
			{
				Log.wToGaOnly(false, TAG, "IO Exception in analytics, but there is no internet connection, so that's expected. URL: " + analyticsS3Address +
						" Retry number: ", e);
			}
    	} 
    	catch(IllegalArgumentException ia)
    	{
    		Log.eToGaOnly(true, TAG, "Illegal arg Exception on analytics URL: " + analyticsS3Address, ia);
    	}
    	catch(Throwable t)
    	{
    		Log.wToGaOnly(true, TAG, "Failed to send request on analytics URL: " + analyticsS3Address, t);
    	}

    	// Runs even after a caught send failure; if the connection was opened but writing failed,
    	// getResponseCode may throw IOException, which the catch below handles.
    	String responseStr = "";
    	try
    	{
    		if (connection == null)
    		{
    			Log.wToGaOnly(false, TAG, "Failed to make request to the analytics server. Url: " + analyticsS3Address, null);
    		}
    		else
    		{
    			// Only 200, 201 and 204 count as success and return true; any other code is logged
    			// with message, headers and error body, then returns false.
    			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK && connection.getResponseCode() != HttpURLConnection.HTTP_CREATED
    					&& connection.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT)
    			{
    				responseStr += connection.getResponseMessage() + "\n";

    				if (connection.getHeaderFields() != null && connection.getHeaderFields().entrySet() != null)
    				{
    					StringBuilder headersToAdd = new StringBuilder();
    					for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet())
    					{
    						headersToAdd.append("\n" + entry.getKey() + ":" + entry.getValue());
    					}

    					responseStr += headersToAdd.toString();
    				}

    				// The error stream is null when the server sent no error body, so only a
    				// non-null stream is read.
    				InputStream errorStream = connection.getErrorStream();
    				if (errorStream != null)
    				{    					
    					responseStr += "\n" +  convertStreamToString(errorStream);
    					errorStream.close();
    				} 

    				Log.eToGaOnly(true, TAG, "Received a failed response from the analytics server. Url: " + 
    						analyticsS3Address + 
    						"Response code: " + connection.getResponseCode() + ". Response: " + responseStr, null);

    				return shouldNotRetry;
    			}
    			return true;
    		}
    	}
    	catch (ParseException e) 
    	{
    		Log.wToGaOnly(true, TAG, "Failed to parse the response from the analytics server. Url: " + analyticsS3Address + ". Response: " + responseStr, e);
    	} 
    	catch (java.io.IOException e) 
    	{
    		if (Utils.isInternetAvailable(mContext) != null)
			{
				Log.wToGaOnly(true, TAG, "Failed to read the response from the analytics server. Url: " + analyticsS3Address + ". Response: " + responseStr, e);
			}
			else
			{
				Log.wToGaOnly(false, TAG, "Failed to read the response from the analytics server, but there is no internet connection, so that's expected. URL: " + analyticsS3Address +
						" Retry number: ",e);
			}
    	}
    	finally
    	{
    		if (connection != null)
    		{
    			connection.disconnect();
    		}
    	}
    	
		// Reached when no connection was opened or the response could not be read; both report
		// false so the caller may retry.
		return shouldNotRetry;
	}
}
