/*
 * Parses server responses that describe a matched partner and keeps the partner's details, the
 * role, msg and code in fields of one shared instance for callers to read afterward. The
 * one-argument parseJson fills the partner fields from data.matcher, while the two-argument form
 * only checks the status and records code and msg. In both forms, server code "0001" raises
 * NoLoginException. Other server failures raise ContentException, and JSON errors become a
 * ContentException named after the action key.
 */
package cn.alnora.ispeak.cet.modle.protocol;

import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.protocol.inner.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class TrueSimulationInterfaceProtocol extends BaseProtocol {

	static TrueSimulationInterfaceProtocol trueSimulationInterfaceProtocol;
	String code;
	String role;
	String yunxinToken;
	String yunxinAccid;
	String auHeadIcon;
	String auNickName;
	String msg;
	/**
	 * Starts as an empty string and gets "" again from optString when a response lacks matchRole.
	 */
	String matchRole = "";
	String oppositeUserId;

	private TrueSimulationInterfaceProtocol() {

	}
	public static TrueSimulationInterfaceProtocol getInstance() {
		if (trueSimulationInterfaceProtocol == null) {
			trueSimulationInterfaceProtocol = new TrueSimulationInterfaceProtocol();
		}
		return trueSimulationInterfaceProtocol;
	}

	public static TrueSimulationInterfaceProtocol getTrueSimulationInterfaceProtocol() {
		return trueSimulationInterfaceProtocol;
	}

	public static void setTrueSimulationInterfaceProtocol(TrueSimulationInterfaceProtocol trueSimulationInterfaceProtocol) {
		TrueSimulationInterfaceProtocol.trueSimulationInterfaceProtocol = trueSimulationInterfaceProtocol;
	}

	/**
	 * Returns null on success; the results are read through the getters.
	 */
	@Override
	public Object parseJson(String jsonStr) throws JsonParseException, ContentException, NoLoginException {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			boolean success = jsonObject.getBoolean("success");
			if (success) {
				JSONObject data = jsonObject.getJSONObject("data");
				msg = jsonObject.getString("msg");
				role = data.getString("role");
				JSONObject jsonObject1 = data.getJSONObject("matcher");
				yunxinToken = jsonObject1.getString("yunxinToken");
				// The account id stored in yunxinAccid comes from the matcher's ssoId key.
				yunxinAccid = jsonObject1.getString("ssoId");
				auHeadIcon = jsonObject1.getString("auHeadIcon");
				auNickName = jsonObject1.getString("auNickName");
				matchRole = jsonObject1.optString("matchRole");
				// optString gives "" for a missing id, so oppositeUserId is empty rather than null
				// after a successful parse.
				oppositeUserId = jsonObject1.optString("id");
				return null;
			} else {
				// These locals shadow the fields, so on failure the msg and code fields keep their
				// earlier values.
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				if (code.equals("0001")) {
					throw new NoLoginException(msg);
				}
				throw new ContentException(msg);
			}
		}catch (JSONException e) {
			e.printStackTrace();
			throw new ContentException(getActionKeyName());
		}
	}

	/**
	 * Stores code and msg before looking at success, so they reflect this response even when it
	 * failed. The data object must be present for success to return null. A failure with any code
	 * other than "0001" falls through to a ContentException without a message.
	 */
	@Override
	public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			boolean success = jsonObject.getBoolean("success");
			code = jsonObject.getString("code");
			msg = jsonObject.getString("msg");
			if (success) {
				JSONObject data = jsonObject.getJSONObject("data");
				return null;
			} else {
				if (code.equals("0001")) {
					throw new NoLoginException(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ContentException(getActionKeyName());
		}
		throw new ContentException();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getYunxinToken() {
		return yunxinToken;
	}

	public void setYunxinToken(String yunxinToken) {
		this.yunxinToken = yunxinToken;
	}

	public String getYunxinAccid() {
		return yunxinAccid;
	}

	public void setYunxinAccid(String yunxinAccid) {
		this.yunxinAccid = yunxinAccid;
	}

	public String getAuHeadIcon() {
		return auHeadIcon;
	}

	public void setAuHeadIcon(String auHeadIcon) {
		this.auHeadIcon = auHeadIcon;
	}

	public String getAuNickName() {
		return auNickName;
	}

	public void setAuNickName(String auNickName) {
		this.auNickName = auNickName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMatchRole() {
		return matchRole;
	}

	public void setMatchRole(String matchRole) {
		this.matchRole = matchRole;
	}

	public String getOppositeUserId() {
		return oppositeUserId;
	}

	public void setOppositeUserId(String oppositeUserId) {
		this.oppositeUserId = oppositeUserId;
	}
}
