/*
 * Carries one order into the pay page as a Serializable Intent extra: server and role, app key,
 * the game's order id, the amount as text and a time value. Every field is a String or a long,
 * both serializable, so the whole object can be written into an extra with nothing more.
 */
package com.lanlatec.gamejar.bean;

import java.io.Serializable;

/**
 * The order that the host hands to the plugin's pay page as the Intent extra "PayOrderInfo20pk".
 */
public class SelfPayOrderInfo20pk implements Serializable {

    private String serverName;
    private String roleName;
    private String roleId;
    private String serverId;
    private String appKey;
    private String gameOrderId;
    /**
     * Kept as text, for example "6", so the caller chooses the format.
     */
    private String money;
    /**
     * Has a setter only, like serverName and roleName.
     */
    private long time;

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
