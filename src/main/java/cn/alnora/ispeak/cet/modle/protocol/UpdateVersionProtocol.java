/*
 * Parses the app-version response and keeps the download url, version name, version code, fixBug
 * text and conpel value in fields of a lazily created shared instance. It returns null, so callers
 * read these values through the getters. A failed response raises NoLoginException for code "0001"
 * and ContentException otherwise, and JSON errors raise JsonParseException.
 */
package cn.alnora.ispeak.cet.modle.protocol;

import android.util.Log;

import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.protocol.inner.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionProtocol extends BaseProtocol<String> {

	static UpdateVersionProtocol updateVersionProtocol;
	String version;
	String appUrl;
	int conpel;
	private String fixBug;
	int versionCode;
	public static UpdateVersionProtocol getInstance() {
		if (updateVersionProtocol == null) {
			updateVersionProtocol = new UpdateVersionProtocol();
		}
		return updateVersionProtocol;
	}

	public static UpdateVersionProtocol getUpdateVersionProtocol() {
		return updateVersionProtocol;
	}

	public static void setUpdateVersionProtocol(UpdateVersionProtocol updateVersionProtocol) {
		UpdateVersionProtocol.updateVersionProtocol = updateVersionProtocol;
	}

	@Override
	public String parseJson(String jsonStr) throws JsonParseException, ContentException, NoLoginException {
		// Logs the whole raw response at debug level before parsing.
		Log.d("updateVersion++请求成功解析的jsonStr：",jsonStr);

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
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// Each entry overwrites the same fields, so with two entries the second entry's values
			// remain; an empty array leaves the values from the previous call.
			for (int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject item = jsonArray.getJSONObject(i);
				appUrl = item.getString("url");
				version = item.getString("version");
				versionCode = item.getInt("versionCode");
				// optString gives "" when fixBug is absent. The other keys are required, and a
				// missing one aborts the parse with the values read before it already written.
				fixBug = item.optString("fixBug");
				// conpel is read as a double and truncated, so 1.0 becomes 1 and 1.9 would become
				// 1.
				conpel = (int)item.getDouble("conpel");
			}
			return null;
		}catch (JSONException e) {
			e.printStackTrace();
			throw new JsonParseException(getActionKeyName());
		}
	}

	@Override
	public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
		return null;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public int getConpel() {
		return conpel;
	}

	public void setConpel(int conpel) {
		this.conpel = conpel;
	}

	public String getFixBug() {
		return fixBug;
	}

	public void setFixBug(String fixBug) {
		this.fixBug = fixBug;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
