/*
 * Builds Retrofit service proxies for the app's API interfaces. Each factory passes its base URL
 * through server, registers exactly one converter, either Gson or ToStringConverterFactory, and
 * may attach an OkHttpClient whose interceptor adds an Authorization header or rewrites the body's
 * media type. Nothing is cached: each call builds a new Retrofit and, where a client is supplied,
 * a new OkHttpClient. The class also wraps a file download through OkHttpUtils.
 */
package com.obleto.maji.api;

import com.obleto.maji.APPlication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    /**
     * Prevents instantiation; every member of the class is static.
     */
    private RetrofitUtils() {
    }

    /**
     * The system property maji.server, when set, points every base URL at that address instead.
     */
    private static String server(String baseUrl) {
        // Returns baseUrl unchanged when the property is unset; when it is set, that one value
        // replaces every host, so for example getApiCommon(false) and getApiMarket then reach the
        // same server.
        return System.getProperty("maji.server", baseUrl);
    }

    public static <T> T createApi(Class<T> clazz, String baseUrl) {
        return createApi(clazz, baseUrl, null);
    }

    public static <T> T createApi(Class<T> clazz, String baseUrl, String author) {
        return createApi(clazz, baseUrl, author, false);
    }

    /**
     * The converter is chosen by isGson. With a null author no client is set and Retrofit builds
     * its own default OkHttpClient, so requests carry no Authorization header; any non-null author
     * gets the header-adding client from createHttpClient.
     */
    public static <T> T createApi(Class<T> clazz, String baseUrl, String author, boolean isGson) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(server(baseUrl));
        if (isGson) {
            builder.addConverterFactory(GsonConverterFactory.create());
        } else {
            builder.addConverterFactory(new ToStringConverterFactory());
        }
        if (author != null) {
            builder.client(createHttpClient(author));
        }
        Retrofit retrofit = builder.build();
        return retrofit.create(clazz);
    }

    public static <T> T createApiGson(Class<T> clazz, String baseUrl) {
        return createApiGson(clazz, baseUrl, null);
    }

    /**
     * Private, so outside callers reach the Gson path only without a token, through the
     * two-argument overload.
     */
    private static <T> T createApiGson(Class<T> clazz, String baseUrl, String author) {
        return createApi(clazz, baseUrl, author, true);
    }


    public static ApiMarket getApiMarket() {
        return createApi(ApiMarket.class, "https://open.hscloud.cn/");
    }

    public static ApiMarket getApiMarket(String token) {
        return createApi(ApiMarket.class, "https://open.hscloud.cn/", token);
    }

    public static ApiTrade getApiTrade() {
        return createApi(ApiTrade.class, ApiTrade.URL);
    }
   public static ApiAsk getApiAsk() {
        return createApi(ApiAsk.class, "https://api.tradeapp.example/");
    }

    public static ApiTrade getApiTrade(String token) {
        return createApi(ApiTrade.class, ApiTrade.URL, token);
    }

    public static ApiCommon getApiCommon(boolean isRelease) {
        // isRelease picks between two base URLs, but a set maji.server property replaces either
        // one.
        return isRelease ? createApi(ApiCommon.class, "https://api.tradeapp.example/") : createApi(ApiCommon.class, "http://10.139.52.87:8022/");
    }

    public static ApiDiscover getApiDiscover() {
        return createApi(ApiDiscover.class, "https://api.tradeapp.example/");
    }

    public static ApiDiscover getApiDiscover(String token) {
        return createApi(ApiDiscover.class, "https://api.tradeapp.example/", token);
    }

    public static ApiMine getApiMine() {
        return createApi(ApiMine.class, "https://api.tradeapp.example/");
    }

    public static ApiMine getApiMine(String token) {
        return createApi(ApiMine.class, "https://api.tradeapp.example/", token);
    }

    public static ApiLogin getApiLogin() {
        return createApi(ApiLogin.class, "https://api.tradeapp.example/");
    }

    public static ApiMarket getApiMarketApp() {
        return createApi(ApiMarket.class, "https://api.tradeapp.example/");
    }

    public static ApiLogin getApiLoginGson() {
        return createApiGson(ApiLogin.class, "https://api.tradeapp.example/");
    }

    public static ApiSettings getApiSettings() {
        return createApi(ApiSettings.class, "https://api.tradeapp.example/");
    }

    public static ApiSettings getApiSettingsGson() {
        return createApiGson(ApiSettings.class, "https://api.tradeapp.example/");
    }

    public static ApiFriend getApiFriend() {
        return createApi(ApiFriend.class, "https://api.tradeapp.example/");
    }

    public static ApiFriend getApiFriend(String token) {
        return createApi(ApiFriend.class, "https://api.tradeapp.example/", token);
    }

    public static ApiFriend getApiFriendGson() {
        return createApiGson(ApiFriend.class, "https://api.tradeapp.example/");
    }


    public static ApiFriend getApiFri() {
        return genApi(ApiFriend.class, "https://api.tradeapp.example/", false);
    }

    public static ApiFriend getApiFriGson() {
        return genApi(ApiFriend.class, "https://api.tradeapp.example/", true);
    }

    /**
     * Unlike createApi, always installs the client from genHttpClient, whatever the converter, and
     * never adds an Authorization header.
     */
    public static <T> T genApi(Class<T> clazz, String baseUrl, boolean isGson) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(server(baseUrl)).client(genHttpClient());
        if (isGson)
            builder.addConverterFactory(GsonConverterFactory.create());
        else
            builder.addConverterFactory(new ToStringConverterFactory());
        Retrofit retrofit = builder.build();
        return retrofit.create(clazz);
    }


    public static ApiServer getServiceStr() {
        return getServiceStr("https://open.hscloud.cn/");
    }

    /**
     * Uses Retrofit's default client, so neither the header nor the media-type interceptor runs.
     */
    public static ApiServer getServiceStr(String s) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server(s))
                .addConverterFactory(new ToStringConverterFactory())
                .build();
        ApiServer service = retrofit.create(ApiServer.class);
        return service;
    }

    /**
     * Same raw-string converter as getServiceStr, but every request carries token as its
     * Authorization header through createHttpClient.
     */
    public static ApiServer getServiceAuthor(final String token) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server("https://open.hs.net/"))
                .addConverterFactory(new ToStringConverterFactory())
                .client(createHttpClient(token))
                .build();
        ApiServer service = retrofit.create(ApiServer.class);
        return service;
    }

    /**
     * Builds a fresh client per call, so services created from separate calls share no connection
     * pool or interceptor.
     */
    public static OkHttpClient createHttpClient(final String token) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originRequest = chain.request();
                // The token is sent verbatim as the header value with no scheme prefix added;
                // addHeader appends, so an Authorization header already on the request stays
                // alongside it.
                Request request = chain.request().newBuilder()
                        .addHeader("Authorization", token)
                        .build();
                return chain.proceed(request);
            }
        };
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        return client;
    }

    public static OkHttpClient genHttpClient() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originRequest = chain.request();
                // Reads the type the converter attached to the body; the reflection below changes
                // that MediaType object itself rather than building a new body.
                MediaType mediaType = originRequest.body().contentType();
                // Overwrite the body's media type in place so the request is sent as JSON
                try {
                    Field mMediaType = mediaType.getClass().getDeclaredField("mediaType");
                    mMediaType.setAccessible(true);
                    mMediaType.set(mediaType, "application/json");
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Proceeds with a copy of the incoming request; any change to the media type
                // travels with the shared body object.
                Request request = chain.request().newBuilder()
                        .build();
                return chain.proceed(request);
            }
        };
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        return client;
    }

    /**
     * Configures a 10 MiB response cache, 1024 * 1024 * 10 = 10,485,760 bytes, in the
     * application's cache directory, plus 20-second connect, read and write timeouts.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(new Cache(APPlication.getAPPlication().getCacheDir(), 1024 * 1024 * 10));
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * Issues a plain GET for url through OkHttpUtils, outside any Retrofit client or header set up
     * here, and hands the response to callBack.
     */
    public static void downloadFile(String url, FileCallBack callBack) {
        OkHttpUtils.get().url(url).build().execute(callBack);
    }


}
