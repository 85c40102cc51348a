package com.fenlero.immo;

import android.text.TextUtils;
import android.util.Log;

import com.dalrira.serversdk.custom.certs.TrustedCaCertificates;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON client of the config server. A request goes to resource (relative to each base URL in turn,
 * until one answers) with params in the query. HTTPS trusts the bundled CA chains plus the
 * certificates in keyStorePath, and checks the server certificate against hostName.
 */
public class RestClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;
    private final String[] urls;
    private boolean debug;
    private String logTag = "RestClient";
    private String cookie;

    public RestClient(String keyStorePath, String hostName, String[] urls) throws IOException,
            KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        this.urls = urls;
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        for (int i = 0; i < TrustedCaCertificates.pemCertificates.length; i++) {
            int n = 0;
            for (Certificate cert : factory.generateCertificates(new ByteArrayInputStream(
                    TrustedCaCertificates.pemCertificates[i].getBytes(StandardCharsets.US_ASCII)))) {
                trusted.setCertificateEntry(TrustedCaCertificates.caNames[i] + "#" + n++, cert);
            }
        }
        if (!TextUtils.isEmpty(keyStorePath)) {
            try (InputStream in = new FileInputStream(keyStorePath)) {
                int n = 0;
                for (Certificate cert : factory.generateCertificates(in)) {
                    trusted.setCertificateEntry(keyStorePath + "#" + n++, cert);
                }
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new X509TrustManager[]{trustManager}, null);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        if (hostName != null) {
            HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
            builder.hostnameVerifier((host, session) -> verifier.verify(hostName, session));
        }
        client = builder.build();
    }

    public JSONObject get(String resource, Map<String, String> params, ResponseCallback callback) {
        return execute(resource, params, null, callback);
    }

    public JSONObject post(String resource, Map<String, String> params, JSONObject body, ResponseCallback callback) {
        return execute(resource, params, body, callback);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    private JSONObject execute(String resource, Map<String, String> params, JSONObject body, ResponseCallback callback) {
        Exception failure = null;
        for (String base : urls) {
            HttpUrl baseUrl = HttpUrl.parse(base);
            if (baseUrl == null) {
                failure = new IOException("bad base url " + base);
                continue;
            }
            HttpUrl.Builder url = baseUrl.newBuilder().addPathSegments(resource);
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            Request.Builder request = new Request.Builder().url(url.build());
            if (cookie != null) {
                request.header("Cookie", cookie);
            }
            if (body != null) {
                request.post(RequestBody.create(JSON, body.toString()));
            }
            if (debug) {
                Log.d(logTag, "request " + url.build());
            }
            try (Response response = client.newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                JSONObject json = new JSONObject(response.body().string());
                if (debug) {
                    Log.d(logTag, "response " + json);
                }
                if (callback != null) {
                    callback.onResponse(json);
                }
                return json;
            } catch (IOException | JSONException e) {
                failure = e;
                if (debug) {
                    Log.d(logTag, "failed " + base + ": " + e);
                }
            }
        }
        if (callback != null) {
            callback.onFailure(failure);
        }
        return null;
    }
}
