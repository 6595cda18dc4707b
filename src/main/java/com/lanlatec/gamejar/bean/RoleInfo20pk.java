/*
 * Describes the player's role for submitGameRoleData: id, name, level, VIP tier, combat power and
 * server. Level and VIP are strings while combat power is an int, so numeric text must be
 * converted before it is set. Name, VIP and server name have setters only.
 */
package com.lanlatec.gamejar.bean;

public class RoleInfo20pk {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    /**
     * Defaults to 0 when never set.
     */
    private int roleCombatPower;
    private String serverName;
    private String serverId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public int getRoleCombatPower() {
        return roleCombatPower;
    }

    public void setRoleCombatPower(int roleCombatPower) {
        this.roleCombatPower = roleCombatPower;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
