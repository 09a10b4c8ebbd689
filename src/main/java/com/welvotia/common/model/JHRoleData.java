/*
 * Mutable holder of server and role fields that the game fills and JHSDK passes unchanged to the
 * channel's submit, create and level-up calls.
 */
package com.welvotia.common.model;

/**
 * 游戏上报的角色数据
 */
public class JHRoleData {
    /**
     * Every field starts null; the level is text too, for example "1".
     */
    private String servceId, servceName, roleId, roleName, roleLevel;

    public String getServceId() { return servceId; }
    public void setServceId(String servceId) { this.servceId = servceId; }
    public String getServceName() { return servceName; }
    public void setServceName(String servceName) { this.servceName = servceName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
}
