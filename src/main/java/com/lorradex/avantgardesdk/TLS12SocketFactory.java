/*
 * Wraps another SSLSocketFactory. Each createSocket overload passes its arguments to the wrapped
 * factory and runs the returned socket through enableTLS12 before handing it back. The
 * cipher-suite queries are answered by the wrapped factory unchanged. The wrapped factory is the
 * only state kept.
 */
package com.lorradex.avantgardesdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Hands out the sockets of another factory with TLS 1.2 turned on, which API 17 to 21 support but
 * leave off.
 */
public class TLS12SocketFactory extends SSLSocketFactory
{
	private final SSLSocketFactory delegate;

	public TLS12SocketFactory(SSLSocketFactory delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * Replaces the enabled protocol list with TLSv1.2 alone, so the socket offers no other
	 * version. A socket that is not an SSLSocket is returned untouched.
	 */
	private Socket enableTLS12(Socket socket)
	{
		if (socket instanceof SSLSocket)
		{
			((SSLSocket) socket).setEnabledProtocols(new String[] { "TLSv1.2" });
		}
		return socket;
	}

	@Override public String[] getDefaultCipherSuites()
	{
		return delegate.getDefaultCipherSuites();
	}

	@Override public String[] getSupportedCipherSuites()
	{
		return delegate.getSupportedCipherSuites();
	}

	/**
	 * Layers TLS over an already connected socket. autoClose is passed through, so when it is
	 * true, closing the returned socket also closes s.
	 */
	@Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
	{
		return enableTLS12(delegate.createSocket(s, host, port, autoClose));
	}

	@Override public Socket createSocket(String host, int port) throws IOException
	{
		return enableTLS12(delegate.createSocket(host, port));
	}

	@Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
	{
		return enableTLS12(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override public Socket createSocket(InetAddress host, int port) throws IOException
	{
		return enableTLS12(delegate.createSocket(host, port));
	}

	@Override public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return enableTLS12(delegate.createSocket(address, port, localAddress, localPort));
	}
}
