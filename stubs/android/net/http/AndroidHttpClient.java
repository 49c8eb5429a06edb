/* Stand-in for android.net.http.AndroidHttpClient (gone from Android since API 23): Apache HttpClient 4.5's DefaultHttpClient. */
package android.net.http;

import org.apache.http.HttpRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public class AndroidHttpClient extends DefaultHttpClient {

	/**
	 * Sets only the user agent; Android's version also sets socket timeouts.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		return client;
	}

	public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
		request.addHeader("Accept-Encoding", "gzip");
	}

	public void close() {
		getConnectionManager().shutdown();
	}
}
