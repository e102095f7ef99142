package com.obleto.maji.api;

import retrofit2.Retrofit;

/**
 * Builds a service against the app's backend. The base URL is read from the system property
 * "maji.server" on every call (default https://api.tradeapp.example/), so a test can point it at a
 * local server. Replies are raw Strings.
 */
public class ServiceGen {
    private ServiceGen() {
    }

    public static <S> S createService(Class<S> serviceClass) {
        String baseUrl = System.getProperty("maji.server", "https://api.tradeapp.example/");
        // Retrofit rejects a base URL whose path does not end in "/".
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new ToStringConverterFactory())
                .build();
        return retrofit.create(serviceClass);
    }
}
