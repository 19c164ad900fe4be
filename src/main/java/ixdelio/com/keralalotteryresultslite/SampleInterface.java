/*
 * Retrofit endpoints relative to the caller's base URL; getResult sends drawid, series and
 * digitcheck as query parameters and, with a scalars converter, returns the raw response text.
 */
package ixdelio.com.keralalotteryresultslite;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SampleInterface {

    @GET("listdisplay.php")
    Call<LotteriesWrapper> getAll();

    @POST("add_endpoint")
    public Call<JsonObject> getAllComplaints(@Body JsonObject body);

    @GET("getresult.php")
    public Call<String> getResult(
            @Query("drawid") String drawId,
            @Query("series") String series,
            @Query("digitcheck") String digitCheck
    );

}
