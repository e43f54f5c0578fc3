package testsupport;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.model.CommentDataWrapper;
import video.perfection.com.commonbusiness.model.MineDataWrapper;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.user.UserManager;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ServerSmokeTmp {
    @Rule public StubServerRule server = new StubServerRule();

    @Test public void answers() throws Exception {
        ApiServiceManager.getInstance().getApiService().sendCaptcha("639170000001").blockingFirst();
        BaseResponse<MineDataWrapper> login = ApiServiceManager.getInstance().getApiService()
                .registerUser("639170000001", server.server().smsCode("639170000001")).blockingFirst();
        assertEquals("0", login.getCode());
        UserManager.getInstance().setUserToken(login.getData().getToken());
        Map<String, Object> p = new HashMap<>();
        p.put("videoId", "v1");
        p.put("comment", "from the app");
        assertEquals("0", ApiServiceManager.getInstance().getApiService().addComment(p).blockingFirst().getCode());
        p.remove("comment");
        p.put("pageToken", "");
        BaseResponse<CommentDataWrapper> list = ApiServiceManager.getInstance().getApiService().getCommentList(p).blockingFirst();
        System.out.println("first comment: " + list.getData().getComments().get(0).getComment() + " by " + list.getData().getComments().get(0).getUserId());
        assertEquals("from the app", list.getData().getComments().get(0).getComment());
    }
}
