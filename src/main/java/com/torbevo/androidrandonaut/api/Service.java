package com.torbevo.androidrandonaut.api;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interface for one GET call. The path is joined to the base URL set in API, and each
 * argument becomes a query parameter, with null ones left out.
 */
public interface Service {
    @GET("randonautica/generate")
    Call<ArrayList<Randonaut>> request(
            @Query("lat") String lat,
            @Query("lon") String lon,
            @Query("type") String type,
            @Query("radius") String radius,
            @Query("ang") String ang,
            @Query("n") String n,
            @Query("token") String token
    );
}
