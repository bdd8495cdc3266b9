/*
 * Builds the Retrofit NanxjAPI over an OkHttp client and keeps it, together with the ID card cloud
 * URL, in static fields for getApi and getIdCardCloudUrl. createApi must run before either getter,
 * which return null until then. Each call replaces both values, so callers should fetch the api
 * again rather than keep an old reference.
 */
package cn.calraria.nanxj.model.api;

import android.content.Context;

import cn.calraria.nanxj.R;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;

/**
 * Holds the one NanxjAPI the screens share. It is built again whenever the token changes.
 */
public class NanxjAPIHolder {
    private static final Logger logger = LoggerFactory.getLogger(NanxjAPIHolder.class);

    private static NanxjAPI api;
    private static String idCardCloudUrl;

    public static void createApi(Context context) {
        // Builds the client with no token and no logging.
        createApi(context, null, false);
    }

    /**
     * With a token every request carries it as the Authorization header; with debug every call is
     * logged.
     */
    public static void createApi(Context context, final AccessToken accessToken, final boolean debug) {
        // Both URLs come from string resources of the context passed in.
        idCardCloudUrl = context.getString(R.string.idcard_cloud_url);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Without a token, requests go out unchanged. header() replaces any Authorization
                // header already set.
                if (accessToken != null) {
                    request = request.newBuilder().header("Authorization", accessToken.getAccessToken()).build();
                }
                okhttp3.Response response = chain.proceed(request);
                if (debug) {
                    // Logs the method, the URL and the status code once the reply has arrived, for
                    // example a GET that answered 200.
                    logger.debug("{} {} -> {}", request.method(), request.url(), response.code());
                }
                return response;
            }
        }).build();
        api = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(NanxjAPI.class);
    }

    public static NanxjAPI getApi() {
        return api;
    }

    public static String getIdCardCloudUrl() {
        return idCardCloudUrl;
    }
}
