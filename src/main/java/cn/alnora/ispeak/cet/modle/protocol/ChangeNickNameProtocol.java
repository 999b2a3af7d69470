/*
 * Reads the server's reply to a profile change and copies a successful result into the locally
 * stored User. The caller first sets userid on the shared singleton, plus nickName for the
 * one-argument parse, and then passes in the response. parseJson looks that user up through
 * UserDao, updates the nickname or head-icon URL and saves it. Failures come back as exceptions:
 * ContentException carrying a prompt for the UI, or NoLoginException when the server reports code
 * "0001" or the user is missing locally.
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
 * 修改个人资料的协议
 */
public class ChangeNickNameProtocol extends BaseProtocol<User> {
    /**
     * Created lazily by getInstance and shared by every caller, so userid and nickName hold
     * whatever was set last.
     */
    static ChangeNickNameProtocol changeNickNameProtocol;

    String userid;
    String nickName;



    private ChangeNickNameProtocol() {
    }

    public static ChangeNickNameProtocol getInstance() {
        if (changeNickNameProtocol==null){
            changeNickNameProtocol=new ChangeNickNameProtocol();
        }
        return changeNickNameProtocol;
    }

    /**
     * Nickname reply; returns null on success, since the result lives only in the saved User.
     * Example: {"success":false,"code":"1403","msg":"x"} throws ContentException with the
     * nickname-exists prompt and code "1403", while an unlisted code such as "9999" gets the
     * generic retry prompt instead of the server's msg.
     */
    @Override
    public User parseJson(String jsonStr) throws JsonParseException, ContentException, NoLoginException {
        // success:布尔，请求是否成功
        // code:错误码，请求失败返回的错误提示码
        // msg:字符串，错误提醒或成功提示语句
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getBoolean throws JSONException when success is missing or not a boolean, which ends
            // in the ContentException at the bottom.
            boolean success = jsonObject.getBoolean("success");
            if (success){
                //更新成功
                User user= UserDao.getInstance().getUserId(userid);
                if (user!=null){
                    user.setNickName(nickName);
                    UserDao.getInstance().saveUpDate(user);
                }else {
                    throw new NoLoginException();
                }
            }else {
                String retCode = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                if (retCode.equals("1402")){
                    msg="昵称为2-16位字符串哦！";
                }else if (retCode.equals("1403")){
                    msg="昵称已经存在了哦！";
                }else if (retCode.equals("0001")){
                    // Code "0001" skips the message mapping and surfaces as NoLoginException
                    // carrying the server's own msg.
                    throw new NoLoginException(msg);
                }else {
                    msg="昵称修改失败，请稍后再试~";
                }
                throw new ContentException(msg,retCode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw new ContentException(getActionKeyName());
        }
        return null;
    }

    /**
     * Head-icon variant; the type argument is not read. On success the URL in data.auHeadIcon is
     * stored as the User's nick URL and returned. Any failure code other than "0001" gets the
     * generic head-image prompt, dropping the server's text and code.
     */
    @Override
    public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONObject data = jsonObject.getJSONObject("data");
                String headUrl = data.getString("auHeadIcon");
                //更新成功
                User user = UserDao.getInstance().getUserId(userid);
                if (user != null) {
                    user.setNickUrl(headUrl);
                    UserDao.getInstance().saveUpDate(user);
                } else {
                    throw new NoLoginException("你的账号已在其他设备登录！");
                }
                return headUrl;
            } else {
                String retCode = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                if (retCode.equals("0001")){
                    throw new NoLoginException("你的账号已在其他设备登录！");
                }else {
                    msg="头像修改失败，请稍后再试~";
                    throw new ContentException(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ContentException(getActionKeyName());
        }
    }

    /**
     * This instance getter and setter read and replace the static singleton, so passing null makes
     * the next getInstance build a fresh object.
     */
    public ChangeNickNameProtocol getChangeNickNameProtocol() {
        return changeNickNameProtocol;
    }

    public void setChangeNickNameProtocol(ChangeNickNameProtocol changeNickNameProtocol) {
        ChangeNickNameProtocol.changeNickNameProtocol = changeNickNameProtocol;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
