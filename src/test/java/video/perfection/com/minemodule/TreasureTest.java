package video.perfection.com.minemodule;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.ui.treasure.InputPhoneActivity;
import video.perfection.com.minemodule.ui.treasure.TreasureHomeActivity;

import static org.junit.Assert.assertTrue;
import static video.perfection.com.minemodule.MineTestSupport.click;
import static video.perfection.com.minemodule.MineTestSupport.loginAs;
import static video.perfection.com.minemodule.MineTestSupport.startedActivity;
import static video.perfection.com.minemodule.MineTestSupport.type;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * J50: the prize home with its lists, and a won top-up claimed with a phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @org.junit.Before
    public void tips() {
        MineTestSupport.tipsAsToasts();
    }

    @Test
    public void prizeHomeListsPrizesAndAClaimIsSubmitted() throws Exception {
        UserServiceProxy.getInstance().logout();
        loginAs(server, "639170000001");
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        UserServiceProxy.getInstance().showRebindPage(mine);
        final TreasureHomeActivity home = startedActivity(mine, TreasureHomeActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });

        InputPhoneActivity.start(home, 20240102L);
        final InputPhoneActivity claim = startedActivity(home, InputPhoneActivity.class);
        type(claim, R.id.et_input_phone, "9170000001");
        click(claim, R.id.btn_submit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return claim.isFinishing();
            }
        });
        assertTrue(server.server().state("awards").contains("9170000001"));
    }

    @Test
    public void rechargeHistoryListsTheUsersOrders() throws Exception {
        UserServiceProxy.getInstance().logout();
        loginAs(server, "639170000001");
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        UserServiceProxy.getInstance().showUnbindPage(mine);
        final video.perfection.com.minemodule.ui.ChargeHistoryActivity history =
                startedActivity(mine, video.perfection.com.minemodule.ui.ChargeHistoryActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) history.findViewById(R.id.lst_view);
                return list.getAdapter().getItemCount() > 0;
            }
        });
    }
}
