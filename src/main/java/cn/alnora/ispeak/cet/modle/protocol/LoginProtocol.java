/*
 * Turns a successful login response into the local User record and makes that user the one marked
 * as logged in. Before parsing, the caller sets username and password, which are copied into the
 * record because the response does not carry them. An existing user with the same id is updated;
 * otherwise a new one is created. Any failure response throws ContentException with the server
 * message, regardless of its code.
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

public class LoginProtocol extends BaseProtocol<User> {

	/**
	 * Caller-supplied credentials; they persist between calls on the shared instance, so a later
	 * login stores whatever was set last.
	 */
	String username;
	String password;

	private boolean activatedSiji;//激活四级产品
	private boolean activaatedLiuJI;//激活六级产品
	static LoginProtocol loginProtocol;

	private LoginProtocol() {
	}

	public static LoginProtocol getInstance() {
		if (loginProtocol == null) {
			loginProtocol = new LoginProtocol();
		}
		return loginProtocol;
	}

	@Override
	public User parseJson(String jsonStr) throws JsonParseException,
			ContentException {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			boolean suc = jsonObject.getBoolean("success");
			if (!suc) {// 失败则解析查看失败类型
				String msg=jsonObject.getString("msg");
				throw new ContentException(msg);
			}else {//请求成功，则解析数据
				JSONObject userObject=jsonObject.getJSONObject("data");
				//用户的签名信息
				String token=userObject.getString("token");
				//用户的昵称
				String nickName=userObject.optString("auNickName");
				//用户id
				String userId=userObject.getString("userid");
				//用户的头像
				String nickUrl=userObject.getString("auHeadIcon");
				//用户的手机号码
				String auMobile=userObject.getString("auMobile");
				//用户的网易云信账号
				String yunxinAccid=userObject.optString("yunxinAccid");
				//用户的网易云信token
				String yunxinToken=userObject.optString("yunxinToken");
				
				//用户四级产品是否已激活
				double cetFourDouble = userObject.optDouble("cetFour");
				//用户六级产品是否已激活
				double cetSixDouble = userObject.optDouble("cetSix");
				//用户是否是精准用户
				double isPartnerDouble=userObject.optDouble("isPartner");
				//double转为int
				int cetFour=(int)cetFourDouble;
				int cetSix=(int)cetSixDouble;
				int isPartner=(int)isPartnerDouble;
				// Only exactly 1 enables a level; any other value stores false.
				if (cetFour==1) {
					activatedSiji=true;
				}else {
					activatedSiji=false;
				}
				if (cetSix==1) {
					activaatedLiuJI=true;
				}else {
					activaatedLiuJI=false;
				}
				//根据用户的id查询这个用户是否存在本地
				User user;
				try {
					// A ContentException here means the user is not stored yet, and the catch
					// branch creates the record with the same fields plus the user id.
					user = UserDao.getInstance().getUserId(userId);
					//修改用户的签名信息
					user.setToken(token);
					//修改用户的昵称
					user.setNickName(nickName);
					//修改用户的用户名
					user.setUsername(username);
					//修改用户的密码
					user.setPassword(password);
					//修改用户网易云信的账号
					user.setYunxinAccid(yunxinAccid);
					//修改用户网易云信的token
					user.setYunxinToken(yunxinToken);
					//修改用户的手机号码
					user.setPhoneNum(auMobile);
					//修改用户的头像
					user.setNickUrl(nickUrl);
					//修改用户的登录状态
					user.setLocalUser(true);
					//修改用户四级产品是否激活状态
					user.setActivatedSiji(activatedSiji);
					//修改用户六级产品是否激活状态
					user.setActivaatedLiuJI(activaatedLiuJI);
					user.setIsPartner(isPartner);
					
					
					
					//将本地所有的用户的登录状态改为false
					UserDao.getInstance().updateAllUserLocalState(false);
					UserDao.getInstance().saveUpDate(user);
				} catch (ContentException e) {
					// The new record gets the same values as the update branch and is saved in the
					// same reset-then-save order, making it the only logged-in user.
					user = new User();
					//用户的昵称
					user.setNickName(nickName);
					//用户的签名信息
					user.setToken(token);
					//用户id
					user.setUserId(userId);
					//用户的头像
					user.setNickUrl(nickUrl);
					//用户的用户名
					user.setUsername(username);
					//用户的密码
					user.setPassword(password);
					//用户的网易云信账号
					user.setYunxinAccid(yunxinAccid);
					//用户的网易云信token
					user.setYunxinToken(yunxinToken);
					//用户的手机号
					user.setPhoneNum(auMobile);
					//用户的登录状态
					user.setLocalUser(true);
					//用户四级产品的激活状态
					user.setActivatedSiji(activatedSiji);
					//用户六级产品的激活状态
					user.setActivaatedLiuJI(activaatedLiuJI);
					//用户是否是精准用户
					user.setIsPartner(isPartner);
					//将本地所有的用户的登录状态改为false
					UserDao.getInstance().updateAllUserLocalState(false);
					//存入本地
					UserDao.getInstance().saveUpDate(user);
					e.printStackTrace();
				}
				
				// The user is only persisted; callers read it back through UserDao, not from this
				// return value.
				return null;
		}
		}catch (JSONException e) {
			e.printStackTrace();
			throw new ContentException(getActionKeyName());
		}

	}
	@Override
	public String parseJson(String jsonStr,String type) throws JsonParseException,
			ContentException, NoLoginException {
		return null;
	}

	/**
	 * Replaces the shared instance that getInstance returns, together with its stored credentials.
	 */
	public static void setLoginProtocol(LoginProtocol loginProtocol) {
		LoginProtocol.loginProtocol = loginProtocol;
	}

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
}
