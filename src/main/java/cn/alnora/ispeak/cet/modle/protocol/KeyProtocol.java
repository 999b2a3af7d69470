/*
 * Applies the result of a product-activation request to the stored user named by userid, which the
 * caller sets before parsing. On success it reads the level-four and level-six flags from data and
 * saves them on that user. On failure it throws NoLoginException for code "0001", or
 * ContentException with the server message otherwise. Code "E0014" gets a fixed local message
 * before it is thrown.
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

public class KeyProtocol extends BaseProtocol<User> {
	static KeyProtocol keyProtocol;
	/**
	 * These two flags are overwritten on every successful parse and are not read back anywhere in
	 * this class.
	 */
	private boolean activatedSiji;//激活四级产品
	private boolean activaatedLiuJI;//激活六级产品
	String userid;
	
	

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	private KeyProtocol() {
	}

	public static KeyProtocol getInstance() {
		if (keyProtocol == null) {
			keyProtocol = new KeyProtocol();
		}
		return keyProtocol;
	}

	public KeyProtocol getKeyProtocol() {
		return keyProtocol;
	}

	public void setKeyProtocol(KeyProtocol keyProtocol) {
		KeyProtocol.keyProtocol = keyProtocol;
	}

	@Override
	public User parseJson(String jsonStr) throws JsonParseException,
			ContentException, NoLoginException {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			boolean b = jsonObject.getBoolean("success");
			if (b) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				// optDouble yields NaN for a missing key, and casting NaN to int gives 0, so a
				// missing flag counts as not activated.
				double cetFourDouble = dataObject.optDouble("cetFour");
				double cetSixDouble = dataObject.optDouble("cetSix");
				
				//转为int
				int cetFour=(int)cetFourDouble;
				int cetSix=(int)cetSixDouble;
				//四级产品是否激活
				if (cetFour==1) {
					activatedSiji=true;
				}else {
					activatedSiji=false;
				}
				//六级产品是否激活
				if (cetSix==1) {
					activaatedLiuJI=true;
				}else {
					activaatedLiuJI=false;
				}
				// A user that is not stored locally is reported as logged in elsewhere, through
				// NoLoginException.
				User user = UserDao.getInstance().getUserId(userid);
				if (user == null) {
					throw new NoLoginException("你的账号已在其他设备登录");
				}
				user.setActivatedSiji(activatedSiji);
				user.setActivaatedLiuJI(activaatedLiuJI);
				UserDao.getInstance().saveUpDate(user);
				
				// The flags are only persisted on the user, so nothing is returned.
				return null;
			}else {
				String msg=jsonObject.getString("msg");
				String code=jsonObject.getString("code");
				// E0014 only swaps the message; it still ends in the ContentException thrown
				// below.
				if (code.equals("E0014")) {
					msg="验证码可用，但是和要激活的产品不匹配";
				}else if (code.equals("0001")) {
					//没登陆异常
					throw new NoLoginException(msg);	
				}
				throw new ContentException(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new ContentException(getActionKeyName());
		}

	}

	@Override
	public String parseJson(String jsonStr, String type)
			throws JsonParseException, ContentException, NoLoginException {
		return null;
	}


}
