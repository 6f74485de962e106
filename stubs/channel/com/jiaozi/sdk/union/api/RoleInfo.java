/* Stand-in for the channel's SDK: called members only. */
package com.jiaozi.sdk.union.api;

public class RoleInfo {

    String roleId;
    String roleLevel;
    String roleName;
    String serverId;
    String serverName;
    int type;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
