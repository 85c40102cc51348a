package com.syvotia.activate;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Report endpoints under TraceExecutor's base URL; both take a JSON body.
 */
interface RequestApi {

    /** First activation of the app on this device. */
    @POST("activate")
    Call<Result> report(@Body RequestBody body);

    /** Daily retention: the app was used today. */
    @POST("retention")
    Call<Result> reportDaily(@Body RequestBody body);
}
