/*
 * Checks the success flag of a send-code response, records the outcome in isSuccess, and reports
 * failures as exceptions that carry the server's message and code; one instance is created lazily
 * and shared.
 */
package cn.alnora.ispeak.cet.modle.protocol;

import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.protocol.inner.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeProtocol extends BaseProtocol<String> {
	static SendCodeProtocol instance;
	private boolean isSuccess;

	private SendCodeProtocol() {

	}
	public static SendCodeProtocol getInstance() {
		if (instance == null) {
			instance = new SendCodeProtocol();
		}
		return instance;
	}

	public static void setInstance(SendCodeProtocol instance) {
		SendCodeProtocol.instance = instance;
	}

	@Override
	public String parseJson(String jsonStr) throws JsonParseException, ContentException {



		try {
			JSONObject jsonObject =	new JSONObject(jsonStr);
			// success is read as a string and parsed, so only a value equal to "true", ignoring
			// case, counts as success; anything else takes the failure branch.
			boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
			if (!success) {

				isSuccess = false;
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				throw new ContentException(msg,code);
			}
			isSuccess = true;

		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON or a missing field becomes a JsonParseException named after the
			// action key.
			throw new JsonParseException(getActionKeyName() + "!");
		}

		// Success returns an empty string; the outcome itself lives in isSuccess.
		return "";
	}

	@Override
	public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
		return null;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean success) {
		isSuccess = success;
	}
}
