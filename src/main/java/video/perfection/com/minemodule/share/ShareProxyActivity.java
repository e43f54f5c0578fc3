package video.perfection.com.minemodule.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.video.chuhai.base.IShareCallback;
import com.video.chuhai.base.ThirdPlatformApi;
import com.video.chuhai.entity.ShareContent;

import org.greenrobot.eventbus.EventBus;

import lab.com.commonview.tip.Tip;
import video.perfection.com.commonbusiness.eventindex.ShareResultEvent;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.minemodule.R;

/**
 * Invisible page that runs one platform share of the ShareBean in extra "share_bean" and stays
 * until the platform answers, so the result reaches the share product. The outcome is posted as a
 * ShareResultEvent for the bean's page (its subscribers show the tip, and the wallet popup when the
 * bean asks for it).
 */
public class ShareProxyActivity extends Activity implements IShareCallback {

    private boolean restored;

    /**
     * The channel number the statistics use for a share way: the platform share ways keep their
     * code, the others are reported as 0.
     */
    public static int mapShareWay(int shareWay) {
        switch (shareWay) {
            case 6:
            case 10:
            case 11:
            case 17:
            case 19:
            case 20:
            case 22:
            case 24:
                return shareWay;
            default:
                return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restored = true;
            return;
        }
        ShareBean shareBean = getIntent().getParcelableExtra("share_bean");
        ShareContent content = ShareHelper2.toShareContent(shareBean);
        if (content == null || content.getPlatform() == null) {
            onError(null);
            return;
        }
        ThirdPlatformApi.getInstance().share(this, content, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (restored) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPlatformApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void postResult(int result) {
        ShareBean shareBean = getIntent().getParcelableExtra("share_bean");
        ShareResultEvent event = new ShareResultEvent(result, shareBean == null ? -1 : shareBean.page);
        event.needShowWallet = shareBean != null && shareBean.needShowWallet;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onSuccess() {
        postResult(ShareResultEvent.RESULT_SUCCESS);
        finish();
    }

    @Override
    public void onError(String result) {
        postResult(ShareResultEvent.RESULT_FAIL);
        finish();
    }

    @Override
    public void onCancel() {
        Tip.makeText(this, R.string.mine_share_cancel).show();
        finish();
    }
}
