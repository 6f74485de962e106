/* Stand-in for the channel's SDK: called members only. */
package com.jiaozi.sdk.union.api;

public class PayInfo {

    String orderId;
    int price;
    String productName;
    String roleId;
    String roleName;
    String roleLevel;
    String serverId;
    String serverName;
    int buyNum;
    String ext;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
