/*
 * Role reporting for a channel; JHSDK's submitGameData, roleCreate and roleLevelUpdate pass the
 * game's JHRoleData to methods of these names.
 */
package com.welvotia.common.service.distribute;

import android.app.Activity;

import com.welvotia.common.model.JHRoleData;

/**
 * 角色数据上报
 */
public interface IRoleDataAnaly {
    void submitGameData(Activity activity, JHRoleData roleData);

    void roleCreate(Activity activity, JHRoleData roleData);

    void roleLevelUpdate(Activity activity, JHRoleData roleData);
}
