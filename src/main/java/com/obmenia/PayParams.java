/*
 * Carries one payment order between the game, ConnectCenter and the retry query. It has plain
 * fields with getters and setters, plus toJson and fromJson to turn them into a JSONObject and
 * back. Unset strings stay null and unset numbers stay 0.
 */
package com.obmenia;

import org.json.JSONException;
import org.json.JSONObject;

public class PayParams {
    private String orderID;
    private double price;
    private String vip;
    private int roleLevel;
    private String roleName;
    private String roleId;
    private String serverName;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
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

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Overwrites every field, so keys missing from json clear earlier values: strings become null,
     * and price and roleLevel become 0. Returns this so calls can be chained.
     */
    public PayParams fromJson(JSONObject json) {
        orderID = json.optString("orderID", null);
        price = json.optDouble("price", 0);
        vip = json.optString("vip", null);
        roleLevel = json.optInt("roleLevel");
        roleName = json.optString("roleName", null);
        roleId = json.optString("roleId", null);
        serverName = json.optString("serverName", null);
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put drops a key whose value is null, so unset strings are left out and
            // fromJson reads them back as null. A NaN or infinite price makes put throw, which
            // leaves only orderID in the returned object.
            json.put("orderID", orderID).put("price", price).put("vip", vip).put("roleLevel", roleLevel)
                    .put("roleName", roleName).put("roleId", roleId).put("serverName", serverName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
