/*
 * Holds one game role's id, name, zone id and name, level and gzs value. It is filled once from a
 * JSON text, then read or changed through plain getters and setters.
 */
package org.cocos2dx.lua;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * class MyRoleInfo
 *  
 *  "roleid" :区服内唯一标志
 *  "rolename" :角色名字
 *  "zoneid": 角色所在区服的id
 *  "gzs" : 角色当前战力
 *  "zonename" : 角色所在区服的名字
 *  "rolelevel" : 角色判定所在的等级
 */


public class MyRoleInfo {
	private String roleId;
	private String roleName;
	private int zoneId;
	private int gzs;
	private String zoneName;
	private int roleLevel;
	
	
	/**
	 * Each field is read from its JSON key with an opt lookup, so a missing key leaves "" for text
	 * and 0 for numbers. If the text is not valid JSON, the exception is printed and every field
	 * keeps its default of null or 0.
	 */
	public MyRoleInfo(String jsonString) {
		super();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			this.roleId = jsonObj.optString("roleid");
			this.roleName = jsonObj.optString("rolename");
			this.zoneId = jsonObj.optInt("zoneid");
			this.gzs = jsonObj.optInt("gzs");
			this.zoneName = jsonObj.optString("zonename");
			this.roleLevel = jsonObj.optInt("rolelevel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public int getZoneId() {
		return zoneId;
	}
	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}
	public int getGzs() {
		return gzs;
	}
	public void setGzs(int gzs) {
		this.gzs = gzs;
	}
	public String getZoneName() {
		return zoneName;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	public int getRoleLevel() {
		return roleLevel;
	}
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}
}
