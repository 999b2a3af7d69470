/*
 * Serializable record, persisted with xUtils, for a practice item. It holds a picture, a video
 * path with JPG and GIF preview paths, linked example and score lists, and two packed strings.
 * timeArray holds long values joined by underscores, which getTimeArray1 parses into a long array.
 * contentArray holds segments joined by eight hyphens, which getContentArray1 splits into a String
 * array. Both parsers read the raw field at call time, so the matching setter must have filled it
 * first. timeArray has no initializer and is null until set, while contentArray starts as "".
 */
package cn.alnora.ispeak.cet.modle.bean.zip;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;
import cn.alnora.ispeak.cet.modle.exception.ContentException;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 句子模仿，场景熟悉(也可以代表其他模块,只是个基础类)
 */
@Table
public class CompatEntity extends EntityBase implements Serializable {


    /**
     * Linked to CompatExample rows by matching this table's compatExampleId column against their
     * externalCompatId column.
     */
    @Column(column = "compatExampleId")
    @Foreign(column = "compatExampleId",foreign = "externalCompatId")
    private List<CompatExample> compatExampleList;
    private String exeriseItemId;
    private String compatId;
    private String pic;   //图片
    /**
     * Linked to ScoreEntity rows by matching this table's compatScoreEntityId column against their
     * scoreEntityItemId column.
     */
    @Column(column = "compatScoreEntityId")
    @Foreign(column = "compatScoreEntityId",foreign = "scoreEntityItemId")
    private List<ScoreEntity> scoreEntityList;

    private String timeArray;
    private String vedioPath;
    /**
     * Starts as "" rather than null, so toString prints '' until a path is set.
     */
    private String videoJpgPic = "";
    private String videoGifPic = "";
    //以"--------"分隔的多段内容
    private String contentArray = "";

    public String getExeriseItemId() {
        return exeriseItemId;
    }

    public void setExeriseItemId(String exeriseItemId) {
        this.exeriseItemId = exeriseItemId;
    }

    public String getCompatId() {
        return compatId;
    }

    public void setCompatId(String compatId) {
        this.compatId = compatId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTimeArray() {
        return timeArray;
    }

    /**
     * Splits on "_" and parses each piece with Long.parseLong, so "0_1500_3200" gives {0, 1500,
     * 3200}. An empty piece fails to parse, which happens with "" or a doubled separator as in
     * "0__5". The resulting NumberFormatException is printed and rethrown as ContentException with
     * code 100000011. A null timeArray throws NullPointerException instead, because split runs
     * before the try.
     */
    public long[] getTimeArray1() throws ContentException {
        String[] time = timeArray.split("_");
        try {
            if (time != null && time.length > 0) {
                long[] array = new long[time.length];
                for (int i = 0; i < time.length; i++) {
                    array[i] = Long.parseLong(time[i]);
                }
                return array;
            }
            // Reached only when split yields no pieces, for example with "___", because
            // String.split drops trailing empty strings.
            throw new ContentException(100000011,"时间转换失败!");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw new ContentException(100000011,"时间转换失败!");
        }
    }

    /**
     * Splits on the literal "--------" (hyphens are not regex metacharacters) and copies the
     * pieces into a new array. With the default "", the result is one empty string. A value made
     * only of separators yields zero pieces and reaches the exception. A null contentArray throws
     * NullPointerException.
     */
    public String[] getContentArray1() throws ContentException {
        String[] time = contentArray.split("--------");
        if (time != null && time.length > 0) {
            String[] array = new String[time.length];
            for (int i = 0; i < time.length; i++) {
                array[i] = time[i];
            }
            return array;
        }
        throw new ContentException("时间获取失败!");
    }

    public void setTimeArray(String timeArray) {
        this.timeArray = timeArray;
    }

    public String getVedioPath() {
        return vedioPath;
    }

    public void setVedioPath(String vedioPath) {
        this.vedioPath = vedioPath;
    }

    public List<CompatExample> getCompatExampleList() {
        return compatExampleList;
    }

    public void setCompatExampleList(List<CompatExample> compatExampleList) {
        this.compatExampleList = compatExampleList;
    }

    public String getContentArray() {
        return contentArray;
    }

    public void setContentArray(String contentArray) {
        this.contentArray = contentArray;
    }

    public String getVideoJpgPic() {
        return videoJpgPic;
    }

    public void setVideoJpgPic(String videoJpgPic) {
        this.videoJpgPic = videoJpgPic;
    }

    public String getVideoGifPic() {
        return videoGifPic;
    }

    public void setVideoGifPic(String videoGifPic) {
        this.videoGifPic = videoGifPic;
    }

    @Override
    public String toString() {
        return "CompatEntity{" +
                "compatExampleList=" + compatExampleList +
                ", exeriseItemId='" + exeriseItemId + '\'' +
                ", compatId='" + compatId + '\'' +
                ", pic='" + pic + '\'' +
                ", timeArray='" + timeArray + '\'' +
                ", vedioPath='" + vedioPath + '\'' +
                ", videoJpgPic='" + videoJpgPic + '\'' +
                ", videoGifPic='" + videoGifPic + '\'' +
                ", contentArray='" + contentArray + '\'' +
                '}';
    }
}
