/*
 * Database entity for an account as the app stores it. It holds login name and password, nickname
 * and avatar URL, a session token, a phone number, and a second account id and token pair.
 * localUser marks the signed-in account: UserDao finds the current user by querying this flag and
 * sets it on all rows at once when the login state changes. Further flags record which exam
 * products are activated, red-dot badges for the home and mine tabs, partner status, and when the
 * inbox was last read.
 */
package cn.alnora.ispeak.cet.modle.bean;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

/**
 * 用户实体，localUser 为 true 的即当前登录用户
 */
public class User extends EntityBase {

    private String userId;
    private String username;
    private String password;
    private String nickName;
    private String nickUrl;
    private String token;
    private String phoneNum;
    /**
     * A second id and token pair, kept apart from userId and token.
     */
    private String yunxinAccid;
    private String yunxinToken;
    /**
     * There is only a setter; readers find the signed-in user with a query on this column, as
     * UserDao.getLocalUser does.
     */
    private boolean localUser;
    //四级产品是否激活
    private boolean activatedSiji;
    //六级产品是否激活
    private boolean activaatedLiuJI;
    /**
     * These badge flags are changed through UserDao, which loads the local user, sets the flag and
     * saves the row.
     */
    private boolean homeRedDot;
    private boolean mineRedDot;
    //是否是精准用户
    private int isPartner;
    //最后一次读取消息的时间
    private long lastReadMsgBoxTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickUrl() {
        return nickUrl;
    }

    public void setNickUrl(String nickUrl) {
        this.nickUrl = nickUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setYunxinAccid(String yunxinAccid) {
        this.yunxinAccid = yunxinAccid;
    }

    public String getYunxinToken() {
        return yunxinToken;
    }

    public void setYunxinToken(String yunxinToken) {
        this.yunxinToken = yunxinToken;
    }

    public void setLocalUser(boolean localUser) {
        this.localUser = localUser;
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

    public boolean isHomeRedDot() {
        return homeRedDot;
    }

    public void setHomeRedDot(boolean homeRedDot) {
        this.homeRedDot = homeRedDot;
    }

    public boolean isMineRedDot() {
        return mineRedDot;
    }

    public void setMineRedDot(boolean mineRedDot) {
        this.mineRedDot = mineRedDot;
    }

    public int getIsPartner() {
        return isPartner;
    }

    public void setIsPartner(int isPartner) {
        this.isPartner = isPartner;
    }

    public long getLastReadMsgBoxTime() {
        return lastReadMsgBoxTime;
    }

    public void setLastReadMsgBoxTime(long lastReadMsgBoxTime) {
        this.lastReadMsgBoxTime = lastReadMsgBoxTime;
    }
}
