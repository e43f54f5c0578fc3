/*
 * SSLSocketFactory wrapper that lets the delegate create each socket and then limits the enabled
 * TLS protocols before returning it. Every createSocket overload passes its arguments straight
 * through and sends the result to applyProtocols; cipher suite queries are forwarded unchanged. On
 * API level 16 and above it enables TLSv1.1 and TLSv1.2 and falls back to TLSv1 if the socket
 * rejects that pair; below 16 it enables TLSv1 only.
 */
package tv.yixia.net;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * These are set together, so if either one is unsupported, setEnabledProtocols rejects the
     * whole array and the legacy list is tried instead.
     */
    private static final String[] MODERN_PROTOCOLS = new String[]{"TLSv1.1", "TLSv1.2"};
    private static final String[] LEGACY_PROTOCOLS = new String[]{"TLSv1"};
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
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
        return applyProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return applyProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return applyProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Sockets that are not SSLSocket are returned untouched. If even the legacy list is rejected,
     * the socket keeps the delegate's default protocols, since each exception is only printed and
     * never rethrown.
     */
    private Socket applyProtocols(Socket sock) {
        if (sock instanceof SSLSocket) {
            // JELLY_BEAN is API level 16; older devices go straight to TLSv1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    ((SSLSocket) sock).setEnabledProtocols(MODERN_PROTOCOLS);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    try {
                        ((SSLSocket) sock).setEnabledProtocols(LEGACY_PROTOCOLS);
                    } catch (IllegalArgumentException e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                try {
                    ((SSLSocket) sock).setEnabledProtocols(LEGACY_PROTOCOLS);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return sock;
    }
}
