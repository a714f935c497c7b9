/*
 * Copies an order's JSON fields into strings under its own field names and stamps the copy with
 * the current time in seconds. It also keeps the raw purchase JSON and the order id read from that
 * JSON. The getters only read these fields.
 */
package org.cocos2dx.lua;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * class MyOrderInfo
 *
 *  The order that Lua passes to sdk_openCharge_function, with the Google Play purchase that
 *  paid it (null before the purchase), as WYHelper reports it to the order server.
 */
public class MyOrderInfo {
    private String channelid;
    private String svrid;
    private String userid;
    private String playerid;
    private String playerName;
    private String playerLevel;
    private String playerVIP;
    private String productId;
    private String productName;
    private String productMoney;
    private String orderId;
    private String time;
    private String googleOrderId;
    private String originalJson;

    public MyOrderInfo(JSONObject order, String purchaseJson) {
        // optString returns an empty string for a missing key and the text of a non-string value,
        // so a price sent as the number 30 is stored as "30".
        this.channelid = order.optString("channelid");
        // Keys are renamed on the way in: zoneid becomes the server id, uin the user id and roleid
        // the player id.
        this.svrid = order.optString("zoneid");
        this.userid = order.optString("uin");
        this.playerid = order.optString("roleid");
        this.playerName = order.optString("rolename");
        this.playerLevel = order.optString("rolelevel");
        this.playerVIP = order.optString("vip");
        this.productId = order.optString("payitemid");
        this.productName = order.optString("itemname");
        this.productMoney = order.optString("price");
        this.orderId = order.optString("orderid");
        // Whole seconds since the epoch, taken when this object is built, not when the order was
        // placed.
        this.time = String.valueOf(System.currentTimeMillis() / 1000);
        // With no purchase yet, both googleOrderId and originalJson stay null.
        if (purchaseJson != null) {
            this.originalJson = purchaseJson;
            try {
                // If purchaseJson is not valid JSON, originalJson is still kept but googleOrderId
                // stays null.
                this.googleOrderId = new JSONObject(purchaseJson).optString("orderId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getChannelid() {
        return channelid;
    }

    public String getSvrid() {
        return svrid;
    }

    public String getUserid() {
        return userid;
    }

    public String getPlayerid() {
        return playerid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public String getPlayerVIP() {
        return playerVIP;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductMoney() {
        return productMoney;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTime() {
        return time;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
