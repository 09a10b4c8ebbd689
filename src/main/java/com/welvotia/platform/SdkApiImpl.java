/*
 * Game-facing implementation of SdkApi that runs the SDK's client-side flows: privacy consent, a
 * timed splash overlay, init, login and re-login, the web payment page, the exit dialog and the
 * floating ball plus anti-addiction tracking shown after login. Login state lives in static
 * GowanService fields (isLogin, mSession, loginCallBack, roleData, commonCallBack), which this
 * class writes and other screens share. init must run first; when it detects a banned emulator it
 * stops early and showloginView then does nothing. controlFlowView opens or closes anti-addiction
 * and the floating ball, but only acts while a session exists. loginOut expects
 * setLoginOutCallBack to have been called.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotia.platform.api.AnimationCallBack;
import com.welvotia.platform.api.ApiCallBack;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.api.AutoTestImpl;
import com.welvotia.platform.api.CommonGowanCallBack;
import com.welvotia.platform.api.ExitCallBack;
import com.welvotia.platform.api.InitCallBack;
import com.welvotia.platform.api.LoginCallBack;
import com.welvotia.platform.api.SdkApi;
import com.welvotia.platform.entry.ClientInfo;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.welvotia.platform.sdkfuntion.emulator.EmulatorApi;
import com.welvotia.platform.ui.dialog.TipsDialog;
import com.welvotia.platform.ui.floatview.FlyingBall;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;

public class SdkApiImpl implements SdkApi {
	private Activity mActivity;
	private Boolean testEnvironment;
	private String fromId;
	private String gameId;
	/**
	 * Only ever set to true by init and never reset here, so it stays true for the life of the
	 * object.
	 */
	private boolean isLands = false;
	/**
	 * Set by init when EmulatorApi.banLogin rejects the device; showloginView checks it and
	 * returns without opening login.
	 */
	private boolean emulatorBanLogin = false;
	/**
	 * The splash overlay and its window manager are created once by initSplash on the UI thread.
	 * The delayed handler removes the overlay, and showloginView may hide it earlier.
	 */
	RelativeLayout splashView;
	WindowManager windowManager;
	/**
	 * loginOut calls this without a null check, so it must be set first.
	 */
	SdkCenterManger.LoginOutCallBack loginOutCallBack;

	/**
	 * 协议 模式二
	 * */
	public void secretAgree(Activity activity) {
		// Opens the dialog activity with no extras and no result handling, unlike the callback
		// variant below.
		Intent intent = new Intent(activity, DialogTempActivity.class);
		activity.startActivity(intent);
	}

	Callback1 secretCallback;
	BroadcastReceiver secretReceiver;
	BroadcastReceiver secretReceiverr;

	/**
	 * 隐私协议） 带回调 启动一个activity 获取回调
	 * 
	 * @param activity
	 * @param secretCallback
	 */
	public void secretAgree(Activity activity, Callback1 secretCallback) {
		this.secretCallback = secretCallback;
		this.secretCallbackk = secretCallback;
		// If consent is already stored, the callback fires at once with true and no activity
		// opens.
		boolean isAgree = ClientInfo.isAgreeSecret(activity);
		if (!isAgree) {
			secretReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The action carries the package name, so it matches only the filter
					// registered below for this app.
					if (intent.getAction().equals("secretAgreeCallBack" + activity.getPackageName())) {

						// Stores consent, unregisters, then clears the field so DoRelease does not
						// unregister the receiver a second time, and only then notifies the
						// caller.
						ClientInfo.setAgreeSecret(context, true);
						activity.unregisterReceiver(SdkApiImpl.this.secretReceiver);
						SdkApiImpl.this.secretReceiver = null;
						SdkApiImpl.this.secretCallback.onCallBack(true);
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("secretAgreeCallBack" + activity.getPackageName());
			// Not exported (Android 13 and up): only this app's own broadcast reaches it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				activity.registerReceiver(secretReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				activity.registerReceiver(secretReceiver, filter);
			}
			Intent intent = new Intent(activity, DialogTempActivity.class);
			// The value 2080 is the same constant that onActivityResult checks for both the
			// request and result codes.
			intent.putExtra("requestCode", 2080);
			activity.startActivity(intent);
		} else {
			this.secretCallback.onCallBack(true);
		}
	}

	/**
	 * 初始化开屏页面
	 * 
	 * @param callback
	 */
	public void initSplash(final Activity activity, final Callback1 callback) {
		// Runs on the main looper; the message sent 2000 ms later removes the overlay and then
		// calls the callback with null.
		final Handler mHandler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (splashView != null && windowManager != null) {
							splashView.setVisibility(View.GONE);
							splashView.removeAllViews();
							// Failures while removing the view are swallowed, so the callback
							// still runs.
							try {
								windowManager.removeView(splashView);
							} catch (Exception e) {

							}
						}
					}
				});
				callback.onCallBack(null);
			}
		};
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The overlay is built only on the first call. Later calls skip this block but
				// still schedule the dismiss message.
				if (splashView == null) {
					splashView = new RelativeLayout(activity);
					splashView.setBackgroundColor(Color.WHITE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					splashView.setLayoutParams(params);

					ImageView imageView = new ImageView(activity);

					// The logo is looked up by name at runtime; if it is missing, getIdentifier
					// returns 0 and the view gets no background.
					imageView.setBackgroundResource(
							activity.getResources().getIdentifier("qx_logo", "drawable", activity.getPackageName()));
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					splashView.addView(imageView, layoutParams);

					WindowManager.LayoutParams para = new WindowManager.LayoutParams();
					// A non-focusable window lets key input reach the activity underneath while
					// the overlay is showing.
					para.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					para.type = WindowManager.LayoutParams.TYPE_APPLICATION;
					para.width = WindowManager.LayoutParams.MATCH_PARENT;
					para.height = WindowManager.LayoutParams.MATCH_PARENT;
					para.x = 0;
					para.y = 0;
					para.gravity = Gravity.TOP | Gravity.LEFT;
					windowManager = (WindowManager) activity
							.getSystemService(Context.WINDOW_SERVICE);
					windowManager.addView(splashView, para);
				}
				// For example, a call at time t removes the overlay and fires the callback at
				// about t + 2 s.
				mHandler.sendEmptyMessageDelayed(1, 2000);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must equal 2080; any other pair is ignored and the callback is not called.
		if (requestCode == 2080 && resultCode == 2080) {
			secretCallback.onCallBack(true);
		}
	}

	Callback1 secretCallbackk;

	@Override
	public void init(final Activity activity, PlatformInitInfo platformInitInfo, InitCallBack initCallBack) {
		this.mActivity = activity;
		fromId = platformInitInfo.getFromId();
		gameId = platformInitInfo.getGameId();

		testEnvironment = platformInitInfo.getDebugEnvironment();
		if (platformInitInfo.isLandS()) {
			isLands = true;
		}
		// On a banned emulator this returns before the URL, ApiClient and service setup, so
		// initCallBack is never called.
		if (EmulatorApi.banLogin(activity)) {
			emulatorBanLogin = true;
			return;
		}
		// The base URL is chosen from the debug flag before ApiClient is created, so requests go
		// to the matching environment.
		Constants.setCurrentBasicGameCenterUrl(platformInitInfo.getDebugEnvironment());
		ApiClient.getInstance(activity);
		AutoTestImpl.setActivity(activity);
		GowanService.getInitData(false, mActivity, fromId, gameId, platformInitInfo.getResultInfo(), initCallBack);
	}

	public void setLoginOutCallBack(SdkCenterManger.LoginOutCallBack loginOutCallBack) {
		this.loginOutCallBack = loginOutCallBack;
	}

	@Override
	public void showloginView(Activity activity, LoginCallBack loginCallBack) {
		if (emulatorBanLogin)
			return;
		// Only hides the overlay; the delayed handler in initSplash still removes it from the
		// window.
		if (splashView != null && splashView.getVisibility() == View.VISIBLE) {
			splashView.setVisibility(View.GONE);
		}
		loginRequest(activity, loginCallBack);
	}

	public void loginOut(Activity activity, boolean isSuccess) {
		// Stops anti-addiction and the floating ball while the session is still set, then reports
		// the result.
		controlFlowView(activity, false);
		if (isSuccess) {
			loginOutCallBack.onSuccess(true);
		} else {
			loginOutCallBack.onSuccess(false);
		}
	}

	private void loginRequest(Activity activity, LoginCallBack loginCallBack) {
		// Clears the shared login flag and stores the callback in GowanService before the login
		// screen opens with type 3.
		GowanService.isLogin = false;
		GowanService.loginCallBack = loginCallBack;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("type", 3);
		activity.startActivity(intent);
	}

	public void onStop(Context context) {

		FlyingBall.getInstance().onStop();
	}

	@Override
	public void DoRelease(Context context) {
		// Drops the session. The receiver is unregistered only if consent never arrived, because
		// onReceive sets the field to null.
		GowanService.isLogin = false;
		GowanService.mSession = null;

		FlyingBall.getInstance().destroy();
		if (secretReceiver != null) {
			context.unregisterReceiver(secretReceiver);
		}
	}

	@Override
	public void showChargeView(final Activity activity, final PayInfo payInfo) {
		ApiClient apiClient = ApiClient.getInstance(activity);
		// Fetches the order URL asynchronously, then opens the web payment page with the URL, the
		// orientation and the amount as a string.
		apiClient.h5orderCreateUrl(payInfo, new ApiCallBack() {
			@Override
			public void onFinish(String url) {
				Intent intent = new Intent(activity, GowanH5PActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("Lanscape", payInfo.getLanscape());

				intent.putExtra("amount", String.valueOf(payInfo.getAmount()));
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public void setDebuggable(boolean isDebug) {
		if (isDebug) {
			LoggerUtil.DEBUG = true;
		} else {
			LoggerUtil.DEBUG = false;
		}
	}

	/**
	 * 控制游戏内部流程
	 */
	@Override
	public void controlFlowView(Activity activity, boolean isOpen) {
		// Opening starts anti-addiction before the floating ball; closing stops them in the same
		// order.
		if (isOpen) {
			openAntiAddiction(activity);

			showFloatWindow(activity, null);
		} else {
			cancelAntiAddiction(activity);
			cancelFloatWindow(activity);
		}
	}

	/**
	 * 启动浮标
	 * 
	 * @param activity
	 * @param clientFlagData x、y
	 */

	public void showFloatWindow(Activity activity, int[] clientFlagData) {
		// 登录成功才会启动浮标
		if (GowanService.isLogin && GowanService.mSession != null) {
			// A failure in the floating ball is printed and not passed on to the game.
			try {
				showFlyingBall(activity);
				FlyingBall.getInstance().displayFull(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showFlyingBall(Activity activity) {
		FlyingBall.getInstance().init(activity,true);
	}

	public void cancelFloatWindow(Activity activity) {
		// Skips hiding the ball when the activity is already finishing.
		if (!activity.isFinishing()) {
			FlyingBall.getInstance().disappear();
		}
	}


	public void animation(Activity activity, AnimationCallBack callback) {

	}

	/**
	 * 启动防沉迷系统
	 * 
	 * @param activity
	 */
	public void openAntiAddiction(Activity activity) {
		// 登录成功才会启动防沉迷
		if (GowanService.isLogin && GowanService.mSession != null) {
			AntiAddictionSystemManager.getInstance(activity).openAntiAddictionSystem();
		}
	}

	// 关闭防沉迷系统,并上传时间
	public void cancelAntiAddiction(Activity activity) {
		// Uploads the play time before closing, so the final interval is sent while the manager is
		// still open.
		if (GowanService.isLogin && GowanService.mSession != null) {
			AntiAddictionSystemManager.getInstance(activity).uploadAntiAddictionTime();
			AntiAddictionSystemManager.getInstance(activity).closeAntiAddictionSystem();
		}
	}

	/**
	 * 游戏内切换账户调用，不关闭sdk，直接在游戏内直接调用登录接口
	 * 
	 * @param activity
	 * @param loginCallBack
	 */
	@Override
	public void showReLogionView(Activity activity, final LoginCallBack loginCallBack) {
		// Tears down the flow views first, while isLogin and mSession are still set, because
		// cancelAntiAddiction acts only when both are present.
		controlFlowView(activity, false);
		GowanService.isLogin = false;
		GowanService.mSession = null;
		// Reloads the stored user after the session is cleared and before the new callback and
		// login screen are set.
		GowanService.autoLoadUser(activity);
		GowanService.loginCallBack = loginCallBack;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("type", 3);
		activity.startActivity(intent);
	}

	public void showExitView(final Activity activity, final ExitCallBack exitCallBack) {
		// Confirming reports code 0 ("退出游戏"); closing reports code 2 ("继续游戏").
		TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoClose(activity, "退出游戏提示",
				"您确认立即退出游戏吗？", "立即退出", "暂不");
		tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
			@Override
			public void onConfirm() {
				exitCallBack.onFinish("退出游戏", 0);
			}
		});
		tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
			@Override
			public void onClose() {
				exitCallBack.onFinish("继续游戏", 2);
			}
		});
	}

	/**
	 * 角色登录成功
	 * 
	 * @param activity
	 * @param roleData
	 */
	public void submitExtendDataRoleLogin(Activity activity, RoleData roleData) {
		LoggerUtil.d("****角色登录统计**");
		LoggerUtil.d(String.valueOf(roleData));

		// A null roleData is logged but leaves the previously stored role in place.
		if (roleData != null) {
			GowanService.roleData = roleData;
		}
	}

	/**
	 * 角色创建成功
	 * 
	 * @param activity
	 * @param roleData
	 */
	public void sendExtendDataRoleCreate(Activity activity, RoleData roleData) {
		LoggerUtil.d("****角色创建统计**");
		LoggerUtil.d(String.valueOf(roleData));
		if (roleData != null) {
			GowanService.roleData = roleData;
		}
	}


	/**
	 * 游戏内调用此方法，获取先锋返回的信息，眼行打点在后台统计 统计游戏玩家手机信息，游戏内动作
	 * 
	 * @param commonCallBack
	 */
	public void setCommonGowanSdkCallBack(CommonGowanCallBack commonCallBack) {
		// Null is ignored, so an earlier callback stays registered.
		if (commonCallBack != null) {
			GowanService.commonCallBack = commonCallBack;
		}
	}


	public void initPluginInApplication(Context context) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only logs the request code; the permission results are not used.
		LoggerUtil.d("登录请求权限返回：" + requestCode);
	}

	@Override
	public void createFloatView(int[] clientFlagData) {

	}
}
