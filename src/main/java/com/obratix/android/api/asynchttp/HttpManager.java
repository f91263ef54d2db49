/*
 * Sends every SDK HTTP request through one lazily built, pooled HttpClient and returns a reply's
 * body only when its status is 2xx. executeForBytes first checks the device's connectivity when it
 * gets a Context, then executes on the shared client, always reads the body and closes the
 * response; executeForString decodes that body as UTF-8. Https connections are opened by the
 * nested TlsSocketFactory, which layers the platform's default SSLSocketFactory over a plain
 * socket and turns on host-name checking. The client, its pool and its timeouts are built once
 * under the class lock and then shared by all threads.
 */
package com.obratix.android.api.asynchttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Sends the SDK's requests with one shared HttpClient (its cookies keep the server's session, e.g.
 * for the picture captcha).
 */
public class HttpManager {
    /**
     * Limits both the time to open a connection and the time to wait for a free pooled one.
     * SOCKET_TIMEOUT limits the wait between bytes of a reply.
     */
    public static final int CONNECT_TIMEOUT = 10 * 1000;
    public static final int SOCKET_TIMEOUT = 20 * 1000;
    /**
     * Built on first use by getClient and never replaced or closed, so every caller shares its
     * pooled connections.
     */
    private static CloseableHttpClient client;

    /**
     * The https sockets come from the platform's own TLS, not from HttpClient's
     * SSLConnectionSocketFactory, whose names clash with the old org.apache.http classes that
     * Android itself still carries.
     */
    static class TlsSocketFactory implements LayeredConnectionSocketFactory {
        @Override
        public Socket createSocket(HttpContext context) {
            // Returns an unconnected socket; connectSocket binds and connects it, and TLS is
            // layered on top afterwards.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // The pool may pass in a socket from createSocket; when it passes null, one is made
            // here.
            Socket socket = sock != null ? sock : createSocket(context);
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            // Blocks for at most the connect timeout the pool passes in.
            socket.connect(remoteAddress, connectTimeout);
            // Passes the host name, not the resolved address, to the TLS layer, so the certificate
            // check below is made against the name.
            return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // With autoClose true, closing the TLS socket also closes the plain socket beneath it.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            SSLParameters parameters = ssl.getSSLParameters();
            // The certificate must name the host.
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            // The handshake runs here, so a bad certificate or a host mismatch fails as an
            // SSLException (an IOException) during the connect step.
            ssl.startHandshake();
            return ssl;
        }
    }

    /**
     * Synchronized so that two first calls on different threads cannot build two clients.
     */
    private static synchronized CloseableHttpClient getClient() {
        if (client == null) {
            PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .register("https", new TlsSocketFactory()).build());
            // Allows at most 20 open connections overall and 10 to any one host. A request that
            // waits longer than CONNECT_TIMEOUT for a free connection fails with an IOException.
            manager.setMaxTotal(20);
            manager.setDefaultMaxPerRoute(10);
            // A kept-alive connection the server has closed is found before it is used again.
            manager.setValidateAfterInactivity(1);
            client = HttpClients.custom().setConnectionManager(manager)
                    .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
                            .setConnectionRequestTimeout(CONNECT_TIMEOUT).setSocketTimeout(SOCKET_TIMEOUT).build())
                    .build();
        }
        return client;
    }

    public static String executeForString(Context context, HttpUriRequest request) throws IOException, HttpException {
        // Decodes as UTF-8 whatever charset the reply declares; an empty or missing body gives an
        // empty string.
        return new String(executeForBytes(context, request), "UTF-8");
    }

    /**
     * Throws IOException when there is no network or the connection fails, HttpException when
     * the server answers with a status outside 2xx.
     */
    public static byte[] executeForBytes(Context context, HttpUriRequest request) throws IOException, HttpException {
        // With a null context the connectivity check is skipped and the request is sent at once.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, fails as an IOException before
            // any socket is opened; SdkErrorException maps that to NETWORK_ERROR_CODE.
            if (info == null || !info.isConnected()) {
                throw new IOException("no network connection");
            }
        }
        CloseableHttpResponse response = getClient().execute(request);
        try {
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // The body is read in full before the status check, which also returns the connection
            // to the pool. A reply without an entity yields zero bytes.
            byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
            // A status such as 302 or 500 throws an HttpException naming the status and the URL,
            // and the body read above is dropped.
            if (status < 200 || status >= 300) {
                throw new HttpException("HTTP " + status + " from " + request.getURI());
            }
            return body;
        } finally {
            // Runs both on success and after the status exception, so the response is closed
            // either way.
            response.close();
        }
    }
}
