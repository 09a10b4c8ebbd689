/*
 * Role details reported by the game, turned into a JSON object string by toString.
 */
package com.welvotia.platform.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色信息，由游戏上报
 */
public class RoleData {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    @Override
    public String toString() {
        // JSONObject.put with a null value removes the key, so an unset field such as roleId
        // leaves no roleId entry in the output.
        JSONObject obj = new JSONObject();
        try {
            obj.put("serverId", serverId);
            obj.put("serverName", serverName);
            obj.put("roleId", roleId);
            obj.put("roleName", roleName);
            obj.put("roleLevel", roleLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
