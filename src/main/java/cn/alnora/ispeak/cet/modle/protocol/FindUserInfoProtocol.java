/*
 * Fetches the user's cetFour and cetSix activation state from the server reply, keeps it in fields
 * of the shared instance and copies it onto the locally stored user, which is then saved. A
 * successful reply whose local user cannot be loaded is turned into NoLoginException, as is a
 * failure with code 0001. Other failures raise ContentException with the server's msg. After
 * parseJson returns null, isActivatedSiji and isActivaatedLiuJI report the last parsed values.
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
 * 获取用户信息
 * 0001.无登录信息，请重新登录
 */
public class FindUserInfoProtocol extends BaseProtocol<String> {
    String userId;
    /**
     * Shared instance, created on the first getInstance call; setFindUserInfoProtocol can replace
     * it.
     */
    static FindUserInfoProtocol findUserInfoProtocol;
    private boolean activaatedLiuJI;//: 1开通，0未开通
    private boolean activatedSiji;//: 1开通，0未开通

    public static FindUserInfoProtocol getInstance() {
        if (findUserInfoProtocol == null) {
            findUserInfoProtocol = new FindUserInfoProtocol();
        }
        return findUserInfoProtocol;
    }

    //{"success":true,"data":{"cetFour":0.0,"cetSix":0.0},"actionKey":884164}

    @Override
    public String parseJson(String jsonStr) throws JsonParseException, ContentException, NoLoginException {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONObject data = jsonObject.getJSONObject("data");
                // optDouble returns NaN for a missing key, and casting NaN to int gives 0, so an
                // absent value counts as not activated.
                double cetFourDouble = data.optDouble("cetFour");
                double cetSixDouble = data.optDouble("cetSix");
                // Casting truncates: 1.0 gives 1 and so activation, while 0.0 or 0.5 gives 0. Only
                // a truncated value of exactly 1 counts, so 2.0 is treated as not activated.
                int cetFour = (int) cetFourDouble;
                int cetSix = (int) cetSixDouble;
                if (cetFour == 1) {
                    activatedSiji = true;//cetFour为1说明已开通四级
                } else {
                    activatedSiji = false;
                }
                if (cetSix == 1) {
                    activaatedLiuJI = true;
                } else {
                    activaatedLiuJI = false;
                }
                try {
                    // A ContentException from loading the local user is read as having no
                    // logged-in user.
                    final User user = UserDao.getInstance().getLocalUser();
                    user.setActivatedSiji(activatedSiji);
                    user.setActivaatedLiuJI(activaatedLiuJI);
                    UserDao.getInstance().saveUpDate(user);
                } catch (ContentException e) {
                    String msg = jsonObject.getString("msg");
                    throw new NoLoginException(msg);
                }
            } else {
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                if (code.equals("0001")) {
                    throw new NoLoginException(msg);
                } else {
                    throw new ContentException(msg);
                }
            }
            // Reached only on success; the result is null, and the flags are the output.
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ContentException(getActionKeyName());
        }
    }

    @Override
    public String parseJson(String jsonStr, String type) throws JsonParseException, ContentException, NoLoginException {
        return null;
    }

    public static FindUserInfoProtocol getFindUserInfoProtocol() {
        return findUserInfoProtocol;
    }

    public static void setFindUserInfoProtocol(FindUserInfoProtocol findUserInfoProtocol) {
        FindUserInfoProtocol.findUserInfoProtocol = findUserInfoProtocol;
    }

    public boolean isActivatedSiji() {
        return activatedSiji;
    }

    public void setActivatedSiji(boolean activatedSiji) {
        this.activatedSiji = activatedSiji;
    }

    public boolean isActivaatedLiuJI() {
        return activaatedLiuJI;
    }

    public void setActivaatedLiuJI(boolean activaatedLiuJI) {
        this.activaatedLiuJI = activaatedLiuJI;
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
