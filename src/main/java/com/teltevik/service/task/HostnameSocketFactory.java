/*
 * Delegates https socket work to the platform SSLSocketFactory. When the connection is layered
 * over an existing socket, it first writes the requested host name into that socket's InetAddress.
 */
package com.teltevik.service.task;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

class HostnameSocketFactory implements LayeredSocketFactory {
	SSLSocketFactory delegate;

	public  HostnameSocketFactory() {
		delegate = SSLSocketFactory.getSocketFactory();
	}

	/**
	 * Sets the private hostName field by reflection; if that fails, the exception is ignored and
	 * the delegate still runs.
	 */
	private void injectHostname(Socket socket, String host) {
		try {
			Field field = InetAddress.class.getDeclaredField("hostName");
			field.setAccessible(true);
			field.set(socket.getInetAddress(), host);
		} catch (Exception ignored) {
		}
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
					throws IOException {

		return delegate.connectSocket(sock, host, port, localAddress, localPort, params);
	}

	@Override
	public Socket createSocket() throws IOException {
		return delegate.createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {

		// The host name must be set before the delegate builds the SSL socket.
		injectHostname(socket, host);
		return delegate.createSocket(socket, host, port, autoClose);
	}

	@Override
	public boolean isSecure(Socket sock) throws IllegalArgumentException {

		return delegate.isSecure(sock);
	}

}
