/*
 * Starts the game as Android does (MyApplication, then the manifest's launcher activity) before
 * each test and collects what Unity is sent.
 */
package com.UE.NGameTest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Everything printed while a test runs lands here and is never cleared; messages() parses the
     * whole buffer on each call.
     */
    private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
    private PrintStream stdout;
    protected ActivityController<MainActivity> game;

    @Before
    public void startGame() {
        // These are static on MainActivity, so each launch starts from known values; "SDKMan" is
        // the object name the tests match in messages.
        MainActivity.InitSucced = false;
        MainActivity.Initing = false;
        MainActivity.SDKMan = "SDKMan";
        // The real stdout is saved before the swap so restoreOut can put it back.
        stdout = System.out;
        // Autoflush pushes each println into the buffer at once, so a message is visible as soon
        // as it is printed.
        System.setOut(new PrintStream(unity, true));
        // setup runs create, start and resume; idle then runs whatever those posted to the main
        // looper.
        game = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        idle();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    protected static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Unity has been sent, one "object method message" each. */
    protected List<String> messages() {
        List<String> sent = new ArrayList<>();
        // Lines without the prefix are skipped, e.g. "UnitySendMessage SDKMan IsVideoPlayerFinlish
        // finish" gives "SDKMan IsVideoPlayerFinlish finish".
        for (String line : unity.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage ")) {
                sent.add(line.substring("UnitySendMessage ".length()));
            }
        }
        return sent;
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches a substring of any entry logged under the tag, not the whole message.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
