/*
 * Checks that fetching the decode type writes the server's value into the mp4 decoder preference
 * only when the user's own setting is -1. With a user choice of 2 the preference must still read 0
 * half a second after the fetch; after the choice is set to -1, a second fetch must make it read
 * 1.
 */
package com.smart.video.config;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.StubServerRule;

import static org.junit.Assert.assertEquals;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * Decoder choice: the server's player type is stored for mp4 playback, unless the user picked a
 * decoder in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DecodeTypeConfigTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void serverTypeIsStoredUnlessTheUserChoseOne() throws Exception {
        AppPreferences.getInstance().putInt("mediaDecodeTypeForMp4", 0);
        AppConfig.getInstance().putInt("play_setting_decode_type", 2);
        DecodeTypeConfig.getInstance().reset();
        DecodeTypeConfig.getInstance().fetchDecodeType();
        // A fixed sleep rather than waitFor, because the expected outcome is that nothing changes;
        // 500 ms is the window a late write would have to land in.
        Thread.sleep(500);
        assertEquals(0, AppPreferences.getInstance().getInt("mediaDecodeTypeForMp4", 0));

        AppConfig.getInstance().putInt("play_setting_decode_type", -1);
        DecodeTypeConfig.getInstance().fetchDecodeType();
        waitFor(() -> AppPreferences.getInstance().getInt("mediaDecodeTypeForMp4", 0) == 1);
    }
}
