/*
 * Describes one real-simulation stage of an exam item: the article text, the pictures for the
 * upper communicator and the lower speaker, the stage video with its still and animated previews,
 * and trueSimulationTime, an underscore-separated list of times. It implements Serializable and,
 * unlike the neighbouring entities, carries no @Table annotation. getTrueSimulationTimeArray turns
 * the packed times into numbers and reports bad input as ContentException.
 */
package cn.alnora.ispeak.cet.modle.bean.zip;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;
import cn.alnora.ispeak.cet.modle.exception.ContentException;

import java.io.Serializable;

public class TrueSimulationEntity extends EntityBase implements Serializable {

    /**
     * Id of the exam item this stage belongs to. No constructor sets it, so it stays null until
     * setExamItemId is called.
     */
    private String examItemId;

    //视频的文本
    private String articleContent;

    //此是图片，为上方的 交流者 左右说话时图片
    private String communicationPic;

    //这是simulation的id
    private String simulationId;

    //此是图片，为下方的 表述者的说话的图片
    private String statementPic;

    //此为该关的视频的路径
    private String videoPath;
    //视频对应url地址的图片路径
    private String videoJpgPic="";
    //视频对应的动图
    private String videoGifPic="";

    //表示每关激活对应图片的时间，以"_"分隔
    private String trueSimulationTime;


    public TrueSimulationEntity() {
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getCommunicationPic() {
        return communicationPic;
    }

    public void setCommunicationPic(String communicationPic) {
        this.communicationPic = communicationPic;
    }

    public String getSimulationId() {
        return simulationId;
    }

    public void setSimulationId(String simulationId) {
        this.simulationId = simulationId;
    }

    public String getStatementPic() {
        return statementPic;
    }

    public void setStatementPic(String statementPic) {
        this.statementPic = statementPic;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getExamItemId() {
        return examItemId;
    }

    public void setExamItemId(String examItemId) {
        this.examItemId = examItemId;
    }

    /**
     * 获取　流程间隔的具体时间值。
     *
     * @return
     */
    public long[] getTrueSimulationTimeArray() throws ContentException {
        // A null trueSimulationTime throws NullPointerException here, outside the try. Trailing
        // empty pieces are dropped, so "0_3000_" yields two values.
        String[] time = trueSimulationTime.split("_");
        try {
            // Reached only when the string is all separators, such as "__". This case uses the
            // message-only ContentException, while a parse failure below also carries a code.
            if (time == null || time.length <= 0) {
                throw new ContentException("时间获取失败!");
            } else {
                long[] array = new long[time.length];
                for (int i = 0; i < time.length; i++) {
                    // For example, "0_3000_6500" gives {0, 3000, 6500}. An empty string gives one
                    // empty piece, whose parse fails and is caught below.
                    array[i] = Long.parseLong(time[i]);
                }
                return array;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw new ContentException(100000011, "时间转换失败!");
        }
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getTrueSimulationTime() {
        return trueSimulationTime;
    }

    /**
     * The value is stored unchecked; its format only matters when getTrueSimulationTimeArray runs.
     */
    public void setTrueSimulationTime(String trueSimulationTime) {
        this.trueSimulationTime = trueSimulationTime;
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
        // Prints all nine fields, including both preview pictures, which default to the empty
        // string rather than null.
        return "TrueSimulationEntity{" +
                "examItemId='" + examItemId + '\'' +
                ", articleContent='" + articleContent + '\'' +
                ", communicationPic='" + communicationPic + '\'' +
                ", simulationId='" + simulationId + '\'' +
                ", statementPic='" + statementPic + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", videoJpgPic='" + videoJpgPic + '\'' +
                ", videoGifPic='" + videoGifPic + '\'' +
                ", trueSimulationTime='" + trueSimulationTime + '\'' +
                '}';
    }
}
