package com.obleto.maji.api;

import retrofit2.Retrofit;

/**
 * Builds a service against the app's backend. The base URL is read from the system property
 * "maji.server" on every call (default https://api.tradeapp.example/). Replies are raw Strings.
 */
public class ServiceGen {
    private ServiceGen() {
    }

    /**
     * A new Retrofit is built on every call, so a changed maji.server property applies to services
     * created after the change.
     */
    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("maji.server", "https://api.tradeapp.example/"))
                .addConverterFactory(new ToStringConverterFactory())
                .build();
        return retrofit.create(serviceClass);
    }
}
