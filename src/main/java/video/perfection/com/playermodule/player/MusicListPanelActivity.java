/*
 * Opens a screen listing the music attached to a video. startMusicListPanel reads the MediaHeel of
 * the card's effective video. It returns without launching when the heel is missing or its id is
 * empty; otherwise it passes the heel as the Parcelable extra "music_info". onCreate hands the
 * intent extras to MusicListPanelFragment and places it in R.id.container.
 */
package video.perfection.com.playermodule.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.commonbusiness.model.MediaHeel;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaBasic;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.yixia.tv.playcorelib.util.Logger;

public class MusicListPanelActivity extends BaseRxActivity {
    public static final String LOG_TAG = "MusicListPanelActivity";

    public static void startMusicListPanel(Context context, CardDataItemForPlayer mCardDataItem) {
        // Every exception, including a null card or video or a failed Parcelable cast, is caught
        // and logged, so the caller gets no error and no screen.
        try {
            BbMediaBasic basic = mCardDataItem.getEffectiveVideo().getBasic();
            MediaHeel musicInfo = mCardDataItem.getEffectiveVideo().getMediaHeel();
            if (musicInfo == null || TextUtils.isEmpty(musicInfo.getHeelId())) {
                if (Logger.isEnabled()) {
                    Logger.d(LOG_TAG, "video : " + (basic != null ? basic.getTitle() : "") + ", " +
                            "id is " + (musicInfo != null ? musicInfo.getHeelId() : "null value"));
                }
                return;
            }
            Intent intent = new Intent(context, MusicListPanelActivity.class);
            intent.putExtra("music_info", (Parcelable) musicInfo);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.d(LOG_TAG, e.toString());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_fragment_container);
        MusicListPanelFragment fragment;
        // With no intent the fragment is built with null arguments rather than failing.
        Intent it = getIntent();
        if (it != null) {
            fragment = MusicListPanelFragment.newInstance(it.getExtras());
        } else {
            fragment = MusicListPanelFragment.newInstance(null);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                fragment).commitAllowingStateLoss();

    }

    @Override
    protected int getPageDef() {
        return 0;
    }
}
