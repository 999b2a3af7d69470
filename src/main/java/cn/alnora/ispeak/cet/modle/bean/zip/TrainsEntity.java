/*
 * Holds one training item as an xUtils table row: the prompt text, the source video, the learner's
 * recording path and length, an image path, gap times and a link to its ScoreEntity. Apart from
 * plain accessors, it has two helpers that unpack packed strings. getTimeArray1 splits gapTime on
 * underscores into millisecond values and turns unparsable numbers into ContentException.
 * getTrainContentArray splits trainContent on a run of eight hyphens.
 */
package cn.alnora.ispeak.cet.modle.bean.zip;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;
import cn.alnora.ispeak.cet.modle.exception.ContentException;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：该类是 表trainsEntity表对应的类，构造方法，get/set方法，toString()等方法(多个字段)
 */
@Table
public class TrainsEntity extends EntityBase {

    private String trainContent;//训练内容提示
    private String sourceMp4;//对应原声的视频
    private String myRecordMp3;//自己录音路径
    private long mp3Time;//对应mp3的正确时长
    private String imgDir;//图片路径
    private String gapTime;//间隔时长
    private String exeriseItemId;
    private String trainsEntityId;

    private String title;//训练部分标题
    /**
     * Unlike the other fields, these two start at 0 and the empty string rather than at their Java
     * defaults.
     */
    private long myRecordTime=0;//自己录音的时长
    private String role="";

    /**
     * The xUtils annotations store this link in the trainsScoreEntityId column and match it
     * against scoreEntityItemId on the ScoreEntity side.
     */
    @Column(column = "trainsScoreEntityId")
    @Foreign(column = "trainsScoreEntityId",foreign = "scoreEntityItemId")
    ScoreEntity scoreEntity;

    /**
     * Defaults to 5000; within this class it is only read and written through its accessors.
     */
    private long floatValue= 5000L;

    private String mp3Souce;
    public TrainsEntity() {
    }

    /**
     *
     * @param trainContent
     * @param sourceMp4
     * @param myRecordMp3
     * @param mp3Time
     * @param imgDir
     * @param gapTime 表示剧情间隔，以"_"分隔，单位都是  毫秒
     * @param exeriseItemId
     * @param trainsEntityId
     */
    public TrainsEntity(String trainContent, String sourceMp4, String myRecordMp3, int mp3Time, String imgDir,
                        String gapTime, String exeriseItemId, String trainsEntityId) {
        // mp3Time arrives as an int and widens to long. The fields this constructor does not take
        // (title, role, myRecordTime, floatValue, mp3Souce, scoreEntity) keep their initial
        // values.
        this.trainContent = trainContent;
        this.sourceMp4 = sourceMp4;
        this.myRecordMp3 = myRecordMp3;
        this.mp3Time = mp3Time;
        this.imgDir = imgDir;
        this.gapTime = gapTime;
        this.exeriseItemId = exeriseItemId;
        this.trainsEntityId = trainsEntityId;
    }




    /**
     *获取　该训练说明
     */
    public String getTrainContent() {
        return trainContent;
    }
    public void setTrainContent(String trainContent) {
        this.trainContent = trainContent;
    }

    public String getSourceMp4() {
        return sourceMp4;
    }

    public void setSourceMp4(String sourceMp4) {
        this.sourceMp4 = sourceMp4;
    }

    public String getMyRecordMp3() {
        return myRecordMp3;
    }

    public void setMyRecordMp3(String myRecordMp3) {
        this.myRecordMp3 = myRecordMp3;
    }

    public long getMp3Time() {
        return mp3Time;
    }

    public void setMp3Time(long mp3Time) {
        this.mp3Time = mp3Time;
    }

    public String getImgDir() {
        return imgDir;
    }

    public void setImgDir(String imgDir) {
        this.imgDir = imgDir;
    }

    public String getGapTime() {
        return gapTime;
    }

    /**
     * 获取　剧情间隔的具体时间值。
     *
     * @return
     */
    public long[] getTimeArray1() throws ContentException {
        // This line sits outside the try, so a null gapTime throws NullPointerException here, not
        // ContentException. Trailing empty pieces are dropped by split, so "300_1500_" gives two
        // values.
        String[] time = gapTime.split("_");
        try {
            // split never returns null, but it can return an empty array: "_" or "___" leaves only
            // empty pieces, all of which are dropped, so length is 0 and this branch throws.
            if (time == null || time.length <= 0) {
                throw new ContentException(100000011, "时间转换失败!");
            } else {
                long[] array = new long[time.length];
                for (int i = 0; i < time.length; i++) {
                    // For example, "500_1200_800" gives {500, 1200, 800}. An empty gapTime splits
                    // into one empty piece, and parseLong("") throws, which is handled below.
                    array[i] = Long.parseLong(time[i]);
                }
                return array;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Any non-numeric piece, such as "500_abc", ends here with the same code and message
            // as the empty case, so callers cannot tell the two apart.
            throw new ContentException(100000011, "时间转换失败!");
        }
    }

    /**
     *
     * @param gapTime 表示剧情间隔。
     *   添加时，一般为  gapTime = time0+"_"+time1+"_"+time2+"_"+time3+"_"+time4;
     */
    public void setGapTime(String gapTime) {
        // The value is not checked here; a malformed string only fails later, when getTimeArray1
        // parses it.
        this.gapTime = gapTime;
    }

    public String getExeriseItemId() {
        return exeriseItemId;
    }

    public void setExeriseItemId(String exeriseItemId) {
        this.exeriseItemId = exeriseItemId;
    }

    public String getTrainsEntityId() {
        return trainsEntityId;
    }

    public void setTrainsEntityId(String trainsEntityId) {
        this.trainsEntityId = trainsEntityId;
    }


    public ScoreEntity getScoreEntity() {
        return scoreEntity;
    }

    public void setScoreEntity(ScoreEntity scoreEntity) {
        this.scoreEntity = scoreEntity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(long floatValue) {
        this.floatValue = floatValue;
    }

    public long getMyRecordTime() {
        return myRecordTime;
    }

    public void setMyRecordTime(long myRecordTime) {
        this.myRecordTime = myRecordTime;
    }

    public String getMp3Souce() {
        return mp3Souce;
    }

    public void setMp3Souce(String mp3Souce) {
        this.mp3Souce = mp3Souce;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String[] getTrainContentArray() throws ContentException {
        // The pattern is exactly eight hyphens: "Read--------Repeat" gives {"Read", "Repeat"}. A
        // null trainContent throws NullPointerException, and a string made only of separators
        // yields length 0 and the exception below.
        String[] time = trainContent.split("--------");
        if (time == null || time.length <= 0) {
            throw new ContentException("训练内容提示解析失败!");
        } else {
            // The pieces are copied one by one into a new array of the same length, so the caller
            // gets them unchanged and in order.
            String[] array = new String[time.length];
            for (int i = 0; i < time.length; i++) {
                array[i] = time[i];
            }
            return array;
        }
    }

    @Override
    public String toString() {
        // Lists every field except mp3Souce. The linked ScoreEntity is printed through its own
        // toString.
        return "TrainsEntity{" +
                "trainContent='" + trainContent + '\'' +
                ", sourceMp4='" + sourceMp4 + '\'' +
                ", myRecordMp3='" + myRecordMp3 + '\'' +
                ", mp3Time=" + mp3Time +
                ", imgDir='" + imgDir + '\'' +
                ", gapTime='" + gapTime + '\'' +
                ", exeriseItemId='" + exeriseItemId + '\'' +
                ", trainsEntityId='" + trainsEntityId + '\'' +
                ", title='" + title + '\'' +
                ", myRecordTime=" + myRecordTime +
                ", role='" + role + '\'' +
                ", floatValue=" + floatValue +
                ", scoreEntity=" + scoreEntity +
                '}';
    }
}
