/*
 * Holds the latest player and level statistics as strings in one shared object, filled from JSON
 * sent by the game. SetReportData first copies each known key into its matching field, keeping the
 * old value when a key is missing. It then maps the statusType string to an event type, and for
 * server selection, role creation, login and level-up it hands the shared object to NtModule.
 * Fields are never cleared, so values from earlier calls carry over into later reports.
 */
package com.melmevex;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportData {
	
	/**
	 * Creates the object on the first call and returns that same object on every later call; this
	 * is the object SetReportData hands to NtModule.
	 */
	public static ReportData Instance(){
		if(instance == null){
			instance = new ReportData();
			}
		return instance;
		}
	public static ReportData instance;
	
	enum eStatisticsType
	{
		InitCreate,     // 创建角色
		RoleLogin,       // 角色登录
		RoleUpgrade,       // 角色升级
		RoleLogout,    //角色登出
		LevelBegin,
		LevelQuit,
		LevelEnd,
		SkillClick,
	
		PayStartEvent,//充值开始
		PaySuccessEvent,//充值成功
	
		GameEnd,   //退出游戏
		
		SelectServer
	};
	
	/**
	 * Stays InitCreate until SetReportData sees a recognised statusType; an unknown or missing
	 * value leaves the previous type in place.
	 */
	eStatisticsType statusType = eStatisticsType.InitCreate;
	String userID = "";
	String platformType = "";//平台类型
	String roleID = "";
	String roleName = "";
	String roleLevel = "";//等级
	String zoneID = "";
	String zoneName = "";
	String roleCTime = "";//创建角色时间
	String serverTime = "";//事件的时间
	String roleVip = "";
	String coinCount = "";//金币数量
	String roleType = "";//角色类型
	String power = "";//战斗力
	String gems = "";//钻石
	String profession = "";//职业
	String guildName = "";//工会名
	String guildId = "";//工会id
	String guildPost = "";//工会职务
	String friendList = "";//好友列表
	String exaString = "";
	
	String roleUpgrade = "";//升级结束到下次升级的时间
	String spendTime = "";//关卡停留总时间
	String isFirst = "";//是否第一次战斗
	String isWin = "";//是否胜利
	String levelId = "";//关卡id或剧情id
	String levelType = "";//关卡类型名
	String levelinfo = "";//关卡信息
	String battleid = "";//战斗单元id
	String costtime = "";//battlefinished战斗时间(s)
	String localtime = "";//本地当前时间(12秒12分12)
	
	public void SetReportData(String json) {
	
		JSONObject jo;
		try {
			// Malformed JSON throws here and goes to the catch below, so no field or type changes
			// and NtModule is not called.
			jo = new JSONObject(json);
			
			// The fallback is empty rather than a field, so a missing statusType matches no case
			// below and only the data fields are updated.
			String statusTypeString = parseParameter("", jo, "statusType");
			// Each field falls back to its current value, so a key absent from this call keeps
			// what an earlier call stored; e.g. a login JSON without guildName keeps the last
			// guild name.
			userID = parseParameter(userID, jo, "userID");
			platformType = parseParameter(platformType, jo, "platformType");
			roleID = parseParameter(roleID, jo, "roleID");
			roleName = parseParameter(roleName, jo, "roleName");
			roleLevel = parseParameter(roleLevel, jo, "roleLevel");
			zoneID = parseParameter(zoneID, jo, "zoneID");
			zoneName = parseParameter(zoneName, jo, "zoneName");
			roleCTime = parseParameter(roleCTime, jo, "roleCTime");
			serverTime = parseParameter(serverTime, jo, "serverTime");
			roleVip = parseParameter(roleVip, jo, "roleVip");
			coinCount = parseParameter(coinCount, jo, "coinCount");
			roleType = parseParameter(roleType, jo, "roleType");
			power = parseParameter(power, jo, "power");
			gems = parseParameter(gems, jo, "gems");
			profession = parseParameter(profession, jo, "profession");
			guildName = parseParameter(guildName, jo, "guildName");
			guildId = parseParameter(guildId, jo, "guildId");
			guildPost = parseParameter(guildPost, jo, "guildPost");
			friendList = parseParameter(friendList, jo, "friendList");
			roleUpgrade = parseParameter(roleUpgrade, jo, "roleUpgrade");
			spendTime = parseParameter(spendTime, jo, "spendTime");
			isFirst = parseParameter(isFirst, jo, "isFirst");
			isWin = parseParameter(isWin, jo, "isWin");
			levelId = parseParameter(levelId, jo, "levelId");
			levelType = parseParameter(levelType, jo, "levelType");
			levelinfo = parseParameter(levelinfo, jo, "levelinfo");
			battleid = parseParameter(battleid, jo, "battleid");
			costtime = parseParameter(costtime, jo, "costtime");	
			localtime = parseParameter(localtime, jo, "localtime");

			// Runs only after all fields are updated, so NtModule sees this call's values; only
			// four cases notify NtModule, the others just record the type.
			switch(statusTypeString)
			{
			case "selectServer":
				statusType = eStatisticsType.SelectServer;
				NtModule.OnSelectServer(instance);
				break;
			case "register":
				statusType = eStatisticsType.InitCreate;
				
				NtModule.OnRoleCreated(instance);
				break;
			case "login":
				statusType = eStatisticsType.RoleLogin;
			
				NtModule.OnRoleEnterGame(instance);
				break;
			case "loginOut":
				statusType = eStatisticsType.RoleLogout;
				break;
			case "levelQuit":
				statusType = eStatisticsType.LevelQuit;
				break;
			case "gameEnd":
				statusType = eStatisticsType.GameEnd;
				break;
			case "upgrade":
				statusType = eStatisticsType.RoleUpgrade;
				
				NtModule.OnRoleLevelChanged(instance);
				break;
			case "levelEnd":
				statusType = eStatisticsType.LevelEnd;
				break;
			case "payStart":
				statusType = eStatisticsType.PayStartEvent;
				break;
			case "paySuccess":
				statusType = eStatisticsType.PaySuccessEvent;
				break;
			}
		} catch (JSONException e) {
			System.err.print(e.toString());
		}
	}
	
	/**
	 * Returns the JSON value for paramName if the key exists, otherwise fixedValue; a
	 * JSONException from getString is printed and fixedValue returned, so one bad key does not
	 * stop the rest of the parse.
	 */
	private String parseParameter(String fixedValue, JSONObject jo, String paramName) {
		String tempValue = fixedValue;
		try
		{
			if(jo.has(paramName))
			{
				tempValue = jo.getString(paramName);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return tempValue;
	}
}
