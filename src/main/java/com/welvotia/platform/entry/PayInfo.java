/*
 * Mutable payment request the game fills before paying: buyer, order, server, role, product and
 * callback details, plus an orientation flag. Fields are public and the getters only return them,
 * so both kinds of access see the same values; nothing is checked here.
 */
package com.welvotia.platform.entry;

/**
 * 支付信息，由游戏填写
 */
public class PayInfo {
    public String uid;
    /**
     * amount is an int, so fractional values cannot be expressed; this class does not fix its
     * unit.
     */
    public int amount;
    public String orderId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String callbackInfo;
    public String callbackURL;
    public String productName;
    public boolean lanscape;

    public String getUid() {
        return uid;
    }

    public int getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public String getProductName() {
        return productName;
    }

    public boolean getLanscape() {
        return lanscape;
    }
}
