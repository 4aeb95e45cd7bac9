/*
 * Bridges a Unity game to an account, payment and push SDK, a resource-download SDK and assorted
 * Android device queries, all through static methods the Unity side calls by name. onCreate must
 * run first: it fills the shared static activity and context and the gid/pid/referer values, then
 * registers the battery receiver and the SDK listeners. Most SDK calls are posted to the main
 * thread, and their outcomes go back to Unity with UnityPlayer.UnitySendMessage on the GameObject
 * named in SDKMan. Init state, the clipboard, the screenshot bitmap, screen size and orientation
 * live in static fields that the methods share.
 */
package com.UE.NGameTest;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.excelliance.lbsdk.IQueryUpdateCallback;
import com.excelliance.lbsdk.LebianSdk;
import com.excelliance.lebianapi.LebianApi;
import com.igexin.sdk.PushManager;
import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.SQAppConfig;
import com.sqwan.msdk.api.SQResultListener;
import com.sqwan.msdk.api.tool.IScreenshotListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class MainActivity extends UnityPlayerActivity
{
    /**
     * Set only in onCreate, so every static helper that uses activity, sMainActivity or context
     * throws a NullPointerException if called before the activity has been created.
     */
    static Activity activity;
    static MainActivity sMainActivity;
    /**
     * Name of the Unity GameObject that receives every callback message; SDKSetReceiverName
     * replaces it for all later messages.
     */
    static String SDKMan = "SDKMan";
    static String appname= "新剑与魔法";
    public static String Msg = "";
    /**
     * Together these two flags make SDKInit start at most one SDK init at a time: success leaves
     * both true, and failure clears both so a later SDKInit call can retry.
     */
    public static boolean InitSucced = false;
    public static boolean Initing = false;
    /**
     * Running id passed to AlarmReceiver.startAlarm; LocalNotify post-increments it, so the first
     * notification gets 0, the next 1, and so on.
     */
    private static int ID=0;
    /**
     * Filled only by the newer-API branch of CopyTextToClipboard; GetTextFromClipboard reads
     * nothing until that branch has run once.
     */
    private static ClipboardManager clipboard = null;
    /**
     * True after a landscape request and false after a reverse-landscape request, as set in
     * setRequestedOrientation; read through IsOrientationLeft.
     */
    private static boolean IsOrientationLandscapeLeft = false;

    private static DocumentBuilderFactory dbFactory = null;
    private static DocumentBuilder db = null;
    /**
     * Feature mask that HasNotchAtVivo passes to the reflective isFeatureSupport call.
     */
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;// 是否有凹口
    /**
     * Flag that setFullScreenWindowLayoutInDisplayCutout adds through the reflective addHwFlags
     * call on the window's layout parameters.
     */
    public static final int FLAG_NOTCH_SUPPORT=0x00010000;
    private static Document document = null;
    /**
     * Stay -1 until initScreenSize succeeds, so SDKGetScreenWidth and SDKGetScreenHeight report -1
     * before onCreate or after a failed display query.
     */
    private static int mScreenWidth = -1;
    private static int mScreenHeight = -1;
    private static boolean mIsSendDLCurrentNum = true;
    private static int mCurrentDLPorproty = 0;
    /**
     * Monitor shared by the SDK screenshot callback, which waits on it, and the UI-thread capture
     * runnable, which notifies it after storing the bitmap.
     */
    private static Object mLock = new Object();

    private static final String TAG = "UEAndroid";
    //声音大小
    private static AudioManager audioManager = null;
    static Context context;
    /**
     * Defaults of "1" stay in place unless AssetGetPidAndGid reads the asset; gid and pid are sent
     * to Unity in InitSuccessCallBack as "gid,pid".
     */
    public static String gid = "1";
    public static String pid = "1";
    public static String referer = "1";

    /**
     * Holds the last duration in milliseconds used by GetVibrateService; it is reset to 1000 when
     * the requested value does not parse.
     */
    private static long vibrateTime = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
	  {
		    super.onCreate(savedInstanceState);
        // Runs before activity and context are set, which is fine because initScreenSize uses only
        // this instance's window manager.
        initScreenSize();
        activity = this;
        sMainActivity = this;
		    // context must be set before AssetGetPidAndGid and SDKInit below, since both read it;
		    // the init callback also reads gid and pid, so the asset is parsed first.
		    context = this;

		    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // These locals are only logged and do not change the values initScreenSize stored.
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        float density = dm.density;
        float densityDpi = dm.densityDpi;

        Log.e(TAG,screenWidth+"  "+screenHeight+" "+density+"  "+densityDpi);
      // Requests cut-out drawing on the window before any content is shown; on devices without the
      // vendor class the call only logs and returns.
      setFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
      AssetGetPidAndGid();

      // The debug flag is set from a posted runnable, so it takes effect after onCreate returns,
      // once the main looper reaches it.
      new Handler(Looper.getMainLooper()).post(new Runnable()
      {
          @Override
          public void run()
          {
              SQwanCore.getInstance().setDebug(false);
          }
      });

		    try
        {
            IntentFilter filter = new IntentFilter();

            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Registering for the sticky battery-changed action delivers the current battery level
            // to mReceiver at once, then again on every change until onDestroy unregisters it.
            registerReceiver(mReceiver, filter);
            // SDKInit and the three listener registrations below all post to the main thread, so
            // they run in this order after onCreate finishes.
            SDKInit();
            SwitchAccountLogin();
            SDKLogoutLogin();
            SDKShowScreenShot();
            PushManager.getInstance().initialize(activity, null);
            // Registers the download-progress callback once; from then on each progress report is
            // forwarded to Unity as DownloadProportionCallBack.
            SDKLBCurrentDownload();
        } catch (Exception ex)
        {
            // Any failure in this block only logs, so steps after the failing call are skipped and
            // the activity still starts.
            Log.e(TAG, "onCreate: "+ex.toString());
        }

  	}

    /**
     * Ends the app by killing its own process, so the lifecycle callbacks that would forward
     * onStop and onDestroy to the SDK are not run.
     */
    public static void QuitUnity()
    {
        android.os.Process.killProcess(android.os.Process.myPid());
        activity.finish();
        System.exit(0);
    }

    /**
     * Converts each battery broadcast into a ratio for Unity; "level" and "scale" default to -1
     * when an extra is missing.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", -1);
            int maxlevel = intent.getIntExtra("scale", -1);
            SendBatterLevel(level, maxlevel);
        }
    };

    /**
     * Unregisters the battery receiver and clears mReceiver, so onDestroy does not unregister it a
     * second time; calling unregisterReceiver on a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void UnRegisterReceiver(){
        unregisterReceiver(mReceiver);
        mReceiver = null;
    }


	/**
	 * Redirects all later UnitySendMessage calls in this class to the given GameObject name.
	 */
	public static void SDKSetReceiverName(String SCtype)
	{
        Log.e(TAG, "SDKSetReceiverName: "+SCtype );
		SDKMan = SCtype;
	}

	public static void SDKInit()
	{

		// The check and the set of Initing are not synchronized, so the guard assumes SDKInit is
		// called from one thread at a time.
		if (!InitSucced&&!Initing) {

            Initing = true;
            Log.e(TAG,"begin SDKInit!");
			// The init runs later on the main thread, so "end SDKInit!" is logged before the SDK
			// has reported success or failure.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
                    Log.e(TAG,"调用sdk初始化");
					SQwanCore.getInstance().init(context,"YOUR_SQWAN_APP_KEY",new SQResultListener(){
						@Override
						public void onSuccess(Bundle bundle)
						{
                            // Both flags end up true on success, so later SDKInit calls do nothing
                            // and IsInitSucced returns true.
                            InitSucced =true;
							Initing = true;
							Log.e(TAG,"init  success");

                            // Sends gid and pid joined by a comma, for example "1,1" when the
                            // asset was not read.
                            UnityPlayer.UnitySendMessage(SDKMan, "InitSuccessCallBack",gid+","+pid);
                        Log.e(TAG,"init success end");
						}

						@Override
						public void onFailture(int code, String mString)
						{
							// Clearing both flags reopens the guard in SDKInit so that Unity can
							// call it again after InitFailCallBack.
							InitSucced = false;
                            Initing = false;
							Log.e(TAG,"init fail :"+mString);

                            UnityPlayer.UnitySendMessage(SDKMan, "InitFailCallBack",mString);
						}
					});
				}
			});
            Log.e(TAG,"end SDKInit!");
		}

	}

    public static boolean IsInitSucced()
    {
        return InitSucced;
    }

    /**
     * Registers a listener that fires when the user switches account from inside the SDK's own UI;
     * results reach Unity as SwitchAccountSuccessCallBack or SwitchAccountFailCallBack.
     */
    public static void SwitchAccountLogin()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                SQwanCore.getInstance().setSwitchAccountListener(new SQResultListener(){
                    @Override
                    public void onSuccess(Bundle bundle)
                    {
                        Log.e("UE-Java-SwitchAccountLogin:","切换账号成功");
                        Log.e("UE-Java-SwitchAccountLogin:", "\n gid:"+bundle.getString("gid")  +"\n pid:"+bundle.getString("pid")  +"\n userid:"+bundle.getString("userid") );
                        // This local Msg shadows the static field; the string is
                        // "token,gid,pid,userid", and any missing key appears as the text null.
                        String Msg = bundle.getString("token") + "," + bundle.getString("gid")+","+ bundle.getString("pid")+","+ bundle.getString("userid");
                        UnityPlayer.UnitySendMessage(SDKMan, "SwitchAccountSuccessCallBack", Msg);

                    }

                    @Override
                    public void onFailture(int i, String msg) {
                        Log.e("UE-Java-SwitchAccountLogin:","switchAccountLogin fail!");
                        UnityPlayer.UnitySendMessage(SDKMan, "SwitchAccountFailCallBack",msg);
                    }
                });
            }
        });
    }



	/**
	 * Registers the listener the SDK calls when the user goes back to the game's login, telling
	 * Unity through LogoutSuccessCallBack with "success" or LogoutFailCallBack with the SDK
	 * message.
	 */
	public static void SDKLogoutLogin()
	{
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
			@Override
			public void run()
			{
                SQwanCore.getInstance().setBackToGameLoginListener(new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        Log.e("UE-Java-SDKLogoutLogin:","logutlogin success!");

                        UnityPlayer.UnitySendMessage(SDKMan,"LogoutSuccessCallBack","success");
                    }

                    @Override
                    public void onFailture(int i, String msg) {
                        Log.e("UE-Java-SDKLogoutLogin:","logoutlogin failture");
                        UnityPlayer.UnitySendMessage(SDKMan, "LogoutFailCallBack",msg);
                    }
                });
			}
        });
	}

	/**
	 * Always returns null; the game id is held in gid instead.
	 */
	public static String GetGameID()
	{

        return null;
	}

	public static String GetChannelID()
	{
		return null;
	}
    //基本数据打点
    public static void SDKDataBreakPoint(String type, String extention)
    {
        // Both arguments must be non-null; otherwise it logs an error and returns. Valid input is
        // only logged, not sent anywhere.
        if (type == null || extention == null)
        {
            Log.e("UE-Java-SDKDataBreakPoint", "error type is null or extention is null");
            return;
        }
        Log.e("UE-Java-SDKDataBreakPoint", "type :"+type+" extent="+extention);
    }

    public static void SDKLogin() {
        Log.e("UE-Java-SDKLogin", "succed");

        // The update query starts from the calling thread before the login is posted; its result
        // code is only logged and does not gate the login.
        LebianSdk.queryUpdate(activity, new IQueryUpdateCallback() {
            @Override
            public void onUpdateResult(int code) {
                Log.d(TAG, "result="+code);
            }
        }, null);
        // The login runs on the UI thread; the Unity message carries "token,gid,pid,userid" on
        // success or the SDK's message on failure.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SQwanCore.getInstance().login(context, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        String token=bundle.getString("token");
                        String gid= bundle.getString("gid");
                        String pid= bundle.getString("pid");
                        String userid = bundle.getString("userid");
                        Log.e("SDK-Java-SDKLogin:", " gid "+gid+"\n pid "+pid+"\n userid "+userid);
                        Log.e("SDK-Java-SDKLogin:","sdk login sucess");
                        String Msg = token + "," + gid +","+pid +","+ userid ;
                        UnityPlayer.UnitySendMessage(SDKMan, "LoginSuccessCallBack", Msg);

                    }

                    @Override
                    public void onFailture(int i, String msg) {
                        Log.e("SDK-Java-SDKLogin:","sdklogin fail");
                        UnityPlayer.UnitySendMessage(SDKMan, "LoginFailCallBack",msg);
                    }
                });
            }
        });

    }

	/**
	 * Reports through the same LoginSuccessCallBack and LoginFailCallBack names as SDKLogin, so
	 * Unity handles an account change exactly like a fresh login.
	 */
	public static void SDKChangeAccount()
	{
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SQwanCore.getInstance().changeAccount(context, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        Log.e("UE-Java-SDKChangeAccount:","changeaccount success");
                        String token=bundle.getString("token");
                        String gid= bundle.getString("gid");
                        String pid= bundle.getString("pid");
                        String userid = bundle.getString("userid");
                        String Msg = token + "," + gid +","+pid +","+ userid ;

                        Log.e("UE-Java-ChangeAccount:", " gid "+gid+"\n pid "+pid+"\n userid "+userid);
                        UnityPlayer.UnitySendMessage(SDKMan, "LoginSuccessCallBack", Msg);

                    }

                    @Override
                    public void onFailture(int i, String msg) {
                        Log.e("UE-Java-SDKChangeAccount:","changeaccount fail::"+msg);
                        UnityPlayer.UnitySendMessage(SDKMan, "LoginFailCallBack",msg);
                    }
                });
            }
        });


    }

	public static void SDKRoleInfo(String type, String playid, String rolename, String rolelevel, String viplevel, String serverid, String laborunion, String servername, String rolecreatetime, String rolelevelmtime)
	{

	}

	/**
	 * All parameters are strings from Unity; three of them are parsed to numbers inside the posted
	 * runnable before the SDK pay call.
	 */
	public static void SDKPay(String cporderid,String proname,String cpcoinname,String cpserviceid,String cpGameserverName,String cpextrainfo, String cproleid,String cprolename,String cprolelevel,String cpordermoney,String cporderrale)
	{
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // cprolelevel and cporderrale go through Integer.parseInt and cpordermoney through
                // Float.parseFloat, for example "30", "6.0" and "10"; a malformed value throws
                // NumberFormatException on the main thread and the pay call is not made.
                SQwanCore.getInstance().pay(context, cporderid, proname, cpcoinname,
                        cpserviceid, cpGameserverName, cpextrainfo, cproleid, cprolename,
                        Integer.parseInt(cprolelevel), Float.parseFloat(cpordermoney), Integer.parseInt(cporderrale),
                        new SQResultListener() {
                            @Override
                            public void onSuccess(Bundle bundle) {
                                Log.e("UE-Java-SDKPay:", "pay success");
                                UnityPlayer.UnitySendMessage(SDKMan, "PaySuccessCallBack","");
                            }

                            @Override
                            public void onFailture(int i, String msg) {
                                Log.e("UE-Java-SDKPay:","pay fail");
                                UnityPlayer.UnitySendMessage(SDKMan, "PayFailCallBack",msg);
                            }
                        });
            }
        });
    }

	public static void PlatformAccountCenter()
	{

	}

    /**
     * Does not call the SDK; it only tells Unity at once that the logout succeeded.
     */
    public static void SDKLogout()
    {
        Log.e("UE-Java-SDKLogout","ok");
        UnityPlayer.UnitySendMessage(SDKMan, "LogoutSuccessCallBack","success");
    }

	public static void SDKShowWindowManager(boolean isshow)
	{

	}

	/**
	 * Always returns true, telling the caller that SDKExitGame's dialog handles leaving the game.
	 */
	public static boolean ISSDKExitGame()
	{
        Log.e("UE-Java-SDKISSDKExitGame:","isSDKExitGame");
		return true;
	}

	/**
	 * Shows the SDK's exit dialog; confirming ends the JVM with System.exit(0), and a failure is
	 * only logged, so the game keeps running.
	 */
	public static void SDKExitGame()
	{
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SQwanCore.getInstance().showExitDailog(context, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        Log.e("UE-Java-SDKExitGame:", "exitGame sccess start!");
                        System.exit(0);

                        Log.e("UE-Java-SDKExitGame:", "exitGame sccess end!");
                    }

                    @Override
                    public void onFailture(int i, String msg) {
                        Log.e("UE-Java-SDKExitGame:", "exitGame fail");
                    }
                });
            }
        });
	}

	/**
	 * Copies the role fields into a map the SDK reads by fixed key names; the keys must keep this
	 * spelling.
	 */
	public static void SDKCreateRole(String serverId, String serverName, String roleId, String roleName, String roleLevel, String balance, String partyName, String vipLevel, String roleCTime, String roleLevelMTime)
	{
        HashMap<String, String> infos1 = new HashMap<>();
        infos1.put("serverId",serverId);
        infos1.put("serverName",serverName);
        infos1.put("roleId",roleId);
        infos1.put("roleName",roleName);
        infos1.put("roleLevel", roleLevel);
        infos1.put("balance",balance);


        infos1.put("partyName",partyName);
        infos1.put("vipLevel", vipLevel);
        infos1.put("roleCTime",roleCTime);
        // roleLevelMTime is always sent as "-1" here, whatever the roleLevelMTime argument holds.
        infos1.put("roleLevelMTime", "-1");

        // The map is built on the calling thread and handed to the SDK later on the main thread;
        // it is not touched after posting.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SQwanCore.getInstance().creatRoleInfo(infos1);
            }
        });
        String data = "serverid:"+serverId+",serverName:"+serverName+",roleid:"+roleId+",roleName:"+roleName+",rolelevel:"+roleLevel+",balance:"+balance+",partyName"+partyName+",vipLevel:"+vipLevel+",roleCTime:"+roleCTime+",roleLTime:-1";
        Log.e("UE-Java-SDKCreateRole:",data);

	}

	/**
	 * Same map layout as SDKCreateRole, but every field, including the level-change time, comes
	 * from the arguments and goes to submitRoleInfo.
	 */
	public static void SDKSubmitData(String serverId, String serverName, String roleId, String roleName, String roleLevel, String balance, String partyName, String vipLevel, String createRoleTime, String roleLevelTime)
	{
		HashMap<String, String> infos2 = new HashMap<>();
        infos2.put("serverId", serverId);
        infos2.put("serverName", serverName);
        infos2.put("roleId", roleId);
        infos2.put("roleName", roleName);
        infos2.put("roleLevel", roleLevel);
        infos2.put("balance", balance);

        infos2.put("partyName", partyName);
        infos2.put("vipLevel", vipLevel);
        infos2.put("roleCTime", createRoleTime);
        infos2.put("roleLevelMTime", roleLevelTime);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SQwanCore.getInstance().submitRoleInfo(infos2);
            }
        });

        String data = "serverid:"+serverId+",serverName:"+serverName+",roleid:"+roleId+",roleName:"+roleName+",rolelevel:"+roleLevel+",balance:"+balance+",partyName"+partyName+",vipLevel:"+vipLevel+",createRoleTime::"+createRoleTime+",roleLevelTime::"+roleLevelTime;
        Log.e("UE-Java-SDKsubmitData:",data);
	}

    /**
     * Same ten keys again, all taken from the arguments, sent through upgradeRoleInfo after a role
     * levels up.
     */
    public static void SDKUpgradeData(String serverId, String serverName, String roleId, String roleName, String roleLevel, String balance, String partyName, String vipLevel, String roleCTime, String roleLevelMTime)
    {
        HashMap<String, String> info3 = new HashMap<>();
        info3.put("serverId", serverId);
        info3.put("serverName", serverName);
        info3.put("roleId", roleId);
        info3.put("roleName", roleName);
        info3.put("roleLevel", roleLevel);
        info3.put("balance", balance);
        info3.put("partyName", partyName);
        info3.put("vipLevel", vipLevel);
        info3.put("roleCTime", roleCTime);
        info3.put("roleLevelMTime", roleLevelMTime);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SQwanCore.getInstance().upgradeRoleInfo(info3);
            }
        });

        String data = "serverid:"+serverId+",serverName:"+serverName+",roleid:"+roleId+",roleName:"+roleName+",rolelevel:"+roleLevel+",balance:"+balance+",partyName"+partyName+",vipLevel:"+vipLevel+",createtime:"+roleCTime+",updateleveltime:"+roleLevelMTime;
        Log.e("UE-Java-SDKUpgradeData:",data);
    }

	public static void SDKSubmitStatisticsinfo()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SQwanCore.getInstance().submitStatisticsInfo("consume","特定数据格式");
            }
        });
        // Unity is told SubmitDataCallBack right away, before the posted submit has run and
        // without any result from the SDK.
        UnityPlayer.UnitySendMessage(SDKMan, "SubmitDataCallBack","");
	}

    /**
     * Written only by the runnable that SDKGetAppConfig posts, so it holds a value only after that
     * runnable has run on the main thread.
     */
    private static SQAppConfig config;

	public static void SDKGetAppConfig()
	{
       // 获取服务端渠道APP的信息，来确定自己渠道ID
		// 调用这个接口，需要先初始化SDK
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config = SQwanCore.getInstance().getAppConfig();

                // These getters run in the posted runnable too, after config has been fetched.
                config.getGameid() ;		// GameId
                config.getPartner() ;
                config.getRefer();
            }
        });
	}

    public static void SDKShowSQWeb()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SQwanCore.getInstance().showSQWebDialog("http://37.com.cn");
            }
        });
    }

    /**
     * Opens the SDK's personal-center dialog on the main thread, using the activity context.
     */
    public static void SDKShowPersonal()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SQwanCore.getInstance().showSQPersonalDialog(context);
            }
        });
    }

    /**
     * Registers a listener that the SDK calls to get a bitmap of the game screen; the capture
     * itself must happen on the UI thread.
     */
    public static void SDKShowScreenShot()
    {
        SQwanCore.getInstance().setScreenshotListener(new IScreenshotListener() {
            @Override
            public Bitmap createScreenshot() {
                // Holding mLock before posting the capture means the notify cannot happen before
                // this thread is waiting, because the UI runnable needs the same lock to call
                // notifyAll.
                synchronized (mLock){
                    GameScreenCapture();
                    try {
                        // wait releases mLock so the UI runnable can take it; this callback must
                        // not run on the UI thread, which would then block forever waiting for its
                        // own runnable.
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The bitmap the UI runnable stored; it is null if the drawing cache could not be
                // built.
                return mScreenCaptureBitmap;
            }
        });
    }
    private static Bitmap mScreenCaptureBitmap;
    /**
     * Posts the capture to the UI thread and returns at once; the waiting caller gets the result
     * through mScreenCaptureBitmap and mLock.
     */
    private static void GameScreenCapture(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is written before notifyAll, so the woken thread reads the new bitmap.
                mScreenCaptureBitmap = captureScreen(activity);
                synchronized (mLock) {
                    mLock.notifyAll();
                }

            }
        });
    }
    @SuppressLint("NewApi")
    public static Bitmap captureScreen(Activity context) {
        View cv = context.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        // getDrawingCache returns null when the cache cannot be built, for example for a view with
        // zero size, and null is passed straight on.
        if (bmp == null) {
            return null;
        }

        // Marking the bitmap opaque lets consumers ignore the alpha channel when they compress or
        // draw it.
        bmp.setHasAlpha(false);
        bmp.prepareToDraw();
        return bmp;
    }
    /**
     * Writes the bitmap as a PNG to the top of external storage, then adds it to the media store
     * and broadcasts a scan request; each step's failure is only logged and the next step still
     * runs.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {

        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Names the file after the current time in milliseconds, so two saves within the same
        // millisecond write the same file.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is passed, and PNG ignores the quality setting because it is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库
        try {
            // insertImage copies the file into the media store as a separate image, so the picture
            // can appear twice in the gallery together with the scanned file.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = null;
        try
        {
            intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + file.getAbsolutePath()));
            context.sendBroadcast(intent);
            Log.e("saveImage:", "file的值：：：file://" + file.getAbsolutePath());
        } catch (Exception e) {

        }

        // Returns the path even when writing failed, so a returned path does not prove the file
        // exists.
        return file.getAbsolutePath();
    }
    //Add SDK lifecycle methods
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.e("Ue-Java-OnActivityResult:", "start");
        super.onActivityResult(requestCode, resultCode, data);

        // Each lifecycle override calls super first and then passes the same event to the SDK,
        // which needs every one of these calls to track the activity.
        SQwanCore.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onPause()
    {
        Log.e("Ue-Java-OnPause:", "start");
        super.onPause();

        SQwanCore.getInstance().onPause();
    }

    @Override
    protected void onStart()
    {
        Log.e("UE-Java-OnStart:", "start");
                super.onStart();

        SQwanCore.getInstance().onStart();
    }

    @Override
    protected void onResume()
    {
        Log.e("UE-Java-OnResume:", "start");
        super.onResume();

        SQwanCore.getInstance().onResume();
    }

    @Override
    protected void onNewIntent(Intent newIntent)
    {
        super.onNewIntent(newIntent);

        SQwanCore.getInstance().onNewIntent(newIntent);
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "start: ");
        super.onStop();

        SQwanCore.getInstance().onStop();
    }

    @Override
    protected void onDestroy()
    {
		Log.e(TAG, "start: ");
        // mReceiver is null once UnRegisterReceiver has unregistered it; otherwise unregistering
        // happens before super.onDestroy.
        if(mReceiver != null) unregisterReceiver(mReceiver);
        super.onDestroy();

        SQwanCore.getInstance().onDestroy();
        Log.e(TAG, "end: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SQwanCore.getInstance().onRestart();
    }

    /**
     * Does not call super, so the back key neither finishes the activity nor reaches Unity's
     * default handling; it only logs.
     */
    @Override
    public void onBackPressed() {
        //处理监听

		Log.e("UE-Java-OnBackPressed:", "进入到这方法");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }


    /**
     * Request codes that onRequestPermissionsResult tells apart: 100 for audio, 200 for phone state
     * and storage, 300 for SMS.
     */
    private static final int GET_PHONE_INFO = 200;
    private static final int GET_CAPTURE_INFO = 100;
    private static final int SEND_SMS = 300;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == GET_CAPTURE_INFO)
        {
            // Only the first result is checked, so code 200, which also asks for storage, decides
            // only on READ_PHONE_STATE.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                // shouldShowRequestPermissionRationale returns false after the user chose not to
                // be asked again, so this notice appears in that case; its button only closes it.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO))
                {
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setMessage("该功能需要访问录音权限，不开启将无法正常工作！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            }).create();
                    dialog.show();
                }
            }
        }
        else
        {
            // Any code other than 100, including the 1 used by requestAllPower, ends up in this
            // branch.
            if (requestCode == GET_PHONE_INFO)
            {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE))
                    {
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setMessage("该功能需要访问手机状态和存储权限，不开启将无法正常工作！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                }).create();
                        dialog.show();
                    }
                }

            }
            else if(requestCode == SEND_SMS)
            {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED )
                {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.SEND_SMS))
                    {
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setMessage("该功能需要访问手机发送信息权限，不开启将无法正常工作！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                }).create();
                        dialog.show();
                    }

                 }
                else
                {
                    Log.e(TAG, "登录的时候在权限检测的回调中  已打开的通知");
                }

            }

            // Forwarding to super and to the SDK happens only inside the else branch, so results
            // for code 100 are handled here alone and not passed on.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            SQwanCore.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }
   /**
    * Returns Build.MODEL; the bytes round-trip gives back the same string on Android, whose
    * default charset is UTF-8.
    */
   public static String GetDeviceName()
   {
       //手机型号
       String devicename = "";
        try
        {
            devicename = android.os.Build.MODEL;
            devicename = new String(devicename.getBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return devicename;
   }

    public static String GetSystemVersion()
    {
        String systemversion = "";
        try
        {
            systemversion = android.os.Build.VERSION.RELEASE;
            systemversion = new String(systemversion.getBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemversion;
    }

    /**
     * Returns the hardware address of the first network interface that has one, as upper-case hex
     * pairs separated by colons, or "" if none is found or listing fails.
     */
    public static String GetMacAddress()
    {
        String macAddress = "";
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements())
            {
                NetworkInterface iF = interfaces.nextElement();
                byte[] addr = iF.getHardwareAddress();
                // Interfaces without a hardware address, such as loopback, are skipped.
                if (addr == null || addr.length == 0)
                {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : addr)
                {
                    // %02X on a byte prints its unsigned value, so bytes 0x0A, 0x1B and 0x2C
                    // become "0A:1B:2C:" before the trailing colon is removed.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0)
                {
                    // Removes the colon left after the last pair; the length check guards only the
                    // case where nothing was appended.
                    buf.deleteCharAt(buf.length() - 1);
                }

                // The break keeps the first match, so the result depends on the order in which the
                // system lists the interfaces.
                macAddress = new String(buf.toString().getBytes("UTF-8"));
                // 取第一个有硬件地址的网卡
                break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally{
          Log.e("UE-Java-GetMacAddress","GetMacAddress wifiinfo: "+macAddress);
        }
       return macAddress;
    }

    /**
     * The four CPU helpers pass the UECPUTools results through unchanged.
     */
    public static int GetCurCpuFreq()
    {
        return UECPUTools.GetCurCpuFreq();
    }

    public static int GetMaxCpuFreq()
    {
        return UECPUTools.GetMaxCpuFreq();
    }

    public static int GetMinCpuFreq()
    {
        return UECPUTools.GetMinCpuFreq();
    }

    public static String GetCurCpuName()
    {
        return UECPUTools.GetCpuName();
    }

    /**
     * Reports available RAM, not total RAM: availMem is in bytes and divided by 1024, so
     * 2,147,483,648 bytes returns 2,097,152 (KB).
     */
    public static long GetUnUsedMemery()	//RAM
    {
        ActivityManager am = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
        MemoryInfo mi = new MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem / 1024;
    }

    /**
     * Reads only the first line of /proc/meminfo; the value returned is in kB, and 1024*1024 is
     * returned when the file cannot be read.
     */
    public static long GetTotalMemery()	//RAM
    {
        long mTotal = 1024*1024;
        String path = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new FileReader(path), 8 * 1024);
            String line;
            if ((line = br.readLine()) != null) {
                content = line;
            }
            // Takes the text between the first ':' and the first 'k'; for "MemTotal:  3825160 kB"
            // that is "  3825160 ", which trims and parses to 3825160.
            int begin = content.indexOf(':');
            int end = content.indexOf('k');
            mTotal = Integer.parseInt(content.substring(begin + 1, end).trim());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try
            {
                if(br != null) br.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return mTotal;
    }

    /**
     * Always returns a single space; no GPU query is made.
     */
    public static String GetGPUType()
    {
        return " ";
    }

    public static void SendBatterLevel(int level, int maxlevel)
    {
        // Sends level divided by scale as a float string, for example 45 and 100 give "0.45"; a
        // zero scale gives "NaN" or "Infinity" instead of throwing.
        String msg = Float.toString((float) level / maxlevel);
        UnityPlayer.UnitySendMessage(SDKMan, "BatterCallBack", msg);
    }

    public static void SetLowBrightness(int brightness)
    {
        return;
    }

    public static void RecoverBrightness()
    {
        return;
    }

    /**
     * Both branches make the same call, so repeat_delay only reaches AlarmReceiver as an argument;
     * each call uses a new notification id.
     */
    public static void LocalNotify(String name, String title, String message, int fire_date, boolean repeat_delay,boolean repeat_week)
    {
        Log.e("UE-Java-LocalNotify","name :"+name+" title:"+title+" message:"+message+" time:"+fire_date+" repeat:"+repeat_delay);
        if(repeat_delay)  // 如果开启了重复通知
        {
            // 不用关闭通知，直接进行通知
            AlarmReceiver.startAlarm(name, title, message, fire_date, ID++,repeat_delay,repeat_week);
        }
        else
        {
            AlarmReceiver.startAlarm(name, title, message, fire_date, ID++,repeat_delay,repeat_week);
        }
    }
    /**
     * Asks AlarmReceiver to clear notifications for this activity.
     */
    public static void CancelLocalNotify()
    {
        AlarmReceiver.clearNotification(activity);
    }
    /**
     * StopPush and ResumePush do nothing, and IsPushStopped always returns false.
     */
    public static void StopPush()
    {
    }
    public static void ResumePush()
    {
        if(IsPushStopped()){
        }
    }

    public static boolean IsPushStopped()
    {
        return false;
    }

    /**
     * Copies plain text to the system clipboard; any exception is only printed, so Unity gets no
     * result either way.
     */
    public static void CopyTextToClipboard(String str)
    {
        Log.e("UE-Java-CopyTextToClipboard", "str :"+str );

        try {
            // Gives the calling thread a Looper if it has none, so the clipboard service can be
            // obtained from a thread such as the Unity thread.
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            {
                // 复制
                clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                // The label "data" is only a description of the clip; GetTextFromClipboard reads
                // the text of item 0.
                ClipData clip = ClipData.newPlainText("data", str);
                clipboard.setPrimaryClip(clip);
                Log.e("UE-Java-CopyTextToClipboard","android.content.ClipboardManager set str to primaryclip :"+str);

            } else {
                // On the old API the manager is not stored in the static field, so
                // GetTextFromClipboard returns "" after this branch.
                android.text.ClipboardManager c = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(str);
                Log.e("UE-Java-CopyTextToClipboard","android.text.ClipboardManager str to primaryclip :"+str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first clip item only when the stored manager exists and the clip is
     * typed as plain text; in every other case it returns "".
     */
    public static String GetTextFromClipboard()
    {
        String content = "";

        if (clipboard != null && clipboard.hasPrimaryClip() && (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            content = item.getText().toString();
        }

        return content;
    }

    /**
     * Makes a single request for storage, settings, phone state and audio with code 1, only when
     * storage is not granted and no rationale is due.
     */
    public static void requestAllPower()  //权限检查
    {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.WRITE_SETTINGS,Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECORD_AUDIO},1);
        }
    }

    /**
     * Adds the permission to the list when it is not granted; the rationale query's result is
     * ignored and the method always returns true.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

        }
        shouldShowRequestPermissionRationale(permission);
        return true;
    }

    /**
     * Asks for microphone access with code 100 only when it is missing; the answer arrives in
     * onRequestPermissionsResult.
     */
    public static void checkPermission_audio() {

        if (ActivityCompat.checkSelfPermission(activity , Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity , new String[]{Manifest.permission.RECORD_AUDIO}, GET_CAPTURE_INFO);
        }
                 //添加权限的检查
    }
    /**
     * Asks for phone state and storage together with code 200, but only when phone state is
     * missing.
     */
    public static void checkPermission_pay() {

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},GET_PHONE_INFO );
        }
        //添加权限的检查
    }

    /**
     * Asks for SMS permission with code 300 when it is missing; the two log texts record which
     * path was taken.
     */
    public static void checkPermission_sendsms() {

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.SEND_SMS},
                    SEND_SMS);
            Log.e(TAG, "进行登录授权" );
        }else
        {
            Log.e(TAG, "未进行登录授权" );
        }
        //添加权限的检查
    }



    /**
     * Last requested orientation code, -1 before any request, used to skip telling Unity about a
     * repeated request.
     */
    private int mRequestedOrientationCode = -1;
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // super is called before the duplicate check, so the system receives every request even
        // when Unity is not told about it.
        super.setRequestedOrientation(requestedOrientation);

        if (mRequestedOrientationCode == requestedOrientation) return;
        mRequestedOrientationCode = requestedOrientation;
        switch (mRequestedOrientationCode){
            // Landscape (0) sets the left flag and sends "0"; reverse landscape (8) clears it and
            // sends "1"; other codes are recorded but not sent.
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:// 0
                Log.e(TAG, "setRequestedOrientation IsOrientationLandscapeLeft: 0");
                IsOrientationLandscapeLeft = true;
                UnityPlayer.UnitySendMessage(SDKMan, "SDKOrientationChange", "0");

                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:// 8
                Log.e(TAG, "setRequestedOrientation IsOrientationLandscapeLeft: 1");
                IsOrientationLandscapeLeft = false;
                UnityPlayer.UnitySendMessage(SDKMan, "SDKOrientationChange", "1");
                break;
            default:
                break;
        }
    }
    public static boolean IsOrientationLeft()
    {
        return IsOrientationLandscapeLeft;
    }


    /**
     * Adds the vendor cut-out flag to the window's layout parameters through reflection; on
     * devices without the extension class the missing class is logged and nothing changes.
     */
    @TargetApi(19)
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
      if (window == null) {
          return;
      }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 华为刘海屏：允许窗口扩展到刘海区域
        try {
            // The extension object wraps the window's existing LayoutParams, and addHwFlags is
            // called on that wrapper with FLAG_NOTCH_SUPPORT.
            Class layoutParamsExCls = Class
                    .forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls
                    .getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags",
                    int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hw notch screen flag api error");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hw notch screen flag api error");
        } catch (IllegalAccessException e) {
            Log.e("test", "hw notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }


    public static boolean IsFullScreenCutout()
    {
        return HasNotch();
    }

    /**
     * Treats the device as emulated when it has no Bluetooth adapter, an adapter with an empty
     * name, or no light sensor; any one of these is enough.
     */
    public static boolean hasDeviceSimulator()
    {
        return notHasBlueTooth() || notHasLightSensorManager(context);
    }

    /**
     * Returns true when the sensor service has no default light sensor.
     */
    public static boolean notHasLightSensorManager(Context context)
    {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor == null) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean notHasBlueTooth()
    {
        BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bAdapter == null)
            return true;
        else {
            // The adapter's display name; null or empty counts as no Bluetooth.
            String name = bAdapter.getName();
            if (TextUtils.isEmpty(name)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Fetches the AudioManager once and keeps it in a static field; returns false if getting the
     * service throws, otherwise the system's microphone-mute state.
     */
    public static boolean SDKIsMicorphoneMute()
    {
        try {
            if (null == audioManager)
            {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return audioManager.isMicrophoneMute();
    }


    /**
     * Parses an XML file from the app's assets and takes the text of the first gameid, partner and
     * referer elements; any error leaves the current values and still returns true.
     */
    public static boolean AssetGetPidAndGid()
    {
        Log.e("111111111111111111","asdfa");
        try {
            InputStream iStream= context.getAssets().open("37wan_config.xml");
            dbFactory = DocumentBuilderFactory.newInstance();
            // Entity references are not expanded while the configuration asset is parsed.
            dbFactory.setExpandEntityReferences(false);
            db = dbFactory.newDocumentBuilder();
            document= db.parse(iStream);
            iStream.close();
            // Each lookup reads the first text child of the first matching element; a missing
            // element throws, and values assigned before it stay set.
            gid = document.getElementsByTagName("gameid").item(0).getFirstChild().getNodeValue();
            pid = document.getElementsByTagName("partner").item(0).getFirstChild().getNodeValue();
            referer = document.getElementsByTagName("referer").item(0).getFirstChild().getNodeValue();
            Log.e("Gid::Pid:::   ",gid+"  "+pid);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A null argument returns false without vibrating; any other value vibrates and returns true.
     */
    public static boolean GetVibrateService(String longtime)
    {
      boolean isVibrate = false;

      Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if(longtime == null)
        {
          isVibrate = false;
        }
        else {

            try{
              // The string is a duration in milliseconds, for example "300" vibrates for 300 ms;
              // unparsable text such as "abc" falls back to 1000 ms.
              vibrateTime = Long.parseLong(longtime);
          }catch (Exception e){
              vibrateTime = 1000;
              Log.e("UE-Java-VibrateService:: ",e.toString());
          }


          vibrator.vibrate(vibrateTime);
          isVibrate = true;
        }
        return isVibrate;
    }

    /**
     * Does nothing for a null URL; otherwise starts MyViewPlayer with the URL and the two flags as
     * extras under the keys it reads.
     */
    public static void GoToVideoPlayer(String url , boolean isOpenAudio , boolean isSkipPlayCG)
    {
      Bundle bundle = new Bundle();
     if (url == null)
     {
         return;
     }
     else
     {
         bundle.putString("url",url);
         bundle.putBoolean("isOpenAudio",isOpenAudio);
         bundle.putBoolean("isSkipPlayCG",isSkipPlayCG);
         Log.e("UE-Java-GoToVideoPlayer:: isOpenAudio::",url+"   "+""+isOpenAudio+" isSkipPlayCG "+isSkipPlayCG);
         // context is the activity itself, so the player starts in the game's task without a
         // new-task flag.
         Intent intent = new Intent(context,MyViewPlayer.class);
         intent.putExtras(bundle);
         context.startActivity(intent);
     }
    }

    /**
     * Stores the default display size in the static fields and logs it; an exception leaves
     * whatever values were there before, -1 at first.
     */
    void initScreenSize(){
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            mScreenWidth = outSize.x;
            mScreenHeight = outSize.y;

            // Falls back to the display metrics only when getSize reported a non-positive width or
            // height.
            if (mScreenWidth <= 0 || mScreenHeight <= 0) {

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mScreenWidth = dm.widthPixels;
                mScreenHeight = dm.heightPixels;
            }
        } catch (Exception e) {
            Log.e("SDK-Java-SDKGetScreenWidth::","initScreenSize error:"+e.getMessage());
        }

        Log.d("UETest", "initScreenSize: "+mScreenWidth+", "+mScreenHeight);
    }
    public static int SDKGetScreenHeight()
    {
       return mScreenHeight;
    }
    public static int SDKGetScreenWidth()
    {
        return mScreenWidth;
    }

    /**
     * Reads the system property ro.miui.notch through the hidden SystemProperties.get method; only
     * the value "1" counts as a notch.
     */
    public static boolean HasNotchAtXiaoMi(Context context)//小米刘海屏判断
    {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("unchecked")
            Class[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            @SuppressWarnings("unchecked")
            Method get = SystemProperties.getMethod("get", paramTypes);
            //参数
            Object[] params = new Object[1];
            params[0] = "ro.miui.notch";
            // get is static, so the Class object passed as receiver is ignored; a device without
            // the property returns an empty string and the result is false.
            String str= (String) get.invoke(SystemProperties, params);
            Log.d("HasNotchAtXiaoMi::",str);
            ret = str.equals("1");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Checks for a vendor system feature string; the package manager returns false when the
     * feature is not declared.
     */
    public static boolean HasNotchAtOppo(Context context) // OPPO刘海屏判断
    {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //判断是否有凹型刘海屏
    public static boolean HasNotchAtVivo(Context context)
    {
        // Asks the vendor FtFeature class whether it supports the NOTCH_IN_SCREEN_VOIO mask;
        // returns false when the class or method is missing.
        boolean ret=false;
        try{
            ClassLoader classLoader=context.getClassLoader();
            Class fetureClass=classLoader.loadClass("com.util.FtFeature");
            Method featureMethod=fetureClass.getMethod("isFeatureSupport",int.class);
            ret=(boolean) featureMethod.invoke(fetureClass,NOTCH_IN_SCREEN_VOIO);
        }catch(ClassNotFoundException e)
        {
            Log.e("test","hasNotchInScreen ClassNotFoundException");
        }
        catch(NoSuchMethodException e){
            Log.e("test","hasNotchInScreen NoSuchMethodException");
        }
        catch(Exception e)
        {
            Log.e("test","hasNotchInScreen Exception");
        }
        finally {
            // Returning from finally discards any exception still pending, so the method never
            // throws and returns the last value of ret.
            return ret;
        }
    }

    /**
     * Calls the vendor HwNotchSizeUtil.hasNotchInScreen through reflection; any failure leaves ret
     * false, and the return in finally keeps exceptions from escaping.
     */
    public static boolean HasNotchAtHuaWei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }


    /**
     * Picks a notch check by API level: below Android 9 by brand, from Android 9 on by the
     * window's cut-out insets.
     */
    public static boolean HasNotch()
    {
        boolean hasNotch = false;
        String brand;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            brand = android.os.Build.BRAND;
            Log.d("brand::::: ",brand);

            // Brands are matched by lower-case substring; a brand that matches none of the three
            // leaves hasNotch false.
            if (brand.toLowerCase().contains("xiaomi"))
            {
                hasNotch = HasNotchAtXiaoMi(context);
            } else if (brand.toLowerCase().contains("huawei"))
            {
                hasNotch = HasNotchAtHuaWei(context);
            } else if (brand.toLowerCase().contains("oppo"))
            {
                hasNotch = HasNotchAtOppo(context);
            }
        }
        else
        {
            // The insets check only sees a cut-out once the decor view is attached, so calling
            // this too early in the lifecycle returns false.
            hasNotch = HasNotchAtGoogle(activity);
        }
        return hasNotch;
    }

    //判断是否有凹型刘海屏 google 9.0及以上刘海屏判断
    @TargetApi(28)
    public static boolean HasNotchAtGoogle(Activity activity)
    {
        //getRootWindowInsets()  这个方法必需要decorView加载完毕之后有值，
        // 所以，如果要在Activity的生命周期方法中调用，那必须确保decorView加载完毕，
        // 也就是满足条件：decorView != null
        View decorView = activity.getWindow().getDecorView();
        // getDecorView creates the decor view if needed, so the null check below does not mean the
        // view has been attached.
        Log.e(TAG, "HasNotchAtGoogle: decorView");
        if (decorView != null)
        {
            // getRootWindowInsets returns null until the view is attached to a window; that case,
            // or no cut-out, returns false.
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            Log.e(TAG, "HasNotchAtGoogle: windowInsets");
            if (null != windowInsets) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                Log.e(TAG, "HasNotchAtGoogle: displayCutout");
                if (null != displayCutout) {

                    List<Rect> rects = displayCutout.getBoundingRects();
                    Log.e(TAG, "HasNotchAtGoogle: rects"+(rects!=null?rects.size()+"":"rects == null"));
                    // A notch is reported when the cut-out has at least one bounding rectangle.
                    if (null != rects && rects.size() > 0) {
                        Log.e(TAG, "HasNotchAtGoogle: rects > 0");
                        return true;
                    }
                }
            }
        }
        return false;

    }

    //刘海屏全面屏获取刘海屏高度（保持安卓原生系统标题栏高度）
    public static int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension; 0 is returned when the resource id
        // is not found.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    //底部虚拟键盘高度
    public static int getNavigationBarHeight() {
        Resources resources = activity.getResources();
        // Reads the platform's navigation_bar_height dimension by resource name; the value
        // returned is in pixels.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("navigation bar>>>", "height:" + height);
        return height;
    }


    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // On API 12 to 18 the value of View.GONE is passed as the system UI visibility flags.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Hides the navigation and status bars; the sticky immersive flag lets a swipe show
            // them briefly before they hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    // 乐变SDK下载资源接口
    // 是否下载完资源
    public static boolean SDKLBIsDownloadFinished(){
        // The six LebianApi wrappers pass the activity context and return the library's result
        // unchanged; sizes are whatever units the library reports.
        return LebianApi.isDownloadFinished(context);
    }
    //获取当前下载的大小
    public static long SDKLBGetCurrentDLSize(){
        return LebianApi.getCurrentDlSize(context);
    }
    // 获取资源总大小
    public static long SDKLBGetTotalDLSize(){
        return LebianApi.getTotalSize(context);
    }
    // 是否是小包
    public static boolean SDKLBIsSmallPkg(){
        return LebianApi.isSmallPkg(context);
    }
    //打开下载功能
    public static void SDKLBOpenDownload(){
        LebianApi.openDownload(context);
    }
    //关闭下载功能
    public static void SDKLBCloseDownload(){
        LebianApi.closeDownload(context);
    }
    //获取当前的下载进度
    public static void SDKLBCurrentDownload(){
        // Registers an InvocationHandler as the progress callback; each call is handled in invoke
        // and forwarded to Unity.
        LebianApi.getDownloadProportion(context, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Calls with no arguments are ignored; otherwise args[0] must be an Integer, or
                // the cast throws ClassCastException.
                if (args != null){
                    // The progress value goes to Unity as a decimal string, for example 42 becomes
                    // "42"; invoke then returns null as the result of the call.
                    Integer result = (Integer) args[0];
                    Log.e(TAG, "LB download resource propertion: "+result);
                    // 返回当前下载资源结果
                    UnityPlayer.UnitySendMessage(SDKMan, "DownloadProportionCallBack", String.valueOf(result.intValue()));
                }
                return null;
            }
        });
    }

}
