/*
 * Parses the response to a picture upload and returns the stored file name. When the request type
 * is "1", it also writes that name into the local user's nickUrl through UserDao. Server failures
 * raise NoLoginException for code "0001" or ContentException with the message, and JSON errors
 * become a ContentException named after the action key.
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

public class UploadUserPicProrocol extends BaseProtocol<User> {

	static UploadUserPicProrocol uploadUserPicProrocol;
	String userId;
	private UploadUserPicProrocol() {

	}
	public static UploadUserPicProrocol getInstance() {
		if (uploadUserPicProrocol == null) {
			uploadUserPicProrocol = new UploadUserPicProrocol();
		}
		return uploadUserPicProrocol;
	}

	public static void setInstance(UploadUserPicProrocol uploadUserPicProrocol) {
		UploadUserPicProrocol.uploadUserPicProrocol = uploadUserPicProrocol;
	}

	@Override
	public User parseJson(String jsonStr) throws JsonParseException, ContentException, NoLoginException {
		// The one-argument form does no parsing and returns null; the two-argument form does the
		// work.
		return null;
	}

	@Override
	public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			boolean success = jsonObject.getBoolean("success");
			if (!success) {
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				if (code.equals("0001")) {
					throw new NoLoginException(msg);
				}
				throw new ContentException(msg);
			}
			try {
				JSONObject data = jsonObject.getJSONObject("data");
				String fileName = data.getString("fileName");
				// type must not be null, since equals is called on it; only "1" updates the local
				// user.
				if (type.equals("1")) {
					User user = UserDao.getInstance().getLocalUser();
					user.setNickUrl(fileName);
					UserDao.getInstance().saveUpDate(user);
				}
				return fileName;
			}catch (ContentException e) {
				e.printStackTrace();
				throw new ContentException();
			}
		}catch (JSONException e) {
			e.printStackTrace();
			throw new ContentException(getActionKeyName());
		}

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
