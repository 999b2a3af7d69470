/*
 * Parses the register response and, on success, turns the server's user data into a User stored
 * through UserDao, together with the username and password held by this shared instance. Callers
 * set username and password first, then call parseJson, then read msg and code. Those two fields
 * hold either the server's values or a fixed local message after a JSON error. One instance is
 * created lazily and shared, so these fields carry over from one call to the next.
 */
package cn.alnora.ispeak.cet.modle.protocol;

import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.protocol.inner.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterProtocol extends BaseProtocol<User> {

	/**
	 * Copied unchanged into the saved User, so set them before parseJson; nothing here fills them
	 * from the response.
	 */
	String username;
	String password;
	String code;
	String msg;
	private boolean activaatedLiuJI;
	private boolean activatedSiji;

	/**
	 * Shared instance, created by the first getInstance call; either setter can replace it.
	 */
	static RegisterProtocol registerProtocol;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}


	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	private RegisterProtocol() {

	}

	public RegisterProtocol getRegisterProtocol() {
		return registerProtocol;
	}

	public void setRegisterProtocol(RegisterProtocol registerProtocol) {
		RegisterProtocol.registerProtocol = registerProtocol;
	}


	public static RegisterProtocol getInstance() {
		if (registerProtocol == null) {
			registerProtocol = new RegisterProtocol();
		}
		return registerProtocol;
	}

	/**
	 * When success is false, the server's msg and code are stored and thrown as a
	 * ContentException. A missing or mistyped field makes org.json throw JSONException, which
	 * becomes a ContentException with a fixed message and the code "JSONException".
	 */
	@Override
	public User parseJson(String jsonStr) throws ContentException {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			boolean success = jsonObject.getBoolean("success");
			if (!success) {
				msg = jsonObject.getString("msg");
				code = jsonObject.getString("code");
				throw new ContentException(msg, code);
			}
			JSONObject data = jsonObject.getJSONObject("data");
			String token = data.getString("token");
			String nickName = data.getString("auNickName");
			String userId = data.getString("userid");
			String nickUrl = data.getString("auHeadIcon");
			String auMobile = data.getString("auMobile");
			String yunxinAccid = data.getString("yunxinAccid");
			String yunxinToken = data.getString("yunxinToken");
			// optDouble yields NaN for an absent key, and casting NaN to int gives 0, so a missing
			// cetFour or cetSix leaves its flag false; a value of 1.0 becomes 1 and sets it.
			double cetFourDouble = data.optDouble("cetFour");
			double cetSixDouble = data.optDouble("cetSix");
			double isPartnerDouble = data.optDouble("isPartner");

			msg = jsonObject.getString("msg");
			code = jsonObject.getString("code");
			int cetFour = (int) cetFourDouble;
			int cetSix = (int) cetSixDouble;
			int isPartner = (int)isPartnerDouble;
			if (cetFour == 1) {
				activatedSiji = true;

			} else {
				activatedSiji = false;
			}
			if (cetSix == 1) {
				activaatedLiuJI = true;

			} else {
				activaatedLiuJI = false;
			}
			User user = new User();
			user.setNickName(nickName);
			user.setToken(token);
			user.setUserId(userId);
			user.setUsername(username);
			user.setPassword(password);
			user.setPhoneNum(auMobile);
			user.setNickUrl(nickUrl);
			user.setYunxinAccid(yunxinAccid);
			user.setYunxinToken(yunxinToken);
			user.setLocalUser(true);
			user.setActivatedSiji(activatedSiji);
			user.setActivaatedLiuJI(activaatedLiuJI);
			user.setIsPartner(isPartner);

			// Stored users are marked non-local first, and then the new user, flagged local, is
			// saved.
			UserDao.getInstance().updateAllUserLocalState(false);
			UserDao.getInstance().saveUpDate(user);
			// Returns null even on success; the parsed user is reachable only through UserDao.
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			msg = "网络有问题，请稍后再试";
			code = "JSONException";
			throw new ContentException(msg, code);
		}
	}

	@Override
	public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
		return null;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}


}
