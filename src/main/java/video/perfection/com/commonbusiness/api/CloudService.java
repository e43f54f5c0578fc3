package video.perfection.com.commonbusiness.api;

import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import video.perfection.com.commonbusiness.model.UpdateInfo;

/**
 * Cloud configuration: named config entries (the update check asks for "version") and the global
 * config, which the caller parses itself.
 */
public interface CloudService {

    @POST("v1/cloud/config")
    @FormUrlEncoded
    Flowable<BaseResponse<UpdateInfo>> getConfigInfo(@Field("key") String key);

    @POST("v1/cloud/global")
    @FormUrlEncoded
    Flowable<ResponseBody> getGlobalConfig(@FieldMap Map<String, Object> params);
}
