/*
 * Persisted record of an audio file used for AI evaluation, tied to a user and an exercise item,
 * with a directory path, a length and an int type. All accessors are plain. mp3Length is private
 * while the other fields are package-private, so same-package code can reach the others directly.
 */
package cn.alnora.ispeak.cet.modle.bean.zip;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

import com.lidroid.xutils.db.annotation.Table;

/**
 * AI评测的MP3
 */
@Table
public class Mp3Entity extends EntityBase {

    String mp3Dir;
    private long mp3Length;
    String userId;
    String exeriseItemId;
    /**
     * An unconstrained int defaulting to 0; no value is given a meaning here.
     */
    int type;
    public String getMp3Dir() {
        return mp3Dir;
    }

    public void setMp3Dir(String mp3Dir) {
        this.mp3Dir = mp3Dir;
    }

    public long getMp3Length() {
        return mp3Length;
    }

    public void setMp3Length(long mp3Length) {
        this.mp3Length = mp3Length;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExeriseItemId() {
        return exeriseItemId;
    }

    public void setExeriseItemId(String exeriseItemId) {
        this.exeriseItemId = exeriseItemId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The output begins "Mp3Entity{, " because even the first field is prefixed with a comma.
        return "Mp3Entity{" +
                ", mp3Dir='" + mp3Dir + '\'' +
                ", mp3Length=" + mp3Length +
                ", userId='" + userId + '\'' +
                ", exeriseItemId='" + exeriseItemId + '\'' +
                ", type=" + type +
                '}';
    }
}
