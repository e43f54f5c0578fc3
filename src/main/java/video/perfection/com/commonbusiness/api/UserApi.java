package video.perfection.com.commonbusiness.api;

import e.c.c_2;
import e.c.e_2;
import e.c.o;

import io.reactivex.l_2;

import video.perfection.com.commonbusiness.model.ShareConfigResult;
import video.perfection.com.commonbusiness.model.v1.HpRsp;

public interface UserApi {
    @o(a = "/user/getInfo")
    l_2<BaseResponse<HpRsp>> getUserInfo();

    /**
     * token and udid are passed explicitly on every call. getShareUrl takes the same pair.
     */
    @o(a = "/api/user/luckNumber")
    @e_2
    l_2<BaseResponse<ShareConfigResult>> getLuckNumber(@c_2(a = "token") String token,
                                                       @c_2(a = "udid") String udid);

    @o(a = "/api/user/shareUrl")
    @e_2
    l_2<BaseResponse<ShareConfigResult>> getShareUrl(@c_2(a = "token") String token,
                                                     @c_2(a = "udid") String udid);
}
