/*
 * Declares user endpoints on absolute paths, which Retrofit resolves from the host root of its
 * base URL. getHpInfo posts without form fields, and the other two send token and udid and decode
 * data into ShareConfigResult.
 */
package video.perfection.com.commonbusiness.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Flowable;

import video.perfection.com.commonbusiness.model.ShareConfigResult;
import video.perfection.com.commonbusiness.model.v1.HpRsp;

public interface UserApi {
    @POST("/user/getInfo")
    Flowable<BaseResponse<HpRsp>> getHpInfo();

    /**
     * token and udid are passed explicitly on every call. getShareConfig takes the same pair.
     */
    @POST("/api/user/luckNumber")
    @FormUrlEncoded
    Flowable<BaseResponse<ShareConfigResult>> getLuckNumber(@Field("token") String token,
                                                       @Field("udid") String udid);

    @POST("/api/user/shareUrl")
    @FormUrlEncoded
    Flowable<BaseResponse<ShareConfigResult>> getShareConfig(@Field("token") String token,
                                                     @Field("udid") String udid);
}
