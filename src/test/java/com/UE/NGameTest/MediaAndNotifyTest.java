/*
 * Checks the game's Android-side features apart from the download, each against the game
 * GameTestBase has already launched. These cover local notifications scheduled through
 * AlarmManager and posted when the alarm fires, the push start, the video player and how it ends,
 * the splash bitmap's down-sampling, the screen and GPU activities, and the FileProvider. Alarms,
 * notifications, media and surfaces are Robolectric shadows, so the tests fire alarms, call
 * surface callbacks and advance the main looper by hand. Results are read as shadow state, log
 * entries or UnitySendMessage lines from messages().
 */
package com.UE.NGameTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MediaAndNotifyTest extends GameTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void localNotifyPostsNotificationThatOpensGameAndCancelClearsIt() throws Exception {
        long now = System.currentTimeMillis();
        MainActivity.LocalNotify("daily", "Come back", "Heroes wait", 60, false, false);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The delay is given in seconds: 60 becomes a trigger about 60000 ms after now, with 5 s
        // allowed for the call itself.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60_000) < 5_000);
        // Firing delivers the alarm's broadcast; idle then runs it so the notification is posted
        // before it is read.
        alarms().fireAlarm(alarm);
        idle();

        NotificationManager manager = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Heroes wait", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_banner, notification.getSmallIcon().getResId());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The notification's sound URI must serve the same bytes as the raw notify resource.
        try (InputStream sound = game.get().getContentResolver().openInputStream(notification.sound);
             InputStream raw = game.get().getResources().openRawResource(R.raw.notify)) {
            assertArrayEquals(raw.readAllBytes(), sound.readAllBytes());
        }

        // Cancel must clear the posted notification and this newly scheduled alarm alike.
        MainActivity.LocalNotify("weekly", "Again", "Text", 600, false, true);
        MainActivity.CancelLocalNotify();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void dailyRepeatBeatsWeeklyRepeat() {
        // With the sixth argument true the alarm repeats daily even though the seventh is also
        // true; with only the seventh true it repeats every 7 days.
        AlarmReceiver.startAlarm("n", "t", "m", 60, 1, true, true);
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().getNextScheduledAlarm().getIntervalMs());
        AlarmReceiver.startAlarm("n", "t", "m", 60, 2, false, true);
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms().getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void pushStartsWithTheGame() {
        // The PushManager stub logs this line with the package name when the game's start
        // initializes push.
        assertTrue(logged("PushManager", "push started for com.UE.NGameTest"));
    }

    /** Starts the player as the game asks for it and gives it its surface, as the window does. */
    private ActivityController<MyViewPlayer> play(String url, boolean skippable) {
        // Every data source reports a 1000 ms length and no preparation delay, so playback can end
        // by advancing the clock 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity.GoToVideoPlayer(url, false, skippable);
        // The player is built from the intent the game actually started, so it gets the URL and
        // flags MainActivity put in.
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        ActivityController<MyViewPlayer> player = Robolectric.buildActivity(MyViewPlayer.class, intent).setup();
        SurfaceView surface = player.get().findViewById(R.id.surface);
        // The shadow surface never creates itself, so its callbacks are called here, as the window
        // would, to start playback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
        return player;
    }

    @Test
    public void introVideoPlaysToTheEndAndTellsUnity() {
        MyViewPlayer player = play("http://cdn/openning.mp4", false).get();
        assertFalse(player.isFinishing());
        // Back is consumed but does not end an unskippable intro; only after the clock passes the
        // video's length does the player finish and tell Unity.
        assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(player.isFinishing());
        assertTrue(messages().contains("SDKMan IsVideoPlayerFinlish finish"));
    }

    @Test
    public void videoTapEndsOnlyWhenSkippingIsAllowed() {
        MyViewPlayer fixed = play("lunhui1.mp4", false).get();
        // A tap on an unskippable video leaves it playing.
        fixed.findViewById(R.id.surface).performClick();
        assertFalse(fixed.isFinishing());

        MyViewPlayer skippable = play("lunhui1.mp4", true).get();
        skippable.findViewById(R.id.surface).performClick();
        assertTrue(skippable.isFinishing());
        assertTrue(messages().contains("SDKMan IsVideoPlayerFinlish finish"));
    }

    @Test
    public void unknownAndEmptyVideoUrlsEndAtOnce() {
        // A name other than those played above ends at once with "openFd is null"; an empty URL
        // ends with "videoPlayer isempty".
        assertTrue(play("intro.mp4", false).get().isFinishing());
        assertTrue(messages().contains("SDKMan IsVideoPlayerFinlish openFd is null"));
        assertTrue(play("", false).get().isFinishing());
        assertTrue(messages().contains("SDKMan IsVideoPlayerFinlish videoPlayer isempty"));
    }

    @Test
    public void splashFillsDialogWithSampledBitmap() {
        SplashDialog splash = new SplashDialog(game.get());
        splash.show();
        assertTrue(splash.isShowing());
        // 1080x1920 against half of a 320x470 screen: halves stay above 160x235 up to a fourth.
        assertEquals(270, splash.bitmap.getWidth());
        assertEquals(480, splash.bitmap.getHeight());
        assertNotNull(splash.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Test
    public void splashWithinTheRequestKeepsFullSize() {
        // The screen becomes 2200x3900, so half of it is 1100x1950 and the 1080x1920 bitmap
        // already fits without sampling.
        RuntimeEnvironment.setQualifiers("w2200dp-h3900dp");
        assertEquals(1080, SplashDialog.SetBitmap(game.get(), "sy37_splash_port").getWidth());
    }

    @Test
    public void screenAndGpuActivitiesStart() {
        // Screen() logs the default 320x470 screen's width and height under these tags.
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        screen.Screen();
        assertTrue(logged("Screen OnCreate_width::", "320"));
        assertTrue(logged("Screen Oncreate_height::", "470"));
        assertFalse(Robolectric.buildActivity(GPUActivity.class).setup().get().isFinishing());
    }

    @Test
    public void providerServesAppFiles() throws Exception {
        Context context = game.get();
        File file = new File(context.getFilesDir(), "shot.txt");
        Files.write(file.toPath(), "pixels".getBytes("UTF-8"));
        // The authority must match the provider declared for the app, or getUriForFile finds no
        // provider.
        Uri uri = FileProvider.getUriForFile(context, "com.UE.NGameTest.fileprovider", file);
        assertEquals("content", uri.getScheme());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertEquals("pixels", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
