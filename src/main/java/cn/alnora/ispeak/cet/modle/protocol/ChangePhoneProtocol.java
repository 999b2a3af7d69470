/*
 * Applies the server's answer to a phone-number change: on success, the User found by userid gets
 * phoneNum and is saved through UserDao. Both fields must be set on the shared singleton before
 * parseJson runs. A failure reply becomes a ContentException carrying a message and the server
 * code, except for "0001". That code first calls updateAllUserLocalState(false) and then throws
 * NoLoginException.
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

/**
 * 修改手机号协议
 */
public class ChangePhoneProtocol extends BaseProtocol<User> {
    /**
     * Lazily created shared instance; the instance setter below replaces it for every caller.
     */
    static ChangePhoneProtocol changePhoneProtocol;
    String userid;
    String phoneNum;


    private ChangePhoneProtocol() {
    }

    public static ChangePhoneProtocol getInstance() {
        if (changePhoneProtocol==null){
            changePhoneProtocol=new ChangePhoneProtocol();
        }
        return changePhoneProtocol;
    }

    public ChangePhoneProtocol getChangePhoneProtocol() {
        return changePhoneProtocol;
    }

    public void setChangePhoneProtocol(ChangePhoneProtocol changePhoneProtocol) {
        ChangePhoneProtocol.changePhoneProtocol = changePhoneProtocol;
    }

    /**
     * Returns null on success, since the effect is the saved User. Example: code "1103" throws
     * ContentException with the number-exists prompt and code "1103", and code "1001" gets the
     * re-login prompt. Any other code keeps the server's msg.
     */
    @Override
    public User parseJson(String jsonStr) throws JsonParseException, ContentException, NoLoginException {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean success = jsonObject.getBoolean("success");
            if (success){
               User user=UserDao.getInstance().getUserId(userid);
                if (user!=null){
                    user.setPhoneNum(phoneNum);
                    UserDao.getInstance().saveUpDate(user);
                }else {
                    throw new NoLoginException("你的账号已在其他设备登录");
                }
            }else {
                String msg = jsonObject.getString("msg");
                String code = jsonObject.getString("code");
                if (code.equals("1001")){
                    msg="登陆的用户名有误，请重新登陆后再尝试";
                }else if (code.equals("1103")){
                    msg="手机号已存在";
                }else if (code.equals("0001")){
                    // The state reset runs before the throw, so it takes effect even though the
                    // exception ends the parse.
                    UserDao.getInstance().updateAllUserLocalState(false);
                    throw new NoLoginException(msg);
                }
                throw new ContentException(msg,code);
            }
        } catch (JSONException e) {
           e.printStackTrace();
            throw new ContentException(getActionKeyName());
        }
        return null;
    }

    /**
     * Ignores both arguments and returns null.
     */
    @Override
    public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
        return null;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
