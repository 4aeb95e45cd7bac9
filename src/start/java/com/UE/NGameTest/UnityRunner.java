/*
 * Starts the game under Robolectric, the Android host: MyApplication and then the manifest's
 * launcher activity, as Android launches them. It then plays the Unity engine's part from the
 * call file named by -Dcalls, one call a line, "Name|arg|arg..." ("#" starts a comment):
 * MainActivity's method of that name and argument count runs, static or on the running activity
 * (Unity's currentActivity), with each argument converted to the parameter's type (String, int,
 * long, float, boolean; "null" passes null for a String). The host's and the user's parts:
 *   wait|N      advance the clock N seconds and deliver the alarms that fall due
 *   click|TEXT  press the button with that text in the dialog on top; Allow or Deny
 *               answers the system's permission dialog
 *   tap         click the clickable view of the activity on top
 * It prints each call, its answer, the app's log lines, the UnitySendMessage lines and the
 * notifications posted. Activities that the app starts are launched over the game, their
 * surfaces created; finished ones are destroyed. The media of the video player last one second.
 * Unless -Dlebian.pack.url names one, a resource pack is made in a temporary file for the run.
 */
package com.UE.NGameTest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class UnityRunner {
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<Integer> shownNotifications = new HashSet<>();
    private final Set<Dialog> announcedDialogs = new HashSet<>();
    /** The system's permission dialog while it waits for click|Allow or click|Deny. */
    private Intent permissionDialog;
    /** How far wait has moved the clock past the machine's. */
    private long waitedMillis;

    /** Thrown in place of the JVM's exit, so that the run can say the process ended. */
    private static class ProcessEnded extends SecurityException {
        final int status;

        ProcessEnded(int status) {
            this.status = status;
        }
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) {
            return;
        }
        List<String> lines = Files.readAllLines(Paths.get(calls));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (!NOT_THE_APP.contains(item.tag)) {
                System.out.println(levelName(item.type) + "/" + item.tag + ": " + item.msg);
            }
        }
        ShadowLog.stream = new PrintStream(new AppLogLines(System.out), true);
        if (System.getProperty("lebian.pack.url") == null) {
            File pack = File.createTempFile("res", ".pack");
            pack.deleteOnExit();
            byte[] bytes = new byte[200 * 1024];
            new Random().nextBytes(bytes);
            Files.write(pack.toPath(), bytes);
            System.setProperty("lebian.pack.url", pack.toURI().toString());
            System.out.println("resource pack " + pack + ", " + bytes.length + " bytes");
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessEnded(status);
            }
        });
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The device's battery state, which a receiver of this sticky broadcast gets at once.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra("level", 80).putExtra("scale", 100));
            launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            settle();
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    step(line.split("\\|", -1));
                    settle();
                } catch (Throwable t) {
                    Throwable cause = t;
                    while (!(cause instanceof ProcessEnded) && cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    if (cause instanceof ProcessEnded) {
                        System.out.println("process ended, status " + ((ProcessEnded) cause).status);
                        return;
                    }
                    System.out.println("! " + (t instanceof InvocationTargetException ? t.getCause() : t));
                }
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void step(String[] parts) throws Exception {
        switch (parts[0]) {
            case "wait":
                long millis = Long.parseLong(parts[1]) * 1000;
                waitedMillis += millis;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
                // The code's alarms are RTC ones, due by the wall clock that wait moves on.
                ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment
                        .getApplication().getSystemService(Context.ALARM_SERVICE));
                for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                    if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + waitedMillis) {
                        alarms.fireAlarm(alarm);
                    }
                }
                break;
            case "click":
                if (permissionDialog != null && (parts[1].equals("Allow") || parts[1].equals("Deny"))) {
                    answerPermissions(parts[1].equals("Allow"));
                    break;
                }
                Dialog dialog = null;
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    if (shown.isShowing()) {
                        dialog = shown;
                    }
                }
                View button = dialog == null ? null : find(dialog.getWindow().getDecorView(), parts[1]);
                if (button == null) {
                    System.out.println("! no button " + parts[1] + " in a dialog on top");
                } else {
                    button.performClick();
                }
                break;
            case "tap":
                View target = find(top().getWindow().getDecorView(), null);
                if (target == null) {
                    System.out.println("! nothing to tap");
                } else {
                    target.performClick();
                }
                break;
            default:
                call(parts);
        }
    }

    private void call(String[] parts) throws Exception {
        int count = parts.length - 1;
        for (Method method : MainActivity.class.getDeclaredMethods()) {
            if (!method.getName().equals(parts[0]) || method.getParameterCount() != count) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[count];
            for (int i = 0; i < count; i++) {
                args[i] = convert(parts[i + 1], types[i]);
            }
            method.setAccessible(true);
            Object target = Modifier.isStatic(method.getModifiers()) ? null : UnityPlayer.currentActivity;
            Object result = method.invoke(target, args);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            return;
        }
        System.out.println("! MainActivity has no method " + parts[0] + " taking " + count + " arguments");
    }

    private static Object convert(String text, Class<?> type) {
        if (type == String.class) {
            return text.equals("null") ? null : text;
        } else if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        throw new IllegalArgumentException("no conversion to " + type);
    }

    /** Runs what the calls left queued, as the devices's loopers and other threads would. */
    private void settle() throws Exception {
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    permissionDialog = started;
                    System.out.println("permission dialog: " + Arrays.toString(started.getStringArrayExtra(
                            PERMISSION_NAMES)) + " (click|Allow or click|Deny)");
                } else {
                    launch(started);
                }
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    finish(controller);
                }
            }
            showNotifications();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && announcedDialogs.add(dialog)) {
                    List<String> buttons = new ArrayList<>();
                    for (View view : views(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                        if (view instanceof Button && view.isShown()) {
                            buttons.add(((Button) view).getText().toString());
                        }
                    }
                    System.out.println("dialog shown, buttons " + buttons);
                }
            }
            Thread.sleep(40);
        }
    }

    /** Answers the permission dialog as the system does, through the activity's result. */
    private void answerPermissions(boolean allow) {
        String[] names = permissionDialog.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent().putExtra(PERMISSION_NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Intent request = permissionDialog;
        permissionDialog = null;
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, answer);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        surfaces(controller.get(), true);
    }

    private void finish(ActivityController<? extends Activity> controller) {
        boolean onTop = controller == stack.get(stack.size() - 1);
        surfaces(controller.get(), false);
        controller.pause().stop().destroy();
        stack.remove(controller);
        if (onTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    private void showNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            if (shownNotifications.add(posted.getId())) {
                Notification notification = posted.getNotification();
                System.out.println("notification " + posted.getId() + ": "
                        + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                        + ", sound " + notification.sound);
            }
        }
    }

    /** The first view showing text (or, with null, the first clickable view) in the tree. */
    private static View find(View root, String text) {
        for (View view : views(root, new ArrayList<>())) {
            if (text == null ? view.isClickable()
                    : view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    private static List<View> views(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Tells the window's surface views that their surface is created, or destroyed. */
    private static void surfaces(Activity activity, boolean created) {
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof SurfaceView) {
                SurfaceHolder holder = ((SurfaceView) view).getHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(
                        shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                    if (created) {
                        callback.surfaceCreated(holder);
                    } else {
                        callback.surfaceDestroyed(holder);
                    }
                }
            }
        }
    }

    private static String levelName(int level) {
        return String.valueOf("??VDIWEA".charAt(level));
    }

    /** Tags of the crash reporter's, the test monitor's and the framework's own log lines. */
    private static final Set<String> NOT_THE_APP = new HashSet<>(Arrays.asList(
            "CrashReport", "LifecycleMonitor", "MediaPlayer", "WindowOnBackDispatcher", "OverlayConfig"));

    /** Passes the app's log lines on, with their stack traces. */
    private static class AppLogLines extends OutputStream {
        private final PrintStream out;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();
        private boolean skipping;

        AppLogLines(PrintStream out) {
            this.out = out;
        }

        @Override
        public synchronized void write(int b) throws IOException {
            if (b != '\n') {
                line.write(b);
                return;
            }
            String text = line.toString("UTF-8");
            line.reset();
            if (text.matches("^[VDIWEA]/.*?: .*")) {
                skipping = NOT_THE_APP.contains(text.substring(2, text.indexOf(": ")));
            }
            if (!skipping) {
                out.println(text);
            }
        }
    }
}
