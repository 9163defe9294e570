/*
 * Wraps a platform SSL socket factory built on the default trust store and passes every socket it
 * creates through enableTLSOnSocket. enableTLSOnSocket adds TLSv1.1 and TLSv1.2 to the socket's
 * enabled protocols when the socket supports them. Cipher-suite queries go straight to the
 * delegate. The constructor builds the delegate and keeps the chosen trust manager so callers can
 * read it back.
 */
package com.renrira.ssms.service;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factory that turns on TLS 1.1 and TLS 1.2 on every socket it creates (older
 * Android versions support them but leave them disabled), using the platform's default
 * trust manager.
 */
public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * Protocols to add, in this order, after whatever the socket already enables.
     */
    private static final String[] TLS_PROTOCOLS = {"TLSv1.1", "TLSv1.2"};

    private final SSLSocketFactory delegate;
    /**
     * Holds the first X509TrustManager the default factory offers and stays null if there is none;
     * in that case the context gets null and falls back to the provider's default trust managers.
     */
    private X509TrustManager trustManager;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store; the cast
        // selects init(KeyStore) over init(ManagerFactoryParameters).
        trustManagerFactory.init((KeyStore) null);
        for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                trustManager = (X509TrustManager) manager;
                break;
            }
        }
        SSLContext context = SSLContext.getInstance("TLS");
        // With no key managers, no client certificate is offered; the null SecureRandom leaves the
        // context on its default source.
        context.init(null, trustManager != null ? new TrustManager[]{trustManager} : null, null);
        delegate = context.getSocketFactory();
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLSOnSocket(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTLSOnSocket(Socket socket) {
        // A socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // LinkedHashSet keeps the socket's current order and drops duplicates. Example:
            // enabled [TLSv1] with both versions supported becomes [TLSv1, TLSv1.1, TLSv1.2].
            Set<String> protocols = new LinkedHashSet<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            Set<String> supported = new LinkedHashSet<>(Arrays.asList(sslSocket.getSupportedProtocols()));
            for (String protocol : TLS_PROTOCOLS) {
                // Only supported names are added, because setEnabledProtocols throws
                // IllegalArgumentException for a protocol the socket does not support.
                if (supported.contains(protocol)) {
                    protocols.add(protocol);
                }
            }
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }
}
