/*
 * A socket factory for the Apache HttpClient HTTPS scheme that makes TLS sockets from one
 * SSLContext, created on first use and then reused. Both connection paths check the server host
 * name with the platform's default HostnameVerifier: createSocket layers TLS over an already
 * connected socket, and connectSocket binds and connects a new or given TLS socket. All instances
 * compare equal, since equality depends only on the class.
 */
package com.zentarex.common.request;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory{

	private SSLContext sslContext = null;
	
	private SSLContext createSslContext() throws IOException {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Null arguments make the context use the default key managers, trust managers and
			// random source.
			ctx.init(null, null, null);
			return ctx;
		} catch (Exception e) {
			// Any setup failure, such as an unsupported protocol, comes back as an IOException
			// that keeps only the message.
			throw new IOException(e.getMessage());
		}
	}

	private SSLContext getSslContext() throws IOException {
		if (sslContext == null) {
			sslContext = createSslContext();
		}
		return sslContext;
	}

	private void verifyHostname(SSLSocket socket, String host) throws IOException {
		// getSession runs the TLS handshake if it has not run yet; on a name mismatch the socket
		// is closed before the exception, so it is not left open.
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
			socket.close();
			throw new SSLPeerUnverifiedException("Host name does not match certificate: " + host);
		}
	}
	
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		// With autoClose true, closing the TLS socket also closes the plain socket beneath it.
		SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		verifyHostname(sslsock, host);
		return sslsock;
	}

	public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {

		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A socket passed in must already be an SSLSocket, or this cast throws ClassCastException.
		SSLSocket sslsock = (SSLSocket) (socket != null ? socket : createSocket());
		
		// Binding happens only when a local address or a positive port is requested; a null
		// address with a port binds that port on all interfaces.
		if ((localAddress != null) || (localPort > 0)) {
			if (localPort < 0) {
				localPort = 0; // indicates "any"
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
			sslsock.bind(isa);
		}

		// A connection timeout of 0 waits without limit, as Socket.connect defines it.
		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		verifyHostname(sslsock, host);
		return sslsock;
	}

	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	public boolean isSecure(Socket sock) throws IllegalArgumentException {
		// Every socket counts as secure, because this factory only produces TLS sockets.
		return true;
	}

	public boolean equals(Object obj) {
		// Only the exact class matches, so subclasses are never equal, which is consistent with
		// the class-based hashCode.
		return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
	}

	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}

}
