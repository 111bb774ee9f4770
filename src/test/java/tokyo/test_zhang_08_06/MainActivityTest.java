/*
 * Robolectric tests that drive MainActivity through clicks, key events and the main looper, then
 * check what the user would see and what the app hands to Android: view visibility, vibration
 * patterns, animations, started and stopped sound services, started activities, dialogs, saved
 * preferences and interstitial ads. Each test starts from a freshly set-up activity made by
 * launch. Service checks drain the queues that ShadowApplication keeps of started and stopped
 * service intents, so tests often drain them once to discard earlier traffic before asserting on
 * the effects of one click. Interstitial ads are checked through the log line that
 * InterstitialAd.show writes.
 */
package tokyo.test_zhang_08_06;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowApplication app;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and its click handlers are live before any test runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The shadow of the application records every startService and stopService intent the
        // activity sends.
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        // performClick returns false when the view has no click listener, so this assertion fails
        // fast on a button that does nothing.
        assertTrue(view(id).performClick());
    }

    /** Class names of the services started (or stopped) since the last call. */
    private Set<String> services(Supplier<Intent> next) {
        Set<String> names = new HashSet<>();
        // Each call consumes the queue until it returns null, so a second call right after returns
        // an empty set. The set also folds repeated stops of the same service into one name.
        for (Intent intent = next.get(); intent != null; intent = next.get()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private Set<String> started() {
        return services(app::getNextStartedService);
    }

    private Set<String> stopped() {
        return services(app::getNextStoppedService);
    }

    private static Set<String> names(Class<?>... classes) {
        Set<String> names = new HashSet<>();
        for (Class<?> c : classes) {
            names.add(c.getName());
        }
        return names;
    }

    private String lastAdShown() {
        // InterstitialAd.show logs "showing " plus its ad unit id under this tag, but only when
        // the ad is loaded. The last entry is the latest ad shown, and null means none has been
        // shown.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("InterstitialAd");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void mainScreenOpensWithStopsAndSoundOnHiddenAndAdsLoaded() {
        for (int id : new int[]{R.id.start1_01, R.id.start3_01, R.id.start5_01, R.id.sound_on, R.id.iv3}) {
            assertFalse(shown(id));
        }
        for (int id : new int[]{R.id.start1, R.id.start3, R.id.start5, R.id.sound_off, R.id.start6, R.id.mid}) {
            assertTrue(shown(id));
        }
        assertTrue(view(R.id.adView).getBackground() != null);
        assertTrue(activity.mInterstitialAd.isLoaded() && activity.mInterstitialAd1.isLoaded()
                && activity.mInterstitialAd2.isLoaded() && activity.mInterstitialAd3.isLoaded());
    }

    @Test
    public void startingAModeVibratesItsPatternAndRunsTheAnimation() {
        // Each row is {start button, stop button, on time, off time}. For example, mode 1 expects
        // the pattern {500, 300, 500, 300}.
        int[][] modes = {{R.id.start1, R.id.start1_01, 500, 300}, {R.id.start3, R.id.start3_01, 200, 200},
                {R.id.start5, R.id.start5_01, 100, 100}};
        for (int[] mode : modes) {
            click(mode[0]);
            assertTrue(vibrator().isVibrating());
            assertArrayEquals(new long[]{mode[2], mode[3], mode[2], mode[3]}, vibrator().getPattern());
            // A repeat index of 0 makes the vibrator loop the pattern from its first entry until
            // it is cancelled.
            assertEquals(0, vibrator().getRepeat());
            for (int[] other : modes) {
                // Rows are compared by identity. Only the running mode swaps its start button for
                // its stop button, and the other modes keep their start buttons visible.
                assertEquals(other != mode, shown(other[0]));
                assertEquals(other == mode, shown(other[1]));
            }
            assertTrue(shown(R.id.iv3));
            assertFalse(shown(R.id.mid));
            AnimationDrawable animation = (AnimationDrawable) view(R.id.iv3).getBackground();
            assertTrue(animation.getNumberOfFrames() >= 2);
            assertTrue(animation.isRunning());
        }
    }

    @Test
    public void stoppingAModeShowsItsAdAndResetsTheScreen() {
        // Each row is {start button, stop button, sound service class, ad unit id suffix}. For
        // example, stopping mode 3 should show the ad ending in _3 and stop test3.
        Object[][] modes = {{R.id.start1, R.id.start1_01, MainActivityFragment.class, 2},
                {R.id.start3, R.id.start3_01, test3.class, 3}, {R.id.start5, R.id.start5_01, test5.class, 4}};
        for (Object[] mode : modes) {
            click((Integer) mode[0]);
            click(R.id.sound_off);
            // The drawable is taken while it runs, so the same instance can be checked after the
            // stop resets the screen.
            AnimationDrawable animation = (AnimationDrawable) view(R.id.iv3).getBackground();
            // This drains the stops caused by the sound click, so only the stops from the stop
            // button are compared.
            stopped();

            click((Integer) mode[1]);
            assertEquals("showing YOUR_INTERSTITIAL_AD_UNIT_ID_" + mode[3], lastAdShown());
            // The three flags summing to zero means no mode is left marked active.
            assertEquals(0, activity.start1Active + activity.start3Active + activity.start5Active);
            assertFalse(vibrator().isVibrating());
            assertFalse(animation.isRunning());
            assertEquals(names((Class<?>) mode[2]), stopped());
            assertTrue(shown((Integer) mode[0]) && shown(R.id.mid) && shown(R.id.sound_off));
            assertFalse(shown((Integer) mode[1]) || shown(R.id.iv3) || shown(R.id.sound_on));
            assertEquals(0, activity.soundEnabled);
        }
    }

    @Test
    public void soundTogglesTheRunningModesServiceOnAndAllOff() {
        click(R.id.start3);
        // Both queues are drained so the next assertions see only what the sound click caused.
        started();
        stopped();

        click(R.id.sound_off);
        assertTrue(shown(R.id.sound_on));
        assertFalse(shown(R.id.sound_off));
        assertEquals(names(test3.class), started());
        // Turning sound on starts only the running mode's service and stops the other two.
        assertEquals(names(MainActivityFragment.class, test5.class), stopped());

        click(R.id.sound_on);
        assertFalse(shown(R.id.sound_on));
        assertTrue(shown(R.id.sound_off));
        assertEquals(names(), started());
        // Turning sound off stops all three services, whichever mode is running.
        assertEquals(names(MainActivityFragment.class, test3.class, test5.class), stopped());
    }

    @Test
    public void soundServicePlaysItsModesSoundOnALoopUntilStopped() {
        int sound = R.raw.mode3;
        // ShadowMediaPlayer needs media info registered for the resource URI before
        // MediaPlayer.create can succeed. MediaInfo(500, 0) gives a 500 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + sound),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        click(R.id.start3);
        click(R.id.sound_off);
        Intent intent = app.getNextStartedService();
        assertEquals(test3.class.getName(), intent.getComponent().getClassName());

        ServiceController<test3> service =
                Robolectric.buildService(test3.class, intent).create().startCommand(0, 1);
        MediaPlayer player = service.get().player;
        ShadowMediaPlayer shadow = Shadow.extract(player);
        assertEquals(sound, shadow.getSourceResId());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // A second start must reuse the existing player, because onStartCommand only creates one
        // while the field is null.
        service.startCommand(0, 2);
        assertSame(player, service.get().player);

        service.destroy();
        // onDestroy stops and releases the player, which puts its shadow in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        assertNull(service.get().player);
    }

    @Test
    public void shareOpensAChooserForPlainText() {
        click(R.id.ten_min);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Subject Here", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Here is the share content body", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adHeaderShowsTheHeaderInterstitial() {
        click(R.id.Ads_head);
        assertEquals("showing YOUR_INTERSTITIAL_AD_UNIT_ID_1", lastAdShown());
    }

    @Test
    public void reviewPromptOpensTheStoreAndHidesItselfAfterAMinute() {
        click(R.id.start6);
        click(R.id.start6);
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // After two taps, a recreate and 61 seconds of idling, nothing has been saved yet, so the
        // prompt is still live.
        assertEquals("", activity.getSharedPreferences("test12", Context.MODE_PRIVATE).getString("Password", ""));

        click(R.id.start6);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.review), shadowOf(dialog).getTitle().toString());
        // The positive button should open an https page with ACTION_VIEW. The idle lets posted
        // work run first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https", store.getData().getScheme());

        click(R.id.start6);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The negative button only closes the dialog and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        // The button is still visible after 59 seconds and gone after 61, so it hides at about one
        // minute and then saves "1" under "Password".
        assertTrue(shown(R.id.start6));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(shown(R.id.start6));
        assertEquals("1", activity.getSharedPreferences("test12", Context.MODE_PRIVATE).getString("Password", ""));

        // A new activity reads the saved value and keeps the prompt hidden from the start.
        launch();
        assertFalse(shown(R.id.start6));
    }

    @Test
    public void backKeyIsSwallowedAndOtherKeysPassOn() {
        // The back key is consumed on down, and the activity does not finish after the up event.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // onKeyDown returns false for other keys, so they keep their normal handling.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void switchingModesWithSoundOnRunsOnlyTheNewModesService() {
        click(R.id.start3);
        click(R.id.sound_off);
        started();
        stopped();

        click(R.id.start5);
        // Switching modes with sound on starts only test5 and stops the other two services.
        assertEquals(names(test5.class), started());
        assertEquals(names(MainActivityFragment.class, test3.class), stopped());
        click(R.id.start5_01);
        assertEquals(names(test5.class), stopped());
    }

    @Test
    public void soundOnWithNoModeRunningRevertsToOff() {
        // With no mode running, the sound-on click is undone: soundEnabled stays 0, the off button
        // stays shown, and no service starts.
        click(R.id.sound_off);
        assertEquals(0, activity.soundEnabled);
        assertTrue(shown(R.id.sound_off));
        assertFalse(shown(R.id.sound_on));
        assertEquals(names(), started());
    }

    @Test
    public void stoppingResetsSoundSoTheNextStartIsSilent() {
        click(R.id.start1);
        click(R.id.sound_off);
        click(R.id.start1_01);
        started();

        click(R.id.start3);
        // Stopping a mode clears sound. The next start therefore starts no service, though it
        // still stops all three.
        assertEquals(names(), started());
        assertEquals(names(MainActivityFragment.class, test3.class, test5.class), stopped());
    }
}
