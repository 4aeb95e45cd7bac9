/*
 * Full-screen activity that plays one bundled intro video on a SurfaceView and tells Unity when it
 * is over. onCreate reads the url and two flags from the launching intent and registers this class
 * as the surface callback; surfaceCreated maps the url to an asset, prepares the MediaPlayer and
 * starts it. A tap (when allowed), completion, surface loss and errors all finish the activity and
 * send a message to the Unity object named by MainActivity.SDKMan, so Unity may get more than one
 * message for one playback.
 */
package com.UE.NGameTest;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class MyViewPlayer extends Activity implements SurfaceHolder.Callback {

	private SurfaceView video;
	private MediaPlayer mPlayer;
	private SurfaceHolder mHolder;
	private Boolean mPlayerSettedData = false;
	private Activity mActivity = null;
	public String videoPlayer = null;
	/**
	 * When true, the volume is set to zero once playback starts, so the video plays muted.
	 */
	private Boolean isOpenAudio = false;
	/**
	 * When true, a tap on the surface ends playback at once.
	 */
	private Boolean isSkipPlayCG = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);
		NavigationBarStatusBar(this, true);
		mActivity = this;

		Bundle extrasBundle = getIntent().getExtras();
		// The intent must carry extras; a missing url leaves videoPlayer null, and surfaceCreated
		// calls isEmpty on it.
		videoPlayer = extrasBundle.getString("url");
		isOpenAudio = extrasBundle.getBoolean("isOpenAudio");
		isSkipPlayCG = extrasBundle.getBoolean("isSkipPlayCG");
		Log.e("UE-Java-MyViewPlayer::OnCreate:: isOpenAudio::", videoPlayer
				+ "  " + isOpenAudio);// 如果需要点击屏幕跳过视频，isSkipPlayCG为TRUE
		video = findViewById(R.id.surface);
		mHolder = video.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// A tap stops the player only if it is still playing, then finishes the activity and
		// reports finish to Unity, the same steps as natural completion.
		if (isSkipPlayCG) {
			video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mPlayer != null && mPlayer.isPlaying())// 判断如果在播放就停止
					{
						mPlayer.stop();
						mPlayer.release();
						mPlayer = null;
					}
					if (video != null)
					{
						video = null;
					}
					if (mHolder != null)
					{
						mHolder = null;
					}
					mActivity.finish();// 结束该activity
					UnityPlayer.UnitySendMessage(MainActivity.SDKMan,
							"IsVideoPlayerFinlish", "finish");
					overridePendingTransition(
							android.R.anim.fade_in,
							android.R.anim.fade_out); // 结束activity时使用淡入淡出动画
					Log.e("UE-Java-OnCompletionListener::", "callback   end ");
				}
			});
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mPlayer == null)
			mPlayer = new MediaPlayer();
		// reset returns a reused player to the idle state, the only state in which setDataSource
		// is accepted.
		mPlayer.reset();
		AssetFileDescriptor afd = null;
		try {
			if (videoPlayer.isEmpty()) {
				Release("videoPlayer isempty");
				return;
			}

			// Only urls containing one of two known file names are played, from assets; e.g. a url
			// ending in lunhui1.mp4 opens that asset, and any other url ends in Release with
			// openFd is null.
			if (videoPlayer.contains("openning.mp4")) {
				afd = mActivity.getAssets().openFd("openning.mp4");
			} else if (videoPlayer.contains("lunhui1.mp4")) {
				afd = mActivity.getAssets().openFd("lunhui1.mp4");
			}

			if (afd == null) {
				Release("openFd is null");
				return;
			}

			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mPlayerSettedData = true;
			if (mPlayerSettedData) {
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.prepare();
				mPlayer.getVideoWidth();
				mPlayer.getVideoHeight();
				mPlayer.setDisplay(mHolder);
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						if (isOpenAudio) {
							mp.setVolume(0, 0);
						}
					}
				});
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						Log.e("UE-Java-OnCompletionListener::", "callback   start ");
						// Once playback completes, isPlaying is normally false, so the player is
						// not released here; Release from surfaceDestroyed or onDestroy frees it
						// after finish.
						if (mPlayer != null && mPlayer.isPlaying())// 判断如果在播放就停止
						{
							Log.e("UE-Java-OnCompletionListener::",
									"mPlayer!= null  --" + mPlayer.isPlaying()
											+ "");
							mPlayer.stop();
							mPlayer.release();
							mPlayer = null;
						}
						if (video != null)
						{
							video = null;
						}
						if (mHolder != null)
						{
							mHolder = null;
						}

						mActivity.finish();// 结束该activity
						UnityPlayer.UnitySendMessage(MainActivity.SDKMan,
								"IsVideoPlayerFinlish", "finish");
						overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out); // 结束activity时使用淡入淡出动画
						Log.e("UE-Java-OnCompletionListener::", "callback   end ");
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
			Release("IOException");
		} finally {
			// setDataSource keeps its own copy of the descriptor, so the asset's can be closed.
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Release("destroyed");

	}

	// 释放所有播放相关的资源
	public void Release(String msg) {
		// msg becomes the payload of IsVideoPlayerFinlish and tells Unity why playback ended, e.g.
		// destroyed when the surface goes away after finish.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (video != null)
		{
			video = null;
		}
		if (mHolder != null)
		{
			mHolder = null;
		}

		mActivity.finish();// 结束该activity
		UnityPlayer.UnitySendMessage(MainActivity.SDKMan,
				"IsVideoPlayerFinlish", msg);
		Log.e("UE-Java-surfaceDestroyed:", "error");
		overridePendingTransition(
				android.R.anim.fade_in,
				android.R.anim.fade_out); // 结束activity时使用淡入淡出动画
	}

	/* 隐藏虚拟按键和状态栏，进入沉浸模式 */
	public static void NavigationBarStatusBar(Activity context, boolean full) {
		// 当前SDK大于等于19
		if (full && Build.VERSION.SDK_INT >= 19) {
			// This does nothing unless full is true and the platform is API 19 or newer, where the
			// sticky immersive flag exists.
			View decorView = context.getWindow().getDecorView();
			// SYSTEM_UI_FLAG_HIDE_NAVIGATION：隐藏虚拟按键(导航栏)。有些手机会用到虚拟按键来代替物理按键
			// SYSTEM_UI_FLAG_IMMERSIVE_STICKY： 黏性浸入模式。
			// SYSTEM_UI_FLAG_FULLSCREEN：全屏
			// SYSTEM_UI_FLAG_LAYOUT_*：内容布局延伸到系统栏下方
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key means the user cannot leave the video with back; it ends only by
		// a tap, completion or Release.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player if no earlier path released it; every teardown path nulls the field, so
		// release runs at most once.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (video != null)
		{
			video = null;
		}
		if (mHolder != null)
		{
			mHolder = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
