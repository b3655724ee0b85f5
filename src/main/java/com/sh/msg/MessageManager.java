/*
 * Bridges the Egret native player and the Android app: initMsgs takes the activity's
 * EgretNativeAndroid and registers one callback per message id, and each callback routes through
 * the shared singleton ins into handleMsg, which dispatches by id. The handlers cover logging,
 * version checks, clipboard copy, opening a URL, payment and role reporting to WolfSdk. Role
 * fields parsed from JSON are stored in static SDKUtil fields before the SDK calls. sendMsg is the
 * outbound path, calling a named JavaScript-side interface with a string.
 */
package com.sh.msg;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;

import com.dordanor.oversea.WolfSdk;
import com.garrolia.xuehua.MainActivity;
import com.garrolia.xuehua.SDKUtil;
import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.utils.GameTool;
import com.sh.utils.MessageDialog;
import com.sh.utils.VersionTool;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {

	public EgretNativeAndroid nativeAndroid;
	public MainActivity mainBaseActivity;
	/**
	 * Every registered callback dispatches through this instance, so initMsgs must be called on it
	 * rather than on a new MessageManager.
	 */
	public static MessageManager ins = new MessageManager();
	/**
	 * Set to true before each non-empty remote version check.
	 */
	public boolean updateState = true;

	/**
	 * The id is captured in the closure so handleMsg knows which registered interface fired.
	 */
	private void addCallBack(final String msgId) {
		nativeAndroid.setExternalInterface(msgId, new INativePlayer.INativeInterface() {
			public void callback(String message) {
				MessageManager.ins.handleMsg(msgId, message);
			}// callback
		});
	}

	public void sendMsg(String tName, String message) {
		// A null message is replaced by an empty string, so the JavaScript side always receives a
		// string.
		if (message == null) {
			message = "";
		}
		nativeAndroid.callExternalInterface(tName, message);
	}

	/**
	 * Must run before sendMsg or any callback, because nativeAndroid is null until it is assigned
	 * here.
	 */
	public void initMsgs(MainActivity baseActivity) {
		this.mainBaseActivity = baseActivity;
		this.nativeAndroid = baseActivity.nativeAndroid;

		addCallBack("sendToNative");
		addCallBack("@onState");
		addCallBack("@onError");
		addCallBack("@onJSError");

		addCallBack("1004");
		addCallBack("1005");
		addCallBack("1001");
		addCallBack("1002");
		addCallBack("1007");
		addCallBack("10001");
		addCallBack("10002");
		addCallBack("ReqGetVersion");
		addCallBack("1003");
		addCallBack("1009");
		addCallBack("1011");
		addCallBack("1012");
		addCallBack("1025");

	}

	private JSONObject getJsonObj(String msg) {
		JSONObject object = null;
		try {
			object = new JSONObject(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Ids not listed here are ignored, and 1002 is accepted but does nothing.
	 */
	private void handleMsg(String msgType, String message) {
		switch (msgType) {
		case "sendToNative":
		case "@onState":
		case "@onError":
		case "@onJSError": {
			GameTool.ins.Log("Get " + msgType + ": " + message, 0);
		}
			break;
		case "10001": {
			handleReqResourceUrlLog(message);
		}
			break;
		case "10002": {
			GameTool.ins.printNativePath();
		}
			break;

		case "ReqGetVersion": {
			handlerReqGetVersion(message);
		}
			break;
		// The ids 1004, 1005 and 1001 map to type codes 2, 4 and 3, which select the SDK reports
		// in submitExtendData.
		case "1004": {
			submitExtendData(2, message);

		}
			break;
		case "1005": {
			submitExtendData(4, message);

		}
			break;
		case "1001": {
			submitExtendData(3, message);
		}
			break;
		case "1003": {
			this.handleReq_apiLeaveGame();

		}
			break;
		case "1009": {
			handlerReqLoadinGame(message);

		}
			break;

		case "1007": {
			handleReq_apiPay(message);

		}
			break;
			case "1011": {
				handleCopy(message);

			}
				break;
			case "1012": {
				
				
				 // Opens the message as a URL with a browsable view intent; the component and
				 // selector are cleared so the system resolves the target from the data alone.
				 Uri uri = Uri.parse(message);
		          Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		          intent.addCategory(Intent.CATEGORY_BROWSABLE);
		          intent.setComponent(null);
		          intent.setSelector(null);
		          mainBaseActivity.startActivity(intent);
			}
				break;
			case "1025": {
				VersionTool.ins.clearAllVersion();
			}
			break;
		case "1002": {
		}
			break;
		}
	}

	private void handlerReqLoadinGame(String message) {
		String lastInGameVersion = APPVersion.ins.getIngameVersion();
		// If the requested version equals the stored in-game version (for example "1.2" and
		// "1.2"), nothing is reloaded.
		if (lastInGameVersion.equals(message)) {
			return;
		}
		VersionTool.ins.handleInGameVerion(message);
	}

	private void handlerReqGetVersion(String message) {

		System.out.println("所选版本:" + message);

		// When a new app is required, an alert is shown and "ResNeedLoadNewAPP" is sent as
		// config_base, for example "5_3"; the version handling below still runs afterwards.
		if (APPConfig.ins.getIsNeedLoadNewAPP()) {
			MessageDialog.ins.ShowAlert("请下载最新游戏客户端");
			int bV = APPConfig.ins.getIntByBase("baseVersion");
			int nBV = APPConfig.ins.getInt("baseVersion");
			sendMsg("ResNeedLoadNewAPP", nBV + "_" + bV);
		}
		// An empty version answers "ResVersionFinish" at once instead of starting a remote check.
		if (message.equalsIgnoreCase("")) {
			ins.sendMsg("ResVersionFinish",  "版本号空的");
		} else {
			updateState = true;
			VersionTool.ins.handleRemoteVersion(message);
		}
	}

	/**
	 * 提交资源路径描述 :
	 */
	private void handleReqResourceUrlLog(String message) {

		// A missing key throws JSONException, which is caught, so nothing is logged.
		try {
			JSONObject json = new JSONObject(message);
			String roleName = json.getString("roleName");
			String level = json.getString("level");
			String url = json.getString("url");
			GameTool.ins.Log(roleName + "," + level + "," + url, 100);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游戏支付 : int rmb, //人民币（元） int level, String name, //物品名字 String sid,
	 * //真实serverId String roleId, String serverName, //服务器名字 String roleName, //
	 * 角色名字 String id, // 货币ID String orderId //本系统订单号
	 */
	private void handleReq_apiPay(String message) {

		try {
			JSONObject json = new JSONObject(message);
			int rmb = json.getInt("rmb");
			// The level is read only for validation, so a missing level aborts the payment.
			json.getInt("level");
			String name = json.getString("name");
			String sid = json.getString("sid");
			String roleId = json.getString("roleId");
			String serverName = json.getString("serverName");
			String roleName = json.getString("roleName");
			String id = json.getString("id");
			String orderId = json.getString("orderId");

			String notifyUrl = "https://pay.game.example/pay/" + SDKUtil.channel;
			// For roleId "r9", id "7" and sid "2" this gives "r9_7_<millis>_2". The product id
			// appends rmb, so 6 gives "com.cartoon.melee.6".
			String orderInfo = roleId + "_" + id + "_" + System.currentTimeMillis() + "_" + sid;
			SDKUtil.price = "" + rmb;
			SDKUtil.productName = name;
			SDKUtil.productId = id;
			

			WolfSdk.pay(mainBaseActivity, "" + rmb, "CNY","com.cartoon.melee." + rmb, orderId, roleName, serverName, name, notifyUrl,orderInfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleCopy(String message) {
		System.out.println("所选版本:" + message);
		// Copies the message to the system clipboard as plain text.
		ClipboardManager clip = (ClipboardManager) mainBaseActivity.getSystemService(Activity.CLIPBOARD_SERVICE); 
		ClipData clipData = ClipData.newPlainText("Label",message);
		clip.setPrimaryClip(clipData);
	}

	/**
	 * 设置游戏数据
	 */

	private void submitExtendData(Integer type, String message) {
		try {
			String roleName = "0";
			int rolelevel = 0;

			JSONObject json = new JSONObject(message);
			String roleId = json.getString("roleId");

			// The placeholder role id is replaced with "0" before it is reported.
			if ("无".equals(roleId)) {
				roleId = "" + 0;
			} else {
				roleId = json.getString("roleId");
			}
			// handleMsg only passes types 2, 3 and 4, so roleName is always required here.
			if (type != 1) {
				roleName = json.getString("roleName");
			}

			// A level of zero or below leaves rolelevel at 0.
			if (json.getInt("level") > 0) {
				rolelevel = json.getInt("level");
			}

			String sid = json.getString("sid");
			String serverName = json.getString("serverName");

			// The SDKUtil statics are updated before any SDK call and persist for later use such
			// as payment.
			SDKUtil.roleId = roleId;
			SDKUtil.rolename = roleName;
			SDKUtil.rolelevel = rolelevel + "";
			SDKUtil.sid = sid;
			SDKUtil.serverName = serverName;

			switch (type) {
			case 2: {
				
				WolfSdk.uploadGamePlayerInfo(roleName, serverName, roleId, sid);
				WolfSdk.roleUpdate(roleName, roleId, "职业", serverName, sid, rolelevel+"", "0", "帮会", "0");
			}
				break;


			case 3: {
				WolfSdk.roleUpdate(roleName, roleId, "职业", serverName, sid, rolelevel+"", "0", "帮会", "0");
			}
				break;
			case 4: {
			//角色等级提升
				WolfSdk.uploadGamePlayerLevelUp(roleName, serverName, rolelevel+"");
				
				// At levels 80 and 120 a full role update is also sent; for example, level 80
				// triggers both calls.
				if (rolelevel == 80 || rolelevel == 120) {
					  WolfSdk.roleUpdate(roleName, roleId, "职业", serverName, sid, rolelevel+"", "0", "帮会", "0");
				  }

			}
				break;

			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Id 1003 carries no payload and only logs out through WolfSdk.
	 */
	private void handleReq_apiLeaveGame() {

		WolfSdk.logout();
	}

}
