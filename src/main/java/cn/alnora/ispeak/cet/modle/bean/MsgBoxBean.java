/*
 * Database entity for one inbox message belonging to a user: its id, title, body, a timestamp and
 * a read flag. Each message row carries its own read state.
 */
package cn.alnora.ispeak.cet.modle.bean;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

/**
 * 消息盒子里的一条消息
 */
public class MsgBoxBean extends EntityBase {

    private String msgId;
    private String title;
    private String msg;
    private String userId;
    private long msgtime;
    /**
     * Read state is kept per row, so marking a message read means saving that row again.
     */
    private boolean isRead;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(long msgtime) {
        this.msgtime = msgtime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
