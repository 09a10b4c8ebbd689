/*
 * Decides whether login must be blocked on an emulator. A cached config flag gates the check, a
 * reflective static call asks a detection class, and a positive answer raises a dialog that cannot
 * be cancelled and whose only button ends the process.
 */
package com.welvotia.platform.sdkfuntion.emulator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.RefInvoke;

/**
 * EmulatorApi 为暴露给游戏的模拟检测接口
 */

public class EmulatorApi {

    public static boolean banLogin(final Activity activity) {
        // If the config does not enable the ban, no detection runs and the method returns false.
        boolean isBan = ConfigJsonCatchUtil.getBanEmulator(activity);
        if(!isBan){
            return false;
        }
        //使用这个API主动获取当前设备是否是模拟器
        Object isEmulator = RefInvoke.invokeStaticMethod("com.snail.antifake.jni.EmulatorDetectUtil",
                "isEmulator");
        // Only a non-null Boolean true blocks login; a null result is treated as not an emulator.
        if (isEmulator != null && (Boolean) isEmulator) {
            new AlertDialog.Builder(activity).setTitle("登录设备为模拟器").setMessage("使用模拟器设备暂不允许登录游戏")
                    .setCancelable(false)
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            System.exit(0);
                        }
                    }).show();
            // True tells the caller to stop the login flow while the dialog stays up.
            return true;
        }
        return false;
    }

}
