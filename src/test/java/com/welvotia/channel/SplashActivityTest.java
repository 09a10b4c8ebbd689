/*
 * Robolectric tests of app start. The first checks that the custom Application hands itself to
 * SdkCenterManger and that the game-center base URL constant has its expected value. The second
 * covers the splash overlay's timing, the first-run agreement and the later direct start of the
 * game. The third checks that leaving the splash early removes its overlay and its pending start.
 */
package com.welvotia.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.welvotia.example.GameActivity;
import com.welvotia.platform.Constants;
import com.welvotia.platform.DialogTempActivity;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.utils.ui.FindResHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void appStartGivesThePlatformItsApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);
        assertSame(app, SdkCenterManger.getInstance().mApplication);
        assertEquals("http://127.0.0.1:18080/", Constants.BASIC_GAMECENTER_URL);
    }

    @Test
    public void splashShowsOverlayThenAgreementThenGameAndLaterGoesStraightOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.splashView.isAttachedToWindow());
        assertEquals(Color.BLACK, ((ColorDrawable) splash.splashView.getBackground()).getColor());
        // After 1900 ms nothing has started, and the next 100 ms step crosses the point where the
        // splash moves on, so that point lies between 1900 and 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(splash.splashView.isAttachedToWindow());
        android.content.Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals(DialogTempActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement activity is built from the splash's own intent. Pressing its read button
        // makes the splash, not the agreement screen, start GameActivity and finish.
        DialogTempActivity dialog = Robolectric.buildActivity(DialogTempActivity.class, agreement).setup().get();
        dialog.findViewById(FindResHelper.RId("gowan_dialog_read")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second splash in the same test skips the agreement and opens the game after its two
        // seconds, which shows that the first acceptance was kept.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(GameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void leavingDuringTheSplashTakesItsOverlayAndCallbackAway() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The activity is destroyed before its delay ends. Idling three seconds, past the
        // two-second point, then shows that the overlay is gone and no start happens later.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(splash.splashView.isAttachedToWindow());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
