/*
 * Sets the headers for an Azure block-blob PUT on an open connection, before the body is written.
 */
package com.teltevik.analytics.request.azure;

import java.net.HttpURLConnection;

/**
 * Headers of a block blob PUT to Azure storage.
 */
public class AzureRequest {

	public static void addAzureHeaders(HttpURLConnection connection, int contentLength) {
		connection.setRequestProperty("x-ms-blob-type", "BlockBlob");
		connection.setRequestProperty("x-ms-version", "2013-08-15");
		// The length must equal the number of body bytes written, or the upload will not match
		// what the header declares.
		connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
	}
}
