/*
 * Builds the registration screen that collects an account, password, real name and ID number.
 * initView always pre-fills a random account name, and also a random password when the init config
 * enables it. It shows the phone-registration entry only when phone login is enabled, and tags the
 * buttons for the shared click listener. realNameRegister runs three validations in order, shows a
 * progress dialog during the request and hands every reply to dealLoginOrRegisterResult with mode
 * 4.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.platform.util.Utils;
import com.welvotia.utils.expand.AllCapTransformationMethod;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

/**
 * @Description: 账号实名注册
 */
public class AccountRealNameRegisterView extends BaseStackView {

	/**账号输入框*/
	private EditText userName;
	/**密码输入框*/
	private EditText password;
	/**真实姓名*/
	private EditText realName;
	/**身份证号码*/
	private EditText idNumber;
	/** 同意协议**/
	private CheckBox acceptAgreement;
	/**
	 * Shared click handler. It receives taps on the tagged buttons and is passed on to
	 * dealLoginOrRegisterResult.
	 */
	private View.OnClickListener listener;
	
	public AccountRealNameRegisterView(Activity activity, View.OnClickListener listener) {
		super(activity, "gowan_register_real_name_account");
		this.listener = listener;
		initView(activity, listener);
	}
	
	private void initView(Activity context, View.OnClickListener listener) {
		//账号输入框
		userName = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_account_name_username"));
		userName.setTransformationMethod(new AllCapTransformationMethod());
		//密码输入框
		password = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_password"));
		//真实姓名
		realName = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name"));
		//身份证号码
		idNumber = (EditText) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_id_number"));
		acceptAgreement = (CheckBox) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
		//自动填充账号
		userName.setText(Utils.getRandomUserNameOrPassword());
		
		// The null check covers the case where initialization has produced no result; the password
		// then stays empty for the user to type.
		if(GowanService.initResult != null && GowanService.initResult.getRegAutoPwdCfg() == 1) {
			//自动填充密码
			password.setText(Utils.getRandomUserNameOrPassword());
		}
		if(GowanService.initResult != null && GowanService.initResult.getPhoneLoginCfg() == 1) {
			// The same id is cast to TextView in portrait and to Button in landscape. Both
			// branches make it visible and give it tag 16.
			if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				// 手机账号注册
				TextView phoneRegister = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_phone_register"));
				phoneRegister.setVisibility(View.VISIBLE);
				phoneRegister.setTag(16);
				phoneRegister.setOnClickListener(listener);
			}else{
				//手机账号注册
				Button phoneRegister = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_phone_register"));
				phoneRegister.setVisibility(View.VISIBLE);
				phoneRegister.setTag(16);
				phoneRegister.setOnClickListener(listener);
			}
		}
		//帮助中心
		TextView help = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_help"));
		//用户协议
		TextView agreement = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_agreement"));
		//注册按钮
		Button register = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_register"));
		//账号登录
		Button login = (Button) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_login"));

		// Tags 7 and 9 match the help and agreement tags used by the login screen, so the listener
		// can handle them the same way.
		help.setTag(7);
		help.setOnClickListener(listener);
		agreement.setTag(9);
		agreement.setOnClickListener(listener);
		register.setTag(17);
		register.setOnClickListener(listener);
		login.setTag(11);
		login.setOnClickListener(listener);
	}
	
	public void realNameRegister(final Activity context) {
		// Short-circuit order is name and password with mode 4, then real name and ID number, then
		// the agreement. A failing step stops the later ones, and no request is sent.
		if(userNameAndPasswordValidation(4, context, userName.getText().toString(), password.getText().toString())
				&& realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString())
				&& acceptAgreementValidation(context, acceptAgreement)) {
			final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
			ApiClient.getInstance(context).registerRealName(userName.getText().toString(), password.getText().toString(), 
					realName.getText().toString(), idNumber.getText().toString(), 
					new ApiClient.ResultInfoCallBack() {
						
						@Override
						public void onFinish(ResultInfo resultInfo) {
							// Dismissed first, so the progress dialog closes whatever the result
							// code.
							dialog.dismiss();
							dealLoginOrRegisterResult(4, context, resultInfo, userName.getText().toString(), password.getText().toString(), listener);
						}
					});
		}
	}
}
