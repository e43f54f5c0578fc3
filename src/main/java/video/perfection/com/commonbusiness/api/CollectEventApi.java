/*
 * Posts one event log to collect/event in the form field params. Its text comes from the string
 * converter, which defaults to JSONObject.toString().
 */
package video.perfection.com.commonbusiness.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Flowable;

import org.json.JSONObject;

public interface CollectEventApi {

    @POST("collect/event")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> uploadLog(@Field("params") JSONObject body);
}
