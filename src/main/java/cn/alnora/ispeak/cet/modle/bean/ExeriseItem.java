/*
 * Database entity for one exercise under a function, owned by a user. It carries a URL, a sort
 * order, purchase, practice and completion flags, and two version stamps: the server's and the one
 * already downloaded and unpacked locally, which can be compared. Equality and hashing use only
 * the item id and the user id. Two rows loaded separately therefore compare equal, and hash-based
 * collections keep just one of them, whatever their other fields hold.
 */
package cn.alnora.ispeak.cet.modle.bean;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

/**
 * 分区下的一道练习题（或一套全真模拟题）
 */
public class ExeriseItem extends EntityBase {

    private String exeriseItemId;
    private String exeriseName;
    /**
     * Items are looked up by this value together with userId, as the section list screen does.
     */
    private String functionId;
    private String userId;
    private String publishUrl;
    private int exeriseItemOrder;
    //服务器上的资源版本
    private long currentTime;
    //本地已下载解析的资源版本
    private long lastTime;
    private boolean hasBuyFlag;
    //实战是否完成
    private boolean compatFlag;
    private boolean practiceFlag;
    //是否下架
    private boolean isXiaJia;

    public String getExeriseItemId() {
        return exeriseItemId;
    }

    public void setExeriseItemId(String exeriseItemId) {
        this.exeriseItemId = exeriseItemId;
    }

    public String getExeriseName() {
        return exeriseName;
    }

    public void setExeriseName(String exeriseName) {
        this.exeriseName = exeriseName;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public void setPublishUrl(String publishUrl) {
        this.publishUrl = publishUrl;
    }

    public void setExeriseItemOrder(int exeriseItemOrder) {
        this.exeriseItemOrder = exeriseItemOrder;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isHasBuyFlag() {
        return hasBuyFlag;
    }

    public void setHasBuyFlag(boolean hasBuyFlag) {
        this.hasBuyFlag = hasBuyFlag;
    }

    public boolean isCompatFlag() {
        return compatFlag;
    }

    public void setCompatFlag(boolean compatFlag) {
        this.compatFlag = compatFlag;
    }

    public void setPracticeFlag(boolean practiceFlag) {
        this.practiceFlag = practiceFlag;
    }

    public void setXiaJia(boolean xiaJia) {
        isXiaJia = xiaJia;
    }

    /**
     * 同一用户的同一道题即为同一项，与是否是同一次读取出的对象无关
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses, so a subclass instance with the same two ids counts
        // as equal.
        if (!(o instanceof ExeriseItem)) {
            return false;
        }
        ExeriseItem other = (ExeriseItem) o;
        // Objects.equals treats two nulls as equal, so two items with no id and the same user
        // match. For example, id "a" with user "u1" versus id "a" with user "u2" gives false.
        return java.util.Objects.equals(exeriseItemId, other.exeriseItemId)
                && java.util.Objects.equals(userId, other.userId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items always produce equal hash codes.
        return java.util.Objects.hash(exeriseItemId, userId);
    }
}
