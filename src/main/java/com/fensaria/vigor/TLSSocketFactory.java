/*
 * Wraps another SSLSocketFactory and delegates every socket creation and cipher-suite query to it
 * unchanged. Each createSocket overload passes its arguments straight through and hands the result
 * to enableTLS. enableTLS narrows the enabled protocols of each SSL socket to whichever of
 * TLSv1.1, TLSv1.2 and TLSv1.3 that socket supports.
 */
package com.fensaria.vigor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 包裝 SSLSocketFactory，建立的 socket 只開啟 TLSv1.1 以上的協定
 */
public class TLSSocketFactory extends SSLSocketFactory {
    /**
     * Versions outside this list, such as TLSv1, are left out of the enabled set whenever at least
     * one listed version is supported.
     */
    private static final String[] TLS_PROTOCOLS = {"TLSv1.1", "TLSv1.2", "TLSv1.3"};
    private final SSLSocketFactory m_csDelegate;

    public TLSSocketFactory(SSLSocketFactory f_csDelegate) {
        m_csDelegate = f_csDelegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return m_csDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return m_csDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTLS(m_csDelegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTLS(m_csDelegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLS(m_csDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLS(m_csDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLS(m_csDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLS(m_csDelegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTLS(Socket f_csSocket) {
        // Sockets that are not SSLSocket instances are returned untouched.
        if (f_csSocket instanceof SSLSocket) {
            SSLSocket csSSLSocket = (SSLSocket) f_csSocket;
            List<String> listSupported = Arrays.asList(csSSLSocket.getSupportedProtocols());
            List<String> listEnable = new ArrayList<>();
            for (String strProtocol : TLS_PROTOCOLS) {
                // Intersecting with the supported list keeps unsupported names out of
                // setEnabledProtocols, which throws IllegalArgumentException for them.
                if (listSupported.contains(strProtocol)) {
                    listEnable.add(strProtocol);
                }
            }
            // If none of the listed versions is supported, the socket keeps its default protocols
            // rather than getting an empty list.
            if (!listEnable.isEmpty()) {
                csSSLSocket.setEnabledProtocols(listEnable.toArray(new String[0]));
            }
        }
        return f_csSocket;
    }
}
