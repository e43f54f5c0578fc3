package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

/**
 * Stand-in for the Kakao SDK's MeV2ResponseCallback: the answer of UserManagement.me.
 */
public abstract class MeV2ResponseCallback extends ApiResponseCallback<MeV2Response> {
}
