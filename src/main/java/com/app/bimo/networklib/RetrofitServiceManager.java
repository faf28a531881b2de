/*
 * Builds Retrofit service proxies. Each call reads the static HOST field of the BuildConfig class
 * in the package named by applicationId. A set bimo.api.host system property overrides that host.
 * A new Retrofit is then built with Gson conversion and the RxJava 2 call adapter, so services can
 * return Observable.
 */
package com.app.bimo.networklib;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {
    /** A system property that points the app at another API host than BuildConfig.HOST, e.g. http://127.0.0.1:8080/ */
    public static final String HOST_PROPERTY = "bimo.api.host";
    private static final RetrofitServiceManager instance = new RetrofitServiceManager();

    public static RetrofitServiceManager getInstance() {
        return instance;
    }

    public <T> T createRetrofit(String applicationId, Class<T> service) {
        String host;
        try {
            // get(null) reads a static field; a missing class or field ends in
            // IllegalArgumentException carrying the application id.
            host = (String) Class.forName(applicationId + ".BuildConfig").getField("HOST").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(applicationId, e);
        }
        // The property is read on every call, so changing it affects services created afterwards,
        // and the tests rely on this to reach a local server.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(HOST_PROPERTY, host))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
