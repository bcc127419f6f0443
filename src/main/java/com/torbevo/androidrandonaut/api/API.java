/*
 * Sends point-generation requests to the randonautica/generate endpoint through Retrofit and
 * reports each result to a Listener. A single instance, made on the first getInstance call, holds
 * an OkHttp client whose interceptor adds a User-Agent header to every request. request copies a
 * Parameter into query values, runs the call asynchronously, and maps each outcome to a response
 * plus a status code.
 */
package com.torbevo.androidrandonaut.api;

import android.content.Context;

import com.torbevo.androidrandonaut.R;
import com.google.firebase.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class API {
    private OkHttpClient.Builder okHttpClientBuilder;

    private Retrofit retrofit;

    private Service service;

    private static API ins;

    /**
     * The context passed on the first call is the one captured for all later requests.
     */
    public static API getInstance(Context context){
        if(ins == null){
            ins = new API();
            ins.init(context);
        }
        return ins;
    }

    private void init(final Context context) {

        okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                okhttp3.Request original = chain.request();
                StringBuffer sb = new StringBuffer();
                // Builds the app name and package, as "name [package] ", which is passed with the
                // context to Utils.getUserAgent to form the header value.
                sb.append(context.getString(R.string.app_name)).append(" [").append(context.getPackageName()).append("] ");
                okhttp3.Request request = original.newBuilder()
                        .addHeader("User-Agent",Utils.getUserAgent(context, sb.toString()))
                        .method(original.method(), original.body())
                        .build();
                return chain.proceed(request);
            }
        });

        // Retrofit requires the base URL to end with "/". Service paths without a leading slash
        // are appended to it. The system property api.base.url points the app at another server.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://api.service.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClientBuilder.build())
                .build();
        service = retrofit.create(Service.class);
    }

    public void request(Parameter parameter, final Listener listener) {

        Call<ArrayList<Randonaut>> call = service.request(
                parameter.lat,
                parameter.lon,
                parameter.type,
                parameter.radius,
                parameter.ang,
                parameter.n,
                parameter.token
        );
        call.enqueue(new Callback<ArrayList<Randonaut>>() {
            @Override
            public void onResponse(Call<ArrayList<Randonaut>> call, retrofit2.Response<ArrayList<Randonaut>> response) {
                // Retrofit calls this for any HTTP reply, error codes included, so status 0 only
                // means a reply arrived. Check response.isSuccessful() and body() for the data.
                listener.onCompleted(response, 0);
            }

            @Override
            public void onFailure(Call<ArrayList<Randonaut>> call, Throwable t) {
                // Network or parsing failure: there is no response, and 404 marks the failure
                // whatever its cause.
                listener.onCompleted(null, 404);
            }
        });
    }

    public interface Listener{
        void onCompleted(retrofit2.Response response, int status);
    }
}
