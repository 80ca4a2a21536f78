/*
 * Wraps the socket factory of a default TLS context so that every socket it creates also enables
 * TLS 1.1 and 1.2 where the socket supports them. Each createSocket overload delegates to the
 * inner factory and passes the result through enableTLSOnSocket, so the protocols are set before
 * the caller uses the socket. Cipher suite queries pass through unchanged.
 */
package com.norvelix.sberometr.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The default socket factory with TLS 1.2 (and 1.1 where offered) switched on for every socket.
 * Old Android versions support them but leave them off.
 */
public class TLSSocketFactory extends SSLSocketFactory {
    /**
     * Order is kept: the versions are appended after the already enabled ones, 1.1 before 1.2.
     */
    private static final List<String> TLS_PROTOCOLS = Arrays.asList("TLSv1.1", "TLSv1.2");

    /**
     * All real socket creation is delegated to this factory; this class only adjusts protocols
     * afterwards.
     */
    private final SSLSocketFactory internalSSLSocketFactory;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // Null managers give the platform's default keys and trusted certificates.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        internalSSLSocketFactory = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return internalSSLSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return internalSSLSocketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket, so the protocols are in place before it connects and handshakes.
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket, such as a proxy tunnel; autoClose decides whether
        // closing the TLS socket also closes the inner one.
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Adds the TLS versions the socket supports to those already enabled; none is turned off.
     */
    private Socket enableTLSOnSocket(Socket socket) {
        // A socket that is not an SSLSocket is returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // The set drops duplicates; for example enabled {TLSv1} with support for TLSv1.1 and
            // TLSv1.2 becomes {TLSv1, TLSv1.1, TLSv1.2}.
            Set<String> protocols = new LinkedHashSet<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
            for (String protocol : TLS_PROTOCOLS) {
                // Unsupported names are skipped because setEnabledProtocols throws
                // IllegalArgumentException for them.
                if (supported.contains(protocol)) protocols.add(protocol);
            }
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }
}
