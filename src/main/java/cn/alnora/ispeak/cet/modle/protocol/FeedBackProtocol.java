/*
 * Handles the reply to a feedback submission through the two-argument parseJson; the one-argument
 * form always returns null. Success returns null, code 0001 raises NoLoginException, and every
 * other failure raises ContentException carrying the server's msg. Malformed JSON, or a missing
 * success, code or msg key, raises ContentException with the action key name.
 */
package cn.alnora.ispeak.cet.modle.protocol;

import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;
import cn.alnora.ispeak.cet.modle.protocol.inner.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 反馈信息
 */
public class FeedBackProtocol extends BaseProtocol<User> {
    /**
     * Shared instance, created on the first getInstance call and replaceable through setInstance.
     */
    static FeedBackProtocol feedBackProtocol;
    String userId;

    private FeedBackProtocol() {
    }

    public static FeedBackProtocol getInstance() {
        if (feedBackProtocol == null) {
            feedBackProtocol = new FeedBackProtocol();
        }
        return feedBackProtocol;
    }


    @Override
    public User parseJson(String jsonStr) throws JsonParseException, ContentException, NoLoginException {
        return null;
    }

    @Override
    public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
        // The type argument is not read, so every caller gets the same handling.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                return null;
            } else {
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                if (code.equals("0001")) {
                    throw new NoLoginException(msg);
                } else {
                    throw new ContentException(msg);
                }
            }
        } catch (JSONException e) {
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

    public static void setInstance(FeedBackProtocol feedBackProtocol) {
        FeedBackProtocol.feedBackProtocol = feedBackProtocol;
    }

}
