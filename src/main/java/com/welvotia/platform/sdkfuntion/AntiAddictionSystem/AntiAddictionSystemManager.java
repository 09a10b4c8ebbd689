/*
 * Reports a player's play time to a server and acts on the reply to end or block a session.
 * openAntiAddictionSystem sends a first report, and only in its reply starts a timer. The timer
 * ticks each minute and on every fifth tick posts message 1000 to the handler, which sends a
 * 5-minute report and passes the reply to dealUploadResult. That method can stop the timer, turn
 * the whole manager off through needSystem, schedule an exit dialog or show the server's message
 * with a logout button. The static min and timer are shared by the timer task,
 * uploadAntiAddictionTime and closeAntiAddictionSystem.
 */
package com.welvotia.platform.sdkfuntion.AntiAddictionSystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.LocalConfig;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.verify.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionSystemManager {

    /**
     * Starts from the config flag and is set false when the server answers 200; from then on every
     * public method returns at once.
     */
    public static boolean needSystem=!LocalConfig.igonreAntiAddictionLogin;
    private Activity mActivity;
    private static AntiAddictionSystemManager manager;
    private static Timer timer;
    /**
     * Counts whole minutes since the last upload. It is reset to 0 when it reaches 5 and again by
     * uploadAntiAddictionTime.
     */
    private static int min;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the manager. Timer
     * ticks and delayed dialogs are handed to that thread through it.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Both codes send a fixed 5-minute report, matching the five ticks the timer
                // counts between posts.
                case 990:
                case 1000:
                    ApiClient.getInstance(mActivity).sendAntiAddictionTime(5, SdkCenterManger.getInstance().getUid(), GowanService.mSession.age+"",new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo resultInfo) {
                            dealUploadResult(resultInfo,1);
                        }
                    });
                    break;
                // Posted 500 ms after the exit button on the server-message dialog is pressed.
                case 2000:
                    SdkCenterManger.getInstance().loginOut(mActivity,true);
                    break;

            }
        }
    };

    protected AntiAddictionSystemManager(Activity activity){
        this.mActivity=activity;
    }

    /**
     * Lazy single instance. Each call replaces the stored activity, so API calls and dialogs use
     * the activity most recently passed in.
     */
    public static AntiAddictionSystemManager getInstance(Activity activity){
        if(manager==null){
            manager=new AntiAddictionSystemManager(activity);
        }
        manager.mActivity=activity;
        return manager;
    }

    /**
     * 开启上传游戏时长定时器
     */
    public void openAntiAddictionSystem(){
        if(!needSystem)
            return;
        // The first report carries 0 minutes. The timer is created only in the reply, and only if
        // that reply left needSystem true.
        ApiClient.getInstance(mActivity).sendAntiAddictionTime(0,SdkCenterManger.getInstance().getUid(),GowanService.mSession.age+"",new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                dealUploadResult(resultInfo,1);
                if(!needSystem)
                    return;
                FLoggerUtil.d("开启防沉迷上传定时器");
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The first tick comes after 60 s. Over five minutes min goes 1 to 5; at 5
                        // it resets to 0 and message 1000 reports 5 minutes.
                        min++;
                        if(min==5){
                            FLoggerUtil.d("正在上传防沉迷时间");
                            min = 0;
                            mHandler.sendEmptyMessage(1000);
                        }
                    }
                }, 60000, 60000);//每一分钟
            }
        });

    }

    /**
     * 立即上传防沉迷时间
     */

    public void uploadAntiAddictionTime(){
        if(!needSystem)
            return;
        FLoggerUtil.d("立即上传防沉迷时间---------------------");
        // Sends the minutes counted since the last 5-minute report. For example, with min at 3 it
        // reports 3, and min is then reset so those minutes are not counted again.
        ApiClient.getInstance(mActivity).sendAntiAddictionTime(min,SdkCenterManger.getInstance().getUid(),GowanService.mSession.age+"",new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                FLoggerUtil.d(resultInfo.data);
            }
        });
        min = 0;
    }

    /**
     * 关闭防沉迷上传定时器
     */
    public void closeAntiAddictionSystem(){
        if(!needSystem)
            return;
        FLoggerUtil.d("关闭防沉迷上传定时器");
        // The null check lets close be called more than once; after it, openAntiAddictionSystem
        // must run again to restart reporting.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    /**
     * A type of 1 is required before the server-message dialog is shown in the branch for an
     * unrecognised op_type.
     */
    public void dealUploadResult(ResultInfo resultInfo,int type){
        if(!needSystem)
            return;
        try {
            switch (resultInfo.code) {
                case 0:
                    JSONObject jsonObject=new JSONObject(resultInfo.data);
                    LoggerUtil.d("jsonObject:"+jsonObject);
                    String opType = jsonObject.optString("op_type");
                    int surplus_time = jsonObject.optInt("surplus_time");

                    if(opType.equals("200")){
                        closeAntiAddictionSystem();
                        needSystem=false;
                    }else if(opType.equals("0")){//未成年玩家

                        LoggerUtil.d("未成年玩家所剩余时间（秒）："+surplus_time);
                        // surplus_time is in seconds. For 240 s, totalMills is 240000, which is at
                        // most 300000, so the timer stops and the exit dialog appears 240 s later.
                        // For 600 s nothing is scheduled, and the next report decides again.
                        int totalMills = surplus_time * 1000;
                        LoggerUtil.d("未成年玩家所剩余时间（毫秒）："+totalMills);
                        if(totalMills<=300000){//剩余时间小于等于五分钟

                            closeAntiAddictionSystem();

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    LoggerUtil.d("未成年玩家已到游戏结束时间");
                                    String data="您目前为未成年人账号，已被纳入防沉迷系统。"+
                                            "根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，"+
                                            "每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。"+
                                            "您的游戏时长已达到限制上限，请您合理安排游戏时间，劳逸结合。";
                                    new AlertDialog.Builder(mActivity).setTitle("温馨提示")
                                            .setMessage(data).setCancelable(false)
                                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Ends the whole process, not only the activity.
                                                    System.exit(0);
                                                }
                                            }).show();
                                }
                            }, totalMills);
                        }
                        LoggerUtil.d("未成年玩家还未到游戏结束时间");
                    }else{
                        // Stopping the timer is posted to the UI thread. For type 1 the dialog
                        // below shows the server's msg text.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                closeAntiAddictionSystem();

                            }
                        });
                        if(type==1) {
                            new AlertDialog.Builder(mActivity).setTitle("温馨提示")
                                    .setMessage(resultInfo.msg).setCancelable(false)
                                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mHandler.sendEmptyMessageDelayed(2000,500);
                                        }
                                    }).show();
                        }
                    }
                    break;
                // A top-level code of 200 has the same effect as op_type "200".
                case 200:
                    closeAntiAddictionSystem();
                    needSystem=false;
                    break;
                // Any other code changes nothing, so a running timer keeps reporting.
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据服务器返回的加密字符串解密，获取服务器返回的实际数据
     * @param encryptResult 服务器返回的加密字符串
     * @return 解密后，服务器返回的实际数据
     * @throws JSONException
     */
    public String decryptResponseResult(String encryptResult) throws JSONException {

        // Expects an object with a data member holding d and ts. getJSONObject and getString throw
        // JSONException if either is missing.
        JSONObject resultJObj = new JSONObject(encryptResult);
        JSONObject dataJObject = resultJObj.getJSONObject("data");

        String tmpData = dataJObject.getString("d");
        // The key is the MD5 of ts written twice in a row, then passed through getEvenStr before
        // it is used to decrypt d.
        String encodeTs = EncoderUtil.encodeByMD5(dataJObject.getString("ts"));
        String specificKey = encodeTs + encodeTs; //秘钥
        specificKey = StringUtils.getEvenStr(specificKey);

        String decrypt = EncryptionUtil.decrypt(tmpData, specificKey); //解密后的数据
        LoggerUtil.d("decrypt result: " + decrypt);

        return decrypt;
    }

}
