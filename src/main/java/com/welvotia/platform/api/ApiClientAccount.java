/*
 * Builds the account requests: SMS codes, phone bind and unbind, password change, real-name checks
 * and user info. Each one fills a JSONObject, adds the common SDK parameters and posts it to a
 * path under getApiUrl(). The result goes to the caller's callback. If building a request throws,
 * the exception is only printed and the callback is never called. Most requests send the uid
 * copied from the session when getInstance runs, so call getInstance after login. parseJsonData
 * decrypts the d field of a response with a key derived from its ts field.
 */
package com.welvotia.platform.api;

import android.content.Context;

import com.welvotia.platform.GowanService;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.verify.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientAccount extends ApiClient {
	static ApiClientAccount apiClientAccount;
	/**
	 * Shared by every caller of the singleton and refreshed on each getInstance call, so the value
	 * can be stale if the session changes between calls.
	 */
	private static String uid;


	/**
	 * The instance is created lazily with the first context passed in; later contexts are ignored.
	 */
	public static ApiClientAccount getInstance(Context mContext) {

		if (apiClientAccount == null) {
			apiClientAccount = new ApiClientAccount(mContext);
		}
		
		if(GowanService.mSession != null){
			uid = GowanService.mSession.sessionId + ""; 
		}
		return apiClientAccount;
	}
	
	public ApiClientAccount(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}

	public void sendCode(final String phone, final int pos, final ApiClient.ResultInfoCallBack callBack){
		JSONObject jsonObject = new JSONObject();
		try {
			// For pos 3, 4 and 5 the user id is read straight from the session, not from the
			// cached uid.
			if (pos == 3 || pos == 4 || pos == 5) {
				jsonObject.put("user_id",GowanService.mSession.sessionId);
			}
			jsonObject.put("phone", phone); //手机号
			jsonObject.put("pos", pos);
			getCommonsdkParms(jsonObject);
			String url = getApiUrl() + "/sms/send";
 			FLoggerUtil.d("sms send params: " + jsonObject.toString());
			postData(url, jsonObject, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void bindPhone(final String phone, final String code,final String signature, final ApiClient.ResultInfoCallBack callBack){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", uid);
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("signature",signature);
			getCommonsdkParms(jsonObject);
			String url = getApiUrl() + "/user/bind_phone";
			FLoggerUtil.d("request params: " + jsonObject.toString());
			postData(url, jsonObject, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unbindPhone(final String phone, final String code,final String signature, final ApiClient.ResultInfoCallBack callBack){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", "" + uid);
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
			jsonObject.put("signature",signature);
			getCommonsdkParms(jsonObject);
			String url = getApiUrl() + "/user/unbind_phone";

			FLoggerUtil.d("request params: " + jsonObject.toString());
			postData(url, jsonObject, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void updatePassword(final int mode, final String newPassword, final String oldPassword, final String code
			,final String signature,final String code_timeout, final ApiClient.ResultInfoCallBack callBack){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", uid);
			jsonObject.put("mode", mode);
			// Mode 0 authorises the change with the old password. Mode 1 uses an SMS code, its
			// signature and its timeout. Any other mode sends only user_id and mode.
			if (mode == 0) {
				jsonObject.put("new_pwd", newPassword);
				jsonObject.put("old_pwd", oldPassword);
			} else if (mode == 1) {
				jsonObject.put("new_pwd", newPassword);
				jsonObject.put("code", code);
				jsonObject.put("signature", signature);
				jsonObject.put("code_timeout",code_timeout);
			}
			getCommonsdkParms(jsonObject);
			String url = getApiUrl() + "/user/password";
			// passwords are not written to the log
			FLoggerUtil.d("request params: mode=" + mode);
			postData(url, jsonObject, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void realName(final String realName, final String idCard, final int pos, final ApiClient.ResultInfoCallBack callBack){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id",uid);
			jsonObject.put("real_name",realName);
			jsonObject.put("id_number",idCard);
			jsonObject.put("pos",pos);
			getCommonsdkParms(jsonObject);
			String url = getApiUrl() + "/user/real_name";
			FLoggerUtil.d("real_name params: " + paramsForLog(jsonObject));
			postData(url, jsonObject, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	public void userInfo(final ApiClient.ResultInfoCallBack callBack){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id",uid);
			getCommonsdkParms(jsonObject);
			String url = getApiUrl() + "/user/user_info";
			FLoggerUtil.d("user_info params: " + jsonObject.toString());
			postData(url, jsonObject, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo resultInfo) {
					callBack.onFinish(resultInfo);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Returns null when the response has no data object or is not valid JSON.
	 */
	public String parseJsonData(String result){
		String data = null;
		try {
			JSONObject json = new JSONObject(result);
			if(json.has("data")){
				data = json.getJSONObject("data").getString("d");
				String ts = json.getJSONObject("data").getString("ts");
				String tsMd5 = EncoderUtil.encodeByMD5(ts);
				// The key is StringUtils.getEvenStr applied to the MD5 of ts written twice in a
				// row.
				data = EncryptionUtil.decrypt(data, StringUtils.getEvenStr(tsMd5+tsMd5));
				FLoggerUtil.d("parseJsonData = " + data);
			}
		}catch(JSONException e){
			FLoggerUtil.d("parseJsonData exception ");
			e.printStackTrace();
		}finally{
			// Because the return is inside finally, any exception is discarded. If decryption
			// throws, the raw d value is returned.
			return data;
		}
	}
}
