/*
 * Parses the server reply to a password change and, on success, writes the new password into the
 * locally stored user. Callers set userid and pwd on the shared instance from getInstance before
 * calling parseJson(String), because the success branch reads both fields and the reply carries no
 * user data. Failure replies become exceptions: code 0001 becomes a NoLoginException with the
 * server text, and other codes become a ContentException with the code and a local message.
 * Malformed JSON becomes a ContentException built from the action key name.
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

/***
 *修改密码
 * 1204.老密码输入错误
 * 1203.新密码不能和原来密码相同
 *1002.登录的用户名有误
 * 0001.无登录信息，请重新登录
 *
 */
public class ChangePwdProtocol extends BaseProtocol<User> {
    String pwd;
    String userid;
    /**
     * Shared instance, created lazily by getInstance and replaceable through setChangePwdProtocol.
     */
    static ChangePwdProtocol changePwdProtocol;

    private ChangePwdProtocol() {
    }

    public static ChangePwdProtocol getInstance() {
        if (changePwdProtocol == null) {
            changePwdProtocol = new ChangePwdProtocol();
        }
        return changePwdProtocol;
    }

    // {"success":false,"msg":"登录的用户名有误","code":"1002","actionKey":"111111"}
    @Override
    public User parseJson(String jsonStr) throws JsonParseException, ContentException, NoLoginException {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                // The user is looked up by the id set earlier, not taken from the reply; if no
                // local record exists, the session is treated as lost.
                User user = UserDao.getInstance().getUserId(userid);
                if (user == null) {
                    throw new NoLoginException();
                }
                user.setPassword(pwd);
                UserDao.getInstance().saveUpDate(user);
                // Success yields null, so callers detect success by the absence of an exception.
                return null;
            } else {
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                if(code.equals("1204")){
                    msg="旧密码输入错误";
                }else if(code.equals("1203")){
                    msg="新密不能和原来密码相同";
                }else if(code.equals("1002")){
                    msg="登陆的用户名有误，请重新登陆后再尝试";
                }else if(code.equals("0001")){
                    // Only this code keeps the server's msg and leaves as a NoLoginException
                    // instead of a ContentException.
                    throw new NoLoginException(msg);
                }else{
                    msg="修改密码失败，请稍后再试~";
                }
                // Codes 1204, 1203 and 1002 get a fixed local message, and any other code gets a
                // generic one; the code itself is always passed along so callers can branch on it.
                throw new ContentException(msg, code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing success, code or msg key also lands here, because getBoolean and getString
            // throw JSONException when the key is absent.
            throw new ContentException(getActionKeyName());
        }
    }

    @Override
    public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
        return null;
    }

    public ChangePwdProtocol getChangePwdProtocol() {
        return changePwdProtocol;
    }

    public void setChangePwdProtocol(ChangePwdProtocol changePwdProtocol) {
        ChangePwdProtocol.changePwdProtocol = changePwdProtocol;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

}
