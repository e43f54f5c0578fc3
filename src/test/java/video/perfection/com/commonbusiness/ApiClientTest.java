/*
 * Runs one session through the API client, from no token to a real login to a token the server
 * rejects. Every call is passed through RxTransformers.forFlowableResult and awaited with
 * blockingFirst, so a server error code surfaces as a thrown exception that errorCode reads back.
 * The token lives in the UserManager singleton and the client picks up its current value on each
 * call, so the order of the setUserToken calls decides each outcome.
 */
package video.perfection.com.commonbusiness;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.api.ApiException;
import video.perfection.com.commonbusiness.api.ApiService;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.model.MineDataWrapper;
import video.perfection.com.commonbusiness.model.VerifyCodeResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.user.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The API client against the stand-in server found through the host setting: answers are
 * unwrapped, error codes become ApiException, the session travels in the common parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Fetches the service from the ApiServiceManager singleton on every call rather than holding
     * one in a field.
     */
    private static ApiService api() {
        return ApiServiceManager.getInstance().getApiService();
    }

    /**
     * The ApiException is read as the cause of the RuntimeException that blockingFirst throws. A
     * RuntimeException with any other cause fails the test with a ClassCastException.
     */
    private static String errorCode(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            return ((ApiException) e.getCause()).getErrorCode();
        }
        // fail throws an AssertionError, so the null below is never returned; it is there only
        // because the method must return a value.
        fail("no ApiException");
        return null;
    }

    private static void accountInfo() {
        api().getAccountInfo().compose(RxTransformers.<MineDataWrapper>forFlowableResult()).blockingFirst();
    }

    @Test
    public void loginThenTheAccountIsServedToTheSession() {
        // With no usable token, the account call must come back as error -3101.
        UserManager.getInstance().setUserToken("");
        assertEquals("-3101", errorCode(new Runnable() {
            public void run() {
                accountInfo();
            }
        }));

        String phone = "639170000001";
        api().sendCaptcha(phone).compose(RxTransformers.<VerifyCodeResult>forFlowableResult()).blockingFirst();
        // The server hands out the code it issued for this phone, so registration completes
        // without a real SMS.
        MineDataWrapper login = api().registerUser(phone, server.server().smsCode(phone))
                .compose(RxTransformers.<MineDataWrapper>forFlowableResult()).blockingFirst();
        // The login token goes into the session, so the same account call that failed above now
        // succeeds.
        UserManager.getInstance().setUserToken(login.getToken());

        MineDataWrapper me = api().getAccountInfo().compose(RxTransformers.<MineDataWrapper>forFlowableResult()).blockingFirst();
        assertEquals("u1", me.getInfo().getUserBasic().getUserId());

        // A token the server never issued gives a different code, -3102, from the missing-token
        // case.
        UserManager.getInstance().setUserToken("not-a-token");
        assertEquals("-3102", errorCode(new Runnable() {
            public void run() {
                accountInfo();
            }
        }));
    }
}
