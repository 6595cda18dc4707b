/*
 * Turns a successful SDK login into a JSON message for the Unity object NtModule, on the method
 * named by NtModuleSDK.authLogin_callback.
 */
package com.melmevex;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKListener {

	static public SDKListener instance = new SDKListener();
	
	public void onLoginSuccessful(String userName, String token, String userId)
	{
		// Token has the form name:id, e.g. user "u" with id "42" gives "u:42".
		String loginToken = userName+":"+userId;
		
		JSONObject json = new JSONObject();
		try {
	    	json.put("token", loginToken);
	    	json.put("result", "0");
	    	UnityPlayer.UnitySendMessage("NtModule",
	    			NtModuleSDK.authLogin_callback,
	    			json.toString());
		} catch (JSONException e) {
		}
	}
	
	public void onLoginFailed()
	{
	}
	
}
