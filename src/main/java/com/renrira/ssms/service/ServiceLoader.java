/*
 * Builds and holds one shared Retrofit instance for the app's API, backed by an OkHttp client with
 * 59-second timeouts, redirects, connection retries and no cache. Static initializers run in
 * textual order, so the static block configures builder before the retrofit field is built from
 * it. createService with one argument uses the shared instance, while the two-argument form builds
 * a fresh Retrofit with the given converter. recreate replaces the shared instance so a changed
 * base URL takes effect.
 */
package com.renrira.ssms.service;

import android.os.Build;

import com.google.gson.GsonBuilder;
import com.renrira.ssms.util.Util;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceLoader {

    private static OkHttpClient.Builder builder = new OkHttpClient.Builder();

    static {
        builder.followRedirects(true).followSslRedirects(true)
                .retryOnConnectionFailure(true).cache(null)
                .connectTimeout(59, TimeUnit.SECONDS)
                .readTimeout(59, TimeUnit.SECONDS).writeTimeout(59, TimeUnit.SECONDS);
        enableTlsOnPreLollipop(builder);
    }

    /**
     * The base URL is read once at class load, so later changes need recreate. Gson parses dates
     * in yyyy-MM-dd form.
     */
    private static Retrofit retrofit = new Retrofit.Builder().baseUrl(Util.getBaseUrl()).
            client(builder.build()).addConverterFactory(GsonConverterFactory
            .create(new GsonBuilder().setDateFormat("yyyy-MM-dd").create())).build();

    private static OkHttpClient.Builder enableTlsOnPreLollipop(OkHttpClient.Builder client) {
        // Applies on API 16 and above. If building the factory throws, the stack trace is printed
        // and the client keeps its default socket factory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                TLSSocketFactory sslSocketFactory = new TLSSocketFactory();
                // The factory is installed only when it supplies a trust manager, because OkHttp's
                // sslSocketFactory call takes one alongside it.
                if (sslSocketFactory.getTrustManager() != null) {
                    client.sslSocketFactory(sslSocketFactory, sslSocketFactory.getTrustManager());
                }
            } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException exc) {
                exc.printStackTrace();
            }
        }
        return client;
    }

    public static <X> X createService(Class<X> ser) {
        return retrofit.create(ser);
    }

    public static <X> X createService(Class ser, Converter.Factory factory) {
        // Each call builds a new OkHttpClient from the shared builder, so it gets the same
        // timeouts and TLS setup.
        Retrofit retro = new Retrofit.Builder().baseUrl(Util.getBaseUrl())
                .client(builder.build()).addConverterFactory(factory)
                .build();
        // The cast is unchecked, so the caller's type X must match the interface passed as ser.
        return (X) retro.create(ser);

    }

    /*
    Rebuilds the shared retrofit instance with the current base URL
     */
    public static void recreate() {
        retrofit = new Retrofit.Builder().baseUrl(Util.getBaseUrl()).
                client(builder.build()).addConverterFactory(GsonConverterFactory.create(
                new GsonBuilder().setDateFormat("yyyy-MM-dd").create())).build();
    }
}
