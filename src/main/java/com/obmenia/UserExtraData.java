/*
 * Holds one role report from the game as plain fields with getters and setters.
 * ConnectCenter.submitExtraData posts every field except the guild ones, and
 * LogReport.reportExtraData sends a smaller set.
 */
package com.obmenia;

/**
 * Role data the game reports; dataType tells the event (1 to 6 are sent to the platform).
 */
public class UserExtraData {
    /**
     * Stays 0 until set, and is sent as its decimal string under data_type.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * roleLevel is a String here but an int in PayParams, so the same level has to be set in two
     * forms, as ExampleGame does with "1" and 1.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String guildId;
    private String guildName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }
}
