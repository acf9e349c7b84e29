/*
 * Requests a promoted game through ExtraAdRequester from the test server and gathers what its
 * callback reports into one list. Success adds an AdInfo; failure adds the error code and message
 * joined by a space. One test checks the fields mapped onto AdInfo, including the trailer video
 * and the reason from the extra map coming back as extra info. The other checks that a request
 * without a source is refused through onError.
 */
package app.ad.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testutil.TestEnv;
import vgame.ad.sdk.plugin.client.core.module.model.AdInfo;

@RunWith(RobolectricTestRunner.class)
public class ExtraAdRequesterTest {
    /**
     * Holds whatever the callback delivered; each test waits until it is non-empty because the
     * answer arrives asynchronously.
     */
    private final List<Object> answers = new ArrayList<>();
    private final ExtraAdRequester.ExtraAdCallback callback = new ExtraAdRequester.ExtraAdCallback() {
        @Override
        public void onSuccess(AdInfo adInfo) {
            answers.add(adInfo);
        }

        @Override
        public void onError(int errorCode, String message) {
            answers.add(errorCode + " " + message);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    @Test
    public void promotedGameArrivesAsAdInfoWithItsTrailer() throws Exception {
        // The reason entry of this extra map is what getExtraInfo returns below.
        ExtraAdRequester.requestExtraAd("reward", Collections.singletonMap("reason", "fallback"), callback);
        TestEnv.waitFor("ad", () -> !answers.isEmpty());

        AdInfo ad = (AdInfo) answers.get(0);
        assertEquals("水果消消乐", ad.getName());
        assertTrue(ad.hasVideo());
        assertEquals("https://cdn.gameapi.example/game/20001/trailer.mp4", ad.getVideoUrl());
        assertTrue(ad.isPortrait());
        assertEquals("https://cdn.gameapi.example/game/20001/cover.png", ad.getCoverUrl());
        assertEquals("fallback", ad.getExtraInfo());
    }

    @Test
    public void requestWithoutItsSourceIsRefusedThroughOnError() throws Exception {
        // With a null source the server replies with its missing-parameter code and text, and
        // onError receives them inside the SDK's own net error code and message.
        ExtraAdRequester.requestExtraAd(null, null, callback);
        TestEnv.waitFor("refusal", () -> !answers.isEmpty());

        assertEquals("162701201 net error, 40001_缺少参数 source", answers.get(0));
    }
}
