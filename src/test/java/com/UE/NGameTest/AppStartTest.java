/*
 * Checks start-up: the application class and what its start logs, then the game activity's config,
 * screen size, SDK init and lifecycle up to destroy. The CPU readers are checked against this
 * machine's own files, read again here by the same rules.
 */
package com.UE.NGameTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class AppStartTest extends GameTestBase {
    @Test
    public void applicationInstallsMultiDexAndStartsSdkBaseAndBugly() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(logged("MultiDex", "Installing application"));
        assertTrue(logged("SQwanCore", "SQApplication onCreate"));
        // Bugly keeps its state for the JVM, so an app started after another tells it was already.
        assertTrue(logged("CrashReportInfo", "Bugly initialization finished")
                || logged("CrashReport", "[init] initial Multi-times"));
    }

    @Test
    public void gameStartReadsConfigInitsSdkAndFollowsLifecycle() {
        MainActivity activity = game.get();
        assertEquals(MainActivity.class.getName(), launcher().getComponent().getClassName());
        // 320 by 470 is the screen the test environment reports; gid, pid and referer come from
        // the config the game reads at start.
        assertEquals(320, MainActivity.SDKGetScreenWidth());
        assertEquals(470, MainActivity.SDKGetScreenHeight());
        assertEquals("1001", MainActivity.gid);
        assertEquals("1", MainActivity.pid);
        assertEquals("sy_00001", MainActivity.referer);
        assertTrue(messages().contains("SDKMan InitSuccessCallBack 1001,1"));
        assertTrue(logged("PushManager", "push started"));
        assertTrue(logged("SQwanCore", "onResume"));
        // The battery receiver is registered while the activity lives and gone after destroy.
        assertTrue(registered(activity.mReceiver));

        game.pause().stop().destroy();
        assertTrue(logged("SQwanCore", "onDestroy"));
        assertFalse(registered(activity.mReceiver));
    }

    /**
     * Matches by identity and needs the battery action in the filter, so the same receiver
     * registered only for other actions does not count.
     */
    private static boolean registered(BroadcastReceiver receiver) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == receiver && wrapper.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cpuToolsReadThisMachinesFiles() throws Exception {
        String dir = "/sys/devices/system/cpu/cpu0/cpufreq/";
        // The current frequency can change between two reads, so only whether it is zero is
        // compared; max and min are fixed values.
        assertEquals(frequency(dir + "scaling_cur_freq") == 0, UECPUTools.GetCurCpuFreq() == 0);
        assertEquals(frequency(dir + "cpuinfo_max_freq"), UECPUTools.GetMaxCpuFreq());
        assertEquals(frequency(dir + "cpuinfo_min_freq"), UECPUTools.GetMinCpuFreq());
        List<String> hardware = new ArrayList<>();
        List<String> model = new ArrayList<>();
        // Same rule as GetCpuName: the first Hardware value wins, else the first model name, else
        // an empty string.
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
            if (line.startsWith("Hardware")) {
                hardware.add(line.substring(line.indexOf(':') + 1).trim());
            } else if (line.startsWith("model name")) {
                model.add(line.substring(line.indexOf(':') + 1).trim());
            }
        }
        String expected = !hardware.isEmpty() ? hardware.get(0) : !model.isEmpty() ? model.get(0) : "";
        assertEquals(expected, UECPUTools.GetCpuName());
    }

    /**
     * 0 for an unreadable file, as ReadFreq gives; a readable file with a bad first line throws
     * here and fails the test instead.
     */
    private static int frequency(String path) throws Exception {
        if (!new File(path).canRead()) {
            return 0;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Integer.parseInt(reader.readLine().trim());
        }
    }
}
