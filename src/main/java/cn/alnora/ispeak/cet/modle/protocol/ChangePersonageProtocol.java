/*
 * Reads the server's reply to a head-image change and writes the returned image URL onto the
 * locally stored User named by userid, which the caller must set on the shared singleton first.
 * Only the two-argument parseJson does any work; the one-argument form returns null without
 * reading its input. Errors surface as NoLoginException for code "0001" or a missing local user,
 * and as ContentException otherwise.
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
 * 更换个人头像
 */
public class ChangePersonageProtocol extends BaseProtocol<User> {
    /**
     * Created lazily by getInstance; the static setter can replace or clear it for every caller.
     */
    static ChangePersonageProtocol changePersonageProtocol;
    String userid;

    private ChangePersonageProtocol() {
    }

    public static ChangePersonageProtocol getInstance() {
        if (changePersonageProtocol==null){
            changePersonageProtocol=new ChangePersonageProtocol();
        }
        return changePersonageProtocol;
    }

    /**
     * Ignores jsonStr and returns null.
     */
    @Override
    public User parseJson(String jsonStr) throws JsonParseException, ContentException, NoLoginException {
        return null;
    }

    /**
     * The type argument is unused. A successful reply must contain data.auHeadIcon, otherwise
     * getJSONObject or getString throws JSONException and the caller gets a ContentException
     * carrying getActionKeyName().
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
                // Code "0001" passes the server's msg through, whereas a missing local user gets a
                // fixed text. Every other code is replaced by the fixed retry prompt, and no code
                // is attached.
                if (retCode.equals("0001")){
                    throw new NoLoginException(msg);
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

    public static ChangePersonageProtocol getChangePersonageProtocol() {
        return changePersonageProtocol;
    }

    public static void setChangePersonageProtocol(ChangePersonageProtocol changePersonageProtocol) {
        ChangePersonageProtocol.changePersonageProtocol = changePersonageProtocol;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
