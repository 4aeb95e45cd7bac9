/*
 * Checks the account, payment, role-data, exit, web page and screenshot calls that MainActivity
 * exposes to Unity, run against the game activity that GameTestBase starts. Each test calls a
 * static MainActivity method and lets queued work run with idle(). It then reads the answer from
 * messages(), compared as text such as "SDKMan LoginSuccessCallBack" plus its argument, or from
 * log lines found by tag and text with logged(). Some tests set MainActivity's static fields
 * directly to undo what start did.
 */
package com.UE.NGameTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.sqwan.msdk.api.SQAppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountSdkTest extends GameTestBase {
    /**
     * A 32-character lowercase hex field, then 1001 and 1, then any run of digits; matching the
     * shape lets each login or switch answer pass even though its first and last fields differ
     * between calls.
     */
    private static final String ACCOUNT = "[0-9a-f]{32},1001,1,\\d+";

    /**
     * Throws IndexOutOfBoundsException when nothing has been sent, so it is only used after a call
     * that answers.
     */
    private String last() {
        List<String> sent = messages();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void initSendsGidAndPidOnceAndIsGuarded() {
        assertTrue(MainActivity.IsInitSucced());
        // Init already succeeded during start, so this call must add no second init callback.
        MainActivity.SDKInit();
        idle();
        // Clearing both flags lets init run again; the two calls that follow come before any
        // idle(), and only one of them may get through.
        MainActivity.InitSucced = false;
        MainActivity.Initing = false;
        MainActivity.SDKInit();
        MainActivity.SDKInit();
        idle();
        // Two in all: the one sent at start and one from the pair of calls after the reset.
        long inits = messages().stream().filter(m -> m.equals("SDKMan InitSuccessCallBack 1001,1")).count();
        assertEquals(2, inits);
    }

    @Test
    public void receiverNameRedirectsLaterMessages() {
        // Later answers go to GameRoot instead of SDKMan; the logout answer is read with no
        // idle(), so it has to be sent during the call itself.
        MainActivity.SDKSetReceiverName("GameRoot");
        MainActivity.SDKLogout();
        assertEquals("GameRoot LogoutSuccessCallBack success", last());
    }

    @Test
    public void loginQueriesUpdateThenAnswersAccount() {
        MainActivity.SDKLogin();
        idle();
        // The UEAndroid line with result= shows that the update query ran before the account was
        // answered.
        assertTrue(logged("UEAndroid", "result="));
        assertTrue(last().matches("SDKMan LoginSuccessCallBack " + ACCOUNT));
    }

    @Test
    public void changeAccountAnswersAnotherAccount() {
        MainActivity.SDKLogin();
        idle();
        String first = last();
        MainActivity.SDKChangeAccount();
        idle();
        assertTrue(last().matches("SDKMan LoginSuccessCallBack " + ACCOUNT));
        assertFalse(last().equals(first));
    }

    @Test
    public void personalCentreSwitchesAccountLogsOutAndTakesScreenshot() throws Exception {
        // Positive switches account, negative logs out and neutral takes a feedback screenshot,
        // each pressed on a dialog of its own.
        clickPersonalCentre(DialogInterface.BUTTON_POSITIVE);
        assertTrue(last().matches("SDKMan SwitchAccountSuccessCallBack " + ACCOUNT));
        clickPersonalCentre(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("SDKMan LogoutSuccessCallBack success", last());

        clickPersonalCentre(DialogInterface.BUTTON_NEUTRAL);
        View window = game.get().getWindow().getDecorView();
        String size = window.getWidth() + "x" + window.getHeight();
        // Polls up to 200 times with a 10 ms sleep, about two seconds at most, so the test waits
        // for the screenshot line instead of failing after one idle().
        for (int i = 0; i < 200 && !logged("SQwanCore", "feedback screenshot"); i++) {
            idle();
            Thread.sleep(10);
        }
        // The line must carry the decor view's width and height as WIDTHxHEIGHT, so the capture is
        // taken at the window's size.
        assertTrue(logged("SQwanCore", "feedback screenshot " + size));
    }

    private void clickPersonalCentre(int button) {
        // Each press opens a new personal-centre dialog, which must be showing before its button
        // is clicked.
        MainActivity.SDKShowPersonal();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void payAnswersUnpaidAndMalformedNumbersMakeNoPayCall() {
        // With well-formed numbers the pay runs but is not completed, so a PayFailCallBack is the
        // last answer.
        MainActivity.SDKPay("o1", "Gems", "gem", "s1", "S1", "x", "r1", "Hero", "30", "6.0", "10");
        idle();
        assertEquals("SDKMan PayFailCallBack pay not completed", last());
        int sent = messages().size();
        // "thirty" in the ninth argument cannot be parsed; the NumberFormatException surfaces from
        // idle(), so the parse runs in queued work, and it must happen before any message is sent
        // or any pay is logged.
        MainActivity.SDKPay("o2", "Gems", "gem", "s1", "S1", "x", "r1", "Hero", "thirty", "6.0", "10");
        try {
            idle();
            fail("a malformed level is not parsed");
        } catch (NumberFormatException expected) {
        }
        assertEquals(sent, messages().size());
        assertFalse(logged("SQwanCore", "pay o2"));
    }

    @Test
    public void roleAndStatisticsDataReachSdkAndNullBreakPointIsRefused() {
        MainActivity.SDKCreateRole("s1", "S1", "r1", "Hero", "1", "0", "Guild", "0", "100", "200");
        MainActivity.SDKSubmitData("s1", "S1", "r1", "Hero", "2", "0", "Guild", "0", "100", "200");
        MainActivity.SDKUpgradeData("s1", "S1", "r1", "Hero", "3", "0", "Guild", "0", "100", "300");
        MainActivity.SDKSubmitStatisticsinfo();
        idle();
        assertTrue(logged("SQwanCore", "creatRoleInfo"));
        // -1 is none of the arguments given, so one of the three calls logs -1 in place of its
        // last argument.
        assertTrue(logged("SQwanCore", "roleLevelMTime=-1"));
        assertTrue(logged("SQwanCore", "roleLevelMTime=200"));
        assertTrue(logged("SQwanCore", "roleLevelMTime=300"));
        for (String key : new String[] {"serverId=s1", "serverName=S1", "roleId=r1", "roleName=Hero",
                "roleLevel=3", "balance=0", "partyName=Guild", "vipLevel=0", "roleCTime=100"}) {
            assertTrue(key, logged("SQwanCore", "upgradeRoleInfo") && logged("SQwanCore", key));
        }
        assertTrue(logged("SQwanCore", "submitStatisticsInfo consume"));
        // The submit-data answer carries an empty argument after the trailing space.
        assertEquals("SDKMan SubmitDataCallBack ", last());

        // A null type is refused with an error line under its own tag.
        MainActivity.SDKDataBreakPoint(null, "x");
        assertTrue(logged("UE-Java-SDKDataBreakPoint", "error type is null"));
    }

    @Test
    public void exitDialogCancelKeepsGameAndConfirmEndsProcess() {
        assertTrue(MainActivity.ISSDKExitGame());
        MainActivity.SDKExitGame();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(logged("UE-Java-SDKExitGame:", "exitGame fail"));
        assertFalse(game.get().isFinishing());

        MainActivity.SDKExitGame();
        idle();
        // Turns System.exit into a SecurityException naming the status; the empty checkPermission
        // lets every other check pass while the manager is installed, and the finally removes it
        // so later tests run without it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            fail("confirm ends the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void appConfigHoldsSdkConfigOnFirstCall() throws Exception {
        Field field = MainActivity.class.getDeclaredField("config");
        field.setAccessible(true);
        // Clearing the static config makes SDKGetAppConfig fill it on this call; its values match
        // the ids read at start.
        field.set(null, null);
        MainActivity.SDKGetAppConfig();
        idle();
        SQAppConfig config = (SQAppConfig) field.get(null);
        assertEquals("1001", config.getGameid());
        assertEquals("1", config.getPartner());
        assertEquals("sy_00001", config.getRefer());
    }

    @Test
    public void webPageAndPersonalCentreOpen() {
        MainActivity.SDKShowSQWeb();
        idle();
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web.isShowing());
        // The page is shown in a dialog, and its WebView is found by walking the dialog's view
        // tree.
        WebView page = findWebView(web.getWindow().getDecorView());
        assertEquals("http://37.com.cn", shadowOf(page).getLastLoadedUrl());
        MainActivity.SDKShowPersonal();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Depth-first in child order: returns the first WebView found, or null when the tree holds
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // The media store decodes the file with ImageDecoder.
    public void screenCaptureAndGallerySaveWriteThePng() throws Exception {
        Bitmap shot = MainActivity.captureScreen(game.get());
        assertNotNull(shot);
        String path = MainActivity.saveImageToGallery(game.get(), shot);
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(new File(path))) {
            assertEquals(8, in.read(head));
        }
        // A PNG file starts with an 8-byte signature whose bytes 1 to 3 spell PNG, so this shows
        // the saved file is PNG data.
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
    }
}
