/*
 * Checks the server reply to a forgotten-password request and returns null when it reports
 * success. A failure raises ContentException carrying the server's msg and code; unlike the other
 * replies here, code 0001 gets no separate handling. Malformed JSON, or a missing success, code or
 * msg key, raises ContentException built from the action key name.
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
 * 忘记密码
 */
public class ForgetPwdProtocol extends BaseProtocol<User> {

    String password;
    /**
     * Shared instance, created on the first getInstance call and replaceable through
     * setForgetPwdProtocol.
     */
    static ForgetPwdProtocol forgetPwdProtocol;

    private ForgetPwdProtocol() {
    }

    public static ForgetPwdProtocol getInstance() {
        if (forgetPwdProtocol == null) {
            forgetPwdProtocol = new ForgetPwdProtocol();
        }
        return forgetPwdProtocol;
    }

    @Override
    public User parseJson(String jsonStr) throws JsonParseException, ContentException {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean success = jsonObject.getBoolean("success");
            if (!success) {
                String code = jsonObject.getString("code");
                String errorContent = jsonObject.getString("msg");
                // The code is passed along with the message so callers can tell failure kinds
                // apart.
                throw new ContentException(errorContent,code);
            } else {
                // 成功时也要求返回msg字段，缺失则按解析失败处理
                jsonObject.getString("msg");
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ContentException(getActionKeyName());
        }
    }

    @Override
    public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
        // This form does no parsing and always returns null.
        return null;
    }

    public ForgetPwdProtocol getForgetPwdProtocol() {
        return forgetPwdProtocol;
    }

    public void setForgetPwdProtocol(ForgetPwdProtocol forgetPwdProtocol) {
        ForgetPwdProtocol.forgetPwdProtocol = forgetPwdProtocol;
    }
}
