/*
 * Builds the account-and-password login screen inside a stack view. The constructor reads the
 * anti-addiction rating, then initView looks up the widgets, tags the navigation buttons for the
 * shared click listener and prepares the saved-account dropdown. accountLogin validates the typed
 * name, password and agreement checkbox before apiLogin sends them. A 2001 reply hands the same
 * credentials to goRegister, which registers them and shows a confirmation dialog before passing
 * the result on. Login success uses dealLoginOrRegisterResult with mode 0 and registration uses
 * mode 1; decryptResponseResult unpacks encrypted replies.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gowan.sdk.R;
import com.welvotia.platform.adapter.SelectItemAdapter;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.ui.dialog.RegisterDialog;
import com.welvotia.platform.ui.dialog.XieyiAgreeDialog;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;
import com.welvotia.utils.verify.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 账号登录
 */
public class AccountLoginView extends BaseStackView {

	/**账号输入框*/
	private EditText userName;
	/**密码输入框*/
	private EditText password;
	/**
	 * Tracks whether the password is shown as plain text. It starts hidden, and changePwdImage
	 * flips it and picks the icon and transformation from it.
	 */
	private boolean passwordShown =false;
	/**下拉框*/
	private PopupWindow selectPopupWindow;
	/**账号下拉布局*/
	private RelativeLayout userNameLayout;
	
	/**防沉迷类型*/
	private int privacyType;
	/**防沉迷标识布局*/
	private RelativeLayout privacyLayout;
	/**防沉迷标识*/
	private ImageButton imagePrivacy;
	/**下拉按钮*/
	private ImageView pullImage;
	/**显示密码 *隐藏密码按钮**/
	private ImageView isShowpwdImage;
	/** 显示密码 **/
	private HideReturnsTransformationMethod method_show;
	/** 同意协议**/
	private CheckBox acceptAgreement;
	/**
	 * Shared click handler passed in by the owner. Widgets are told apart by the integer tag set
	 * on each, and it is also handed to dealLoginOrRegisterResult.
	 */
	private View.OnClickListener listener;
	private Activity mActivity;

	
	public AccountLoginView(Activity activity, View.OnClickListener listener) {
		super(activity, "gowan_login_account");
		this.listener = listener;
		mActivity = activity;
		// Must be read before initView, because changePrivacyImg uses it to pick the rating badge.
		this.privacyType = ConfigJsonCatchUtil.getPrivacyTypeId(mActivity);
		LoggerUtil.d("防沉迷privacyType:" + privacyType);
		initView(activity, listener);
	}
	
	private void initView(final Activity context, View.OnClickListener listener) {
		//账号输入框
		userName = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username"));
		// Only changes how the name is displayed. getText still returns the characters as typed,
		// so the raw text is what gets validated and sent.
		userName.setTransformationMethod(new AllCapTransformationMethod());
		//密码输入框
		password = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_password"));
		//账号下拉布局
		userNameLayout = (RelativeLayout) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username_layout"));
		//防沉迷标识布局
		privacyLayout=(RelativeLayout) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_privacy_layout"));
		//手机登录
		TextView phoneLogin = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_phone_login"));
		//忘记密码
		TextView forgetPassword = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_forget_password"));
		//登录
		Button login = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_login"));
		//返回
		ImageView back = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_back_phonelogin"));
		//帮助中心
		TextView help = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_help"));
		//下拉箭头
		pullImage = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_select"));
		//显示密码 隐藏密码
		isShowpwdImage = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_isshow_pwd"));
		acceptAgreement = (CheckBox) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
		TextView agreement = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_agreement"));
		TextView secret = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_secret"));
		// Tags are the keys the shared listener switches on. Phone login and back both use 2, so
		// they lead to the same action.
		phoneLogin.setTag(2);
		phoneLogin.setOnClickListener(listener);
		forgetPassword.setTag(4);
		forgetPassword.setOnClickListener(listener);
		login.setTag(5);
		login.setOnClickListener(listener);
		back.setTag(2);
		back.setOnClickListener(listener);
		agreement.setTag(9);
		agreement.setOnClickListener(listener);
		secret.setTag(91);
		secret.setOnClickListener(listener);
		help.setTag(7);
		help.setOnClickListener(listener);
		// With the arrow hidden, the dropdown opens only when an outside caller invokes
		// selectAccount.
		pullImage.setVisibility(View.GONE);//隐藏下拉按钮
		
		//防沉迷标识
		imagePrivacy = (ImageButton) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_privacy"));
		changePrivacyImg(context,privacyType);
		imagePrivacy.setTag(92);
		imagePrivacy.setOnClickListener(listener);//点击防沉迷标识
		//隐藏密码 显示密码
		isShowpwdImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwdImage();
			}
		});
		// Built last because its listeners use userName, password and pullImage, which must
		// already be found.
		initPopuWindow(context);
	}

	private void initPopuWindow(final Activity context){
		// The list is read once here. The adapter and the item click handler share this same
		// instance, so a clicked position maps directly to an entry.
		final ArrayList<UserInfoInCache> users = UserFileUtil.getInstance(context).getUsers();
		View	popupView = LayoutInflater.from(context).inflate(
				ResUtils.getResId(context, "layout", "gowan_login_select"), null);
		ListView listView = (ListView) popupView.findViewById(ResUtils.getResId(context, "id", "gowan_login_select_list_view"));
		SelectItemAdapter adapter = new SelectItemAdapter(context,users, new SelectItemAdapter.OnDeleteCurrentAccountListener() {
			@Override
			public void onClick(String currentAccount) {
				// When the account removed from the list is the one in the name field, both fields
				// are cleared, so no password is left filled in for a removed account.
				if (userName.getText().toString().equals(currentAccount)){
					userName.setText("");
					password.setText("");
				}
			}
		});
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				UserInfoInCache userInfoInCache = users.get(position);
				String name = userInfoInCache.getUserName();
				String pwd = userInfoInCache.getUserPassword();
				userName.setText(name);
				password.setText(pwd);
				selectPopupWindow.dismiss();
			}
		});
		
		// Sized to its content; the true flag makes the popup focusable.
		selectPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		selectPopupWindow.setBackgroundDrawable(
				context.getResources().getDrawable(ResUtils.getResId(context, "drawable", "gowan_login_select_bg")));
		// Resets the arrow whenever the popup closes, whether by an item choice or otherwise, so
		// the icon stays in step with selectAccount's toggle.
		selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pullImage.setImageResource(
						ResUtils.getResId(context, "drawable","gowan_login_register_arrow_down"));
			}
		});
	}
	
	public void selectAccount(Context context) {
		// Guards against a call before the popup has been built.
		if (selectPopupWindow == null) {
			return;
		}
		if (selectPopupWindow.isShowing()) {
			pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));//向下箭头
			selectPopupWindow.dismiss();//关闭下拉列表
		} else {
			pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_up"));//向上箭头
			selectPopupWindow.showAsDropDown(userNameLayout);//显示下拉列表
		}
	}
	
	/**
	 * 账号密码登录方法
	 */
	public void accountLogin(Activity context){
		// The && short-circuits, so the agreement check, which may open a dialog, runs only once
		// the name and password pass validation with mode 0.
		if(userNameAndPasswordValidation(0, context, userName.getText().toString(), password.getText().toString()) && 
				acceptAgreementValidation(context, acceptAgreement)) {
			apiLogin(context);
		}
	}
	
	private void apiLogin(final Activity context) {
		ApiClient.getInstance(context).login(userName.getText().toString(), password.getText().toString(), 
				new ApiClient.ResultInfoCallBack() {
					
					@Override
					public void onFinish(ResultInfo resultInfo) {
						// Code 0 is success and 2001 sends the same credentials into registration.
						// Any other code shows the server's message.
						if(resultInfo.code == 0) { //登录成功
							dealLoginOrRegisterResult(0, context, resultInfo, userName.getText().toString(), password.getText().toString(), listener);					
						}else if(resultInfo.code == 2001) { //转入注册流程
							goRegister(context);	
						}else {
							ToastUtil.getToastUtil().showToast(resultInfo.msg);
						}
					}
				});
	}
	
	/**
	 * 修改隐藏密码 显示密码
	 */
	private void changePwdImage() {
		// The masked transformation is applied first. The show branch then overrides it, and the
		// hide branch simply applies it again.
		password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		if (passwordShown) {
			isShowpwdImage.setImageResource(R.drawable.gowan_login_account_hide_pwd);
			passwordShown = false;
			// 设置密码输入框为密文显示
			password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			isShowpwdImage.setImageResource(R.drawable.gowan_login_account_show_pwd);
			passwordShown = true;
			// 设置密码输入框为明文显示
			method_show = HideReturnsTransformationMethod.getInstance();
			password.setTransformationMethod(method_show);
		}
		// Places the cursor after the trimmed text so typing continues at the end; for "ab  " it
		// goes to position 2. An empty or all-space field is left alone.
		if (!password.getText().toString().trim().equals("")) {
			password.setSelection((password.getText().toString().trim()).length());
		}
	}
	
	/**
	 * 根据类型设置防沉迷标签显示
	 * @param privacyType
	 */
	private void changePrivacyImg(Context context, int privacyType){
		// Values 1 to 3 select the 8+, 12+ and 16+ badges. Only 3 makes the layout visible, so for
		// 1 and 2 it keeps whatever visibility the layout file gives. Any other value, such as 0,
		// hides both the layout and the button.
		switch (privacyType){
		case 1:
			//防沉迷标识8+
			imagePrivacy.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_btn_privacy8"));
			LoggerUtil.d("当前防沉迷标识限制年龄8+");
			break;
		case 2:
			//防沉迷标识12+
			imagePrivacy.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_btn_privacy12"));
			LoggerUtil.d("当前防沉迷标识限制年龄12+");

			break;
		case 3:
			//防沉迷标识16+
			privacyLayout.setVisibility(View.VISIBLE);
			imagePrivacy.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_btn_privacy16"));
			LoggerUtil.d("当前防沉迷标识限制年龄16+");
			break;
		default:
			//没有设置防沉迷标识
			privacyLayout.setVisibility(View.GONE);
			imagePrivacy.setVisibility(View.GONE);
			LoggerUtil.d("当前无设置防沉迷标识");
			break;
		}
	}
	@Override
	protected boolean acceptAgreementValidation(final Activity context, final CheckBox acceptAgreement) {
		// When the box is unchecked, the login stops and an agreement dialog is shown. Confirming
		// it ticks the box and calls apiLogin directly, with no second validation pass, since
		// accountLogin checked name and password before reaching here.
		if(!acceptAgreement.isChecked()) {
			XieyiAgreeDialog xieyiDialog=new XieyiAgreeDialog(context,false,true);
			xieyiDialog.show();
			xieyiDialog.setOnConfirmListener(new XieyiAgreeDialog.TipsActionListener() {
				@Override
				public void onConfirm() {
					AccountLoginView.this.acceptAgreement.setChecked(true);
					apiLogin(context);
				}
			});
			
			return false;
		}
		return true;
	}
	
	public void goRegister(final Activity activity) {
		// Registers with the typed name and password. On code 0 the dialog shows them, and its
		// confirm callback passes the dialog's values, not the fields, to
		// dealLoginOrRegisterResult in mode 1, together with this registration result.
		ApiClient.getInstance(activity).register(userName.getText().toString(), password.getText().toString(), 
				new ApiClient.ResultInfoCallBack() {
					
					@Override
					public void onFinish(final ResultInfo resultInfo) {
						if (resultInfo.code != 0) {
							ToastUtil.getToastUtil().showToast(resultInfo.msg);
							return;
						}
						RegisterDialog dialog = new RegisterDialog(activity, false, true,
								userName.getText().toString(), password.getText().toString());
						dialog.show();
						dialog.setOnConfirmListener(new RegisterDialog.TipsActionListener() {
							@Override
							public void onConfirm(String userName, String password) {
								dealLoginOrRegisterResult(1, activity, resultInfo, userName, password, listener);
							}
						});
					}
				});
	}


	@Override
	public String decryptResponseResult(String responseResult) throws JSONException {
		// Expects the reply to hold a data object with string fields d and ts. A missing field
		// throws JSONException to the caller.
		JSONObject jsonObject = new JSONObject(responseResult).getJSONObject("data");
		String content = jsonObject.getString("d");
		String ts = jsonObject.getString("ts");
		ts = EncoderUtil.encodeByMD5(ts);
		// The key comes from the MD5 of ts written twice and passed to getEvenStr, so it changes
		// with each reply's ts value.
		String key = StringUtils.getEvenStr(ts + ts);
		String buf = EncryptionUtil.decrypt(content, key);
		FLoggerUtil.d("decrypt result: " + buf);
		return buf;
	}
}
