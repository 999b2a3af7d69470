/*
 * Reduces a match-request response to its status. Success returns null, code "0001" raises
 * NoLoginException, any other failure raises ContentException with the server's msg and code, and
 * malformed JSON raises ContentException named after the action key. One instance is created
 * lazily and shared.
 */
package cn.alnora.ispeak.cet.modle.protocol;

import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.protocol.inner.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMatchProtocol extends BaseProtocol<User> {

	static UserMatchProtocol userMatchProtocol;
	/**
	 * Exposed through the overridden getUserId and setUserId; parsing here does not read it.
	 */
	String userId;
	private UserMatchProtocol() {

	}
	public static UserMatchProtocol getInstance() {
		if (userMatchProtocol == null) {
			userMatchProtocol = new UserMatchProtocol();
		}
		return userMatchProtocol;
	}

	@Override
	public User parseJson(String jsonStr) throws JsonParseException, ContentException, NoLoginException {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			boolean success = jsonObject.getBoolean("success");
			if (success) {
				return null;
			}
			String code = jsonObject.getString("code");
			String msg = jsonObject.getString("msg");
			if (code.equals("0001")) {
				throw new NoLoginException(msg);
			}
			throw new ContentException(msg,code);

		} catch (JSONException e) {
			e.printStackTrace();
			throw new ContentException(getActionKeyName());
		}

	}

	@Override
	public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
		return null;
	}

	/**
	 * Both setInstance and setUserMatchProtocol replace the shared instance.
	 */
	public static void setInstance(UserMatchProtocol userMatchProtocol) {
		UserMatchProtocol.userMatchProtocol = userMatchProtocol;
	}

	public static UserMatchProtocol getUserMatchProtocol() {
		return userMatchProtocol;
	}

	public static void setUserMatchProtocol(UserMatchProtocol userMatchProtocol) {
		UserMatchProtocol.userMatchProtocol = userMatchProtocol;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
