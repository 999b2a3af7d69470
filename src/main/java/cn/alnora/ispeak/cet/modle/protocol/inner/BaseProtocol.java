/*
 * Defines the request-protocol base: each subclass carries a network time, two key names and a
 * user id, and turns a response string into either a String looked up by key or a typed result T.
 * Subclasses implement both parseJson overloads and report bad JSON, bad content or a missing
 * login through the three checked exceptions.
 */
package cn.alnora.ispeak.cet.modle.protocol.inner;

import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.JsonParseException;
import cn.alnora.ispeak.cet.modle.exception.NoLoginException;

/**
 *
 * 请求协议
 *
 */
public abstract class BaseProtocol<T> {
    /**
     * Starts at 0 and is only read or written through its getter and setter.
     */
    private long netWorktime;

    /**
     * Package-private with an empty-string default, so classes in the same package can read it
     * directly without going through the getter.
     */
    String actionKeyName = "";

    String keyName = "";

    /**
     * Defaults to an empty string rather than null until setUserId is called.
     */
    private String userId = "";

    public String getActionKeyName() {
        return actionKeyName;
    }

    public void setActionKeyName(String actionKeyName) {
        this.actionKeyName = actionKeyName;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }


    public long getNetWorktime() {
        return netWorktime;
    }

    public void setNetWorktime(long netWorktime) {
        this.netWorktime = netWorktime;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 解析
     *
     * @param data
     * @param key
     * @return
     * @throws JsonParseException 这里建议捕获并翻译JSONException。
     * @throws ContentException
     * @throws NoLoginException
     */
    public abstract String parseJson(String data, final String key) throws JsonParseException,
            ContentException, NoLoginException;

    /**
     * 解析
     *
     * @param data
     * @return
     * @throws JsonParseException 这里建议捕获并翻译JSONException。
     * @throws ContentException
     * @throws NoLoginException
     */
    public abstract T parseJson(String data) throws JsonParseException, ContentException,
            NoLoginException;

}
