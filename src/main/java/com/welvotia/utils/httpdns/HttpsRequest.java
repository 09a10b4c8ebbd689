/*
 * Wraps an encrypted exchange around HttpUtil. postData encrypts the JSON parameters with a key
 * derived from the current time in seconds and posts them as p and ts on a ThreadManager thread.
 * It then returns the reply parsed by parseResult on the main thread. parseResult decrypts data.d
 * with a key derived the same way from data.ts.
 */
package com.welvotia.utils.httpdns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvotia.platform.download.ThreadManager;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.verify.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 加密请求：参数 json 加密为 p 与 ts 一起提交，返回的 data.d 用 data.ts 解密
 */
public class HttpsRequest {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpsRequest(Context context) {
    }

    public interface ResultInfoCallBack {
        void onFinish(ResultInfo resultInfo);
    }

    /** 密钥：md5(ts) 重复两次后取偶数位 */
    private static String getKey(String ts) {
        // Because 32 is even, the second copy of the hash contributes the same characters as the
        // first. The key is therefore the 16 even-index hex characters written twice, 32 bytes in
        // all.
        String md5 = EncoderUtil.encodeByMD5(ts);
        return StringUtils.getEvenStr(md5 + md5);
    }

    /** 回复 {"code","msg","data":{"d","ts"}} 解成 ResultInfo；不是这样的回复时 code -1 */
    public static ResultInfo parseResult(String reply) {
        ResultInfo resultInfo = new ResultInfo();
        try {
            JSONObject object = new JSONObject(reply);
            // A reply that is not a JSON object, such as HttpUtil's failure result, or one without
            // a numeric code, ends in the catch below.
            resultInfo.code = object.getInt("code");
            resultInfo.msg = object.optString("msg");
            JSONObject data = object.optJSONObject("data");
            // A missing data object and a failed decryption both leave data as "", so an empty
            // value does not tell these cases apart.
            resultInfo.data = data == null ? "" : EncryptionUtil.decrypt(data.optString("d"), getKey(data.optString("ts")));
        } catch (Exception e) {
            resultInfo.code = -1;
            resultInfo.msg = "网络异常";
            resultInfo.data = "";
        }
        return resultInfo;
    }

    /** 后台线程请求，主线程回调 */
    public void postData(final String url, final JSONObject params, final ResultInfoCallBack callBack) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The same seconds string is both posted as ts and fed to getKey.
                String ts = System.currentTimeMillis() / 1000 + "";
                HashMap<String, String> map = new HashMap<>();
                map.put("p", EncryptionUtil.encrypt(params.toString(), getKey(ts)));
                map.put("ts", ts);
                final ResultInfo resultInfo = parseResult(HttpUtil.httpPostForJson(url, map));
                // Posting through the main-looper Handler makes onFinish run on the UI thread,
                // where callbacks may touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFinish(resultInfo);
                    }
                });
            }
        });
    }
}
