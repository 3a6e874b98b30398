/*
 * Builds the TLS settings that OkHttpManger installs in its client: an SSLContext initialised with
 * the platform's default trust managers, plus the platform's default hostname verifier.
 * createSslParams returns null on any failure, and the caller then keeps OkHttp's defaults. In
 * debuggable builds it also logs the context's protocol and the protocols and cipher suites an
 * engine supports and enables.
 */
package com.obmenia.sdk.okhttp;

import com.obmenia.sdk.log.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    public static SslParams createSslParams() {
        SslParams sslParams = null;
        try {
            sslParams = new SslParams();

            // 创建SSL上下文
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // The first trust manager is cast to X509TrustManager because OkHttp needs one next to
            // the socket factory; if it is another type, the cast throws and the catch below
            // returns null.
            final TrustManager[] trustManagers = createTrustManagers();
            final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            //初始化
            sslContext.init(null, trustManagers, new SecureRandom());
            sslParams.socketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;

            // 调试模式下输出协议与加密套件信息
            if (Log.isDebuggable()) {
                Log.d("缺省安全套接字使用的协议: " + sslContext.getProtocol());
                // This engine is created only to read the context's defaults for logging.
                SSLEngine engine = sslContext.createSSLEngine();
                Log.d("支持的协议: " + Arrays.asList(engine.getSupportedProtocols()));
                Log.d("启用的协议: " + Arrays.asList(engine.getEnabledProtocols()));
                Log.d("支持的加密套件: " + Arrays.asList(engine.getSupportedCipherSuites()));
                Log.d("启用的加密套件: " + Arrays.asList(engine.getEnabledCipherSuites()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including the cast above, gives null rather than half-filled params.
            sslParams = null;
        }

        return sslParams;
    }

    // 系统默认的证书信任管理器，用于校验服务器证书
    private static TrustManager[] createTrustManagers() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's installed CA certificates.
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }

    public static HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Pairs the socket factory with the trust manager it was built from, because
     * OkHttpClient.Builder.sslSocketFactory takes both.
     */
    public static class SslParams {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }
}
