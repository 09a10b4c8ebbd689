/*
 * Mutable holder for one payment request: the game fills amount, product, server and role, and
 * JHSDK.pay then sets orderId and ext from the platform's order reply before the channel pays.
 */
package com.welvotia.common.model;

/**
 * 游戏的支付订单。金额以元为单位（如 "6.00"）；orderId 和 ext 由平台下单后填入，
 * ext 为 {"ext":回调地址,"sign":..,"money":..}
 */
public class JHOrder {
    /**
     * Every field starts null; JHSDK's platform order request reads amount, server id, server name
     * and role id from here, while the rest go only to the channel.
     */
    private String amount, productId, productName, des, orderId, serverId, serverName, roleId, roleName, ext;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getDes() { return des; }
    public void setDes(String des) { this.des = des; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
}
