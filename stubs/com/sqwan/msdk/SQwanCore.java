/*
 * Stand-in for the account, payment and SDK-screen service, a sign-in and billing service that
 * is not rebuilt here. init succeeds; login and changeAccount answer a local account whose gid
 * and pid come from the SDK's config asset 37wan_config.xml; pay always fails, as a service that
 * took no payment; the exit, personal-centre and web screens are plain dialogs; role and
 * statistics data and the lifecycle calls are only logged.
 */
package com.sqwan.msdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.sqwan.msdk.api.SQAppConfig;
import com.sqwan.msdk.api.SQResultListener;
import com.sqwan.msdk.api.tool.IScreenshotListener;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stands in, as one shared instance, for the account and payment SDK the game calls: init and
 * login call the listener's onSuccess at once, and login keeps reusing one account until the
 * personal dialog's Log out clears it. changeAccount and Switch account each make a new account
 * whose userid counts up from 10001, with gid and pid read from the config asset through the
 * context last given to init, login or changeAccount. pay always calls onFailture, the exit and
 * personal screens are button dialogs that answer through the listeners, and most other calls only
 * log.
 */
public class SQwanCore {
    private static final String TAG = "SQwanCore";
    private static final SQwanCore instance = new SQwanCore();

    private Context context;
    private Bundle account;
    private int accounts;
    private SQResultListener switchAccountListener;
    private SQResultListener backToGameLoginListener;
    private IScreenshotListener screenshotListener;

    public static SQwanCore getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        Log.i(TAG, "setDebug " + debug);
    }

    public void init(Context context, String appKey, SQResultListener listener) {
        this.context = context;
        Log.i(TAG, "init " + appKey);
        listener.onSuccess(new Bundle());
    }

    public void login(Context context, SQResultListener listener) {
        this.context = context;
        if (account == null) {
            account = newAccount();
        }
        Log.i(TAG, "login " + account.getString("userid"));
        listener.onSuccess(account);
    }

    public void changeAccount(Context context, SQResultListener listener) {
        this.context = context;
        account = newAccount();
        Log.i(TAG, "changeAccount " + account.getString("userid"));
        listener.onSuccess(account);
    }

    private Bundle newAccount() {
        SQAppConfig config = getAppConfig();
        Bundle bundle = new Bundle();
        bundle.putString("token", UUID.randomUUID().toString().replace("-", ""));
        bundle.putString("gid", config.getGameid());
        bundle.putString("pid", config.getPartner());
        bundle.putString("userid", String.valueOf(10000 + ++accounts));
        return bundle;
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        switchAccountListener = listener;
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        backToGameLoginListener = listener;
    }

    public void setScreenshotListener(IScreenshotListener listener) {
        screenshotListener = listener;
    }

    public void pay(Context context, String orderId, String productName, String coinName,
            String serverId, String serverName, String extra, String roleId, String roleName,
            int roleLevel, float money, int rate, SQResultListener listener) {
        Log.i(TAG, "pay " + orderId + " " + productName + " " + money + " role " + roleId
                + " level " + roleLevel + " rate " + rate);
        listener.onFailture(-1, "pay not completed");
    }

    public void showExitDailog(Context context, final SQResultListener listener) {
        new AlertDialog.Builder(context)
                .setMessage("Exit the game?")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(new Bundle());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailture(0, "cancel");
                    }
                })
                .show();
    }

    public void showSQWebDialog(String url) {
        Log.i(TAG, "showSQWebDialog " + url);
        Dialog dialog = new Dialog(context);
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        dialog.setContentView(webView);
        dialog.show();
    }

    public void showSQPersonalDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Personal centre")
                .setPositiveButton("Switch account", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        account = newAccount();
                        switchAccountListener.onSuccess(account);
                    }
                })
                .setNegativeButton("Log out", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        account = null;
                        backToGameLoginListener.onSuccess(new Bundle());
                    }
                })
                .setNeutralButton("Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The game's listener waits for the UI thread, so it is asked from a worker.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap shot = screenshotListener.createScreenshot();
                                Log.i(TAG, "feedback screenshot " + (shot == null ? "none"
                                        : shot.getWidth() + "x" + shot.getHeight()));
                            }
                        }).start();
                    }
                })
                .show();
    }

    public void creatRoleInfo(HashMap<String, String> infos) {
        Log.i(TAG, "creatRoleInfo " + infos);
    }

    public void submitRoleInfo(HashMap<String, String> infos) {
        Log.i(TAG, "submitRoleInfo " + infos);
    }

    public void upgradeRoleInfo(HashMap<String, String> infos) {
        Log.i(TAG, "upgradeRoleInfo " + infos);
    }

    public void submitStatisticsInfo(String type, String data) {
        Log.i(TAG, "submitStatisticsInfo " + type + " " + data);
    }

    /** Reads gameid, partner and referer from the config asset; unset before init. */
    public SQAppConfig getAppConfig() {
        String[] values = new String[3];
        String[] tags = {"gameid", "partner", "referer"};
        if (context != null) {
            try (InputStream in = context.getAssets().open("37wan_config.xml")) {
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                for (int i = 0; i < tags.length; i++) {
                    NodeList nodes = document.getElementsByTagName(tags[i]);
                    if (nodes.getLength() > 0) {
                        values[i] = nodes.item(0).getTextContent().trim();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "config asset: " + e);
            }
        }
        return new SQAppConfig(values[0], values[1], values[2]);
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
