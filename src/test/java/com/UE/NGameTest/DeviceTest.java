/*
 * Checks MainActivity's device-facing calls: permission requests and their denial notices, device,
 * memory and CPU queries, the battery broadcast, vibration, the clipboard, orientation messages,
 * notch checks and window flags. Most tests work on the game activity from GameTestBase, while
 * each permission request gets a fresh activity.
 */
package com.UE.NGameTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

public class DeviceTest extends GameTestBase {

    /** Each request on a new game activity, as the system answers one request at a time. */
    private static ShadowActivity.PermissionsRequest request(Runnable call) {
        // The request is read from this new activity, so the static call has to act on the
        // activity built last; null comes back when the call asks for nothing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        call.run();
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void permissionRequestsCarryTheirCodesAndGrantedOnesAreNotAsked() {
        assertEquals(1, request(MainActivity::requestAllPower).requestCode);
        assertEquals(100, request(MainActivity::checkPermission_audio).requestCode);
        // The pay check asks for at least two permissions, with write storage second.
        ShadowActivity.PermissionsRequest pay = request(MainActivity::checkPermission_pay);
        assertEquals(200, pay.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, pay.requestedPermissions[1]);
        assertEquals(300, request(MainActivity::checkPermission_sendsms).requestCode);

        // Once recording is granted, the audio check asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertNull(request(MainActivity::checkPermission_audio));
    }

    @Test
    public void deniedPermissionShowsNoticeAndOnlyOtherCodesReachSdk() {
        MainActivity activity = game.get();
        // Denied code 100 shows a notice but is not passed on to the SDK; denied 300 shows its own
        // notice and is passed on.
        activity.onRequestPermissionsResult(100, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertTrue(shadowOf(notice).getMessage().toString().contains("录音"));
        assertFalse(logged("SQwanCore", "onRequestPermissionsResult 100"));

        activity.onRequestPermissionsResult(300, new String[] {Manifest.permission.SEND_SMS},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("发送信息"));
        assertTrue(logged("SQwanCore", "onRequestPermissionsResult 300"));
    }

    @Test
    public void deviceQueriesReadTheDevice() throws Exception {
        assertEquals(Build.MODEL, MainActivity.GetDeviceName());
        assertEquals(Build.VERSION.RELEASE, MainActivity.GetSystemVersion());
        // Either empty or colon-separated pairs of uppercase hex digits.
        assertTrue(MainActivity.GetMacAddress().matches("|([0-9A-F]{2}:)*[0-9A-F]{2}"));
        assertEquals(UECPUTools.GetMaxCpuFreq(), MainActivity.GetMaxCpuFreq());
        assertEquals(UECPUTools.GetMinCpuFreq(), MainActivity.GetMinCpuFreq());
        assertEquals(UECPUTools.GetCurCpuFreq() == 0, MainActivity.GetCurCpuFreq() == 0);
        assertEquals(UECPUTools.GetCpuName(), MainActivity.GetCurCpuName());
        String first = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        // The first line of /proc/meminfo is MemTotal; stripping non-digits turns "MemTotal:
        // 2048000 kB" into 2048000, the value expected.
        assertEquals(Long.parseLong(first.replaceAll("\\D", "")), MainActivity.GetTotalMemery());
        assertTrue(MainActivity.GetUnUsedMemery() >= 0);
        // The GPU type answers a single space here.
        assertEquals(" ", MainActivity.GetGPUType());
        assertEquals(320, MainActivity.SDKGetScreenWidth());
        assertEquals(470, MainActivity.SDKGetScreenHeight());
        // The test environment counts as a simulator.
        assertTrue(MainActivity.hasDeviceSimulator());
        assertFalse(MainActivity.SDKIsMicorphoneMute());
        ((AudioManager) game.get().getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(true);
        // Muting through AudioManager must show in the next query, so the query reads the live
        // state.
        assertTrue(MainActivity.SDKIsMicorphoneMute());
        assertTrue(MainActivity.getStatusBarHeight() > 0);
        assertTrue(MainActivity.getNavigationBarHeight() > 0);
    }

    @Test
    public void batteryBroadcastReachesUnity() {
        // Level 45 of scale 100 reaches Unity as 0.45.
        game.get().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        idle();
        assertTrue(messages().contains("SDKMan BatterCallBack 0.45"));
    }

    @Test
    public void vibrateTakesMillisecondsFallsBackToASecondAndRefusesNull() {
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) game.get().getSystemService(Context.VIBRATOR_SERVICE));
        // "300" vibrates 300 ms; "abc" is not a number and falls back to 1000 ms; null returns
        // false without vibrating, so the 200 ms of the call before stays the last duration.
        assertTrue(MainActivity.GetVibrateService("300"));
        assertEquals(300, vibrator.getMilliseconds());
        assertTrue(MainActivity.GetVibrateService("abc"));
        assertEquals(1000, vibrator.getMilliseconds());
        MainActivity.GetVibrateService("200");
        assertFalse(MainActivity.GetVibrateService(null));
        assertEquals(200, vibrator.getMilliseconds());
    }

    @Test
    public void clipboardGivesBackTextCopiedFromThreadWithoutLooper() throws Exception {
        // The copy is called from a plain thread with no Looper; idle() after join lets any work
        // it queued on the main looper run before the text is read back.
        Thread unity = new Thread(() -> MainActivity.CopyTextToClipboard("hello"));
        unity.start();
        unity.join();
        idle();
        assertEquals("hello", MainActivity.GetTextFromClipboard());
    }

    @Test
    public void orientationChangesAreSentOnce() {
        MainActivity activity = game.get();
        // Landscape and reverse landscape each send one change message, one with 0 and one with 1;
        // asking for reverse landscape again sends nothing, so two in all.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertTrue(MainActivity.IsOrientationLeft());
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        assertFalse(MainActivity.IsOrientationLeft());
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        assertEquals(2, messages().stream().filter(m -> m.startsWith("SDKMan SDKOrientationChange")).count());
        assertTrue(messages().contains("SDKMan SDKOrientationChange 0"));
        assertTrue(messages().contains("SDKMan SDKOrientationChange 1"));
    }

    @Test
    public void notchChecksAnswerWithoutVendorClassesAndWindowGoesFullScreen() {
        MainActivity activity = game.get();
        // None of the vendor notch classes exist here, so every check answers false.
        assertFalse(MainActivity.IsFullScreenCutout());
        assertFalse(MainActivity.HasNotchAtXiaoMi(activity));
        assertFalse(MainActivity.HasNotchAtHuaWei(activity));
        assertFalse(MainActivity.HasNotchAtVivo(activity));
        assertFalse(MainActivity.HasNotchAtOppo(activity));
        // getAttributes gives the window's own params object, so a copy keeps the flags from
        // before the call.
        WindowManager.LayoutParams before = new WindowManager.LayoutParams();
        before.copyFrom(activity.getWindow().getAttributes());
        MainActivity.setFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
        // The flags are unchanged, so the cutout setup adds no flag in this environment.
        assertEquals(before.flags, activity.getWindow().getAttributes().flags);
        activity.hideBottomUIMenu();
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // hideBottomUIMenu sets exactly these three flags and no others.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags);
    }
}
