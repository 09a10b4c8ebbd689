/*
 * Receives a permission request result with the same arguments as
 * Activity.onRequestPermissionsResult.
 */
package com.welvotia.common.service.distribute;

/**
 * 权限请求结果
 */
public interface IPermission {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
