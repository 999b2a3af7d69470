/*
 * Persisted sentence for the repeat exercise, holding its text, source audio, owning exercise id,
 * role, picture directory and scene opening line. It also holds an order, a tab, floatValue,
 * totalScore, and a linked ScoreEntity. The @Column defaults apply only in the database. An object
 * built with new starts with role null and tab 0, not "B" and 1.
 */
package cn.alnora.ispeak.cet.modle.bean.zip;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 复读机句子实体类
 */
@Table
public class RepeatSentenceItem extends EntityBase {


    private String sentence;
    private String sourceMp3;
    private String repeatSentenceItemId;
    private String exeriseItemId;  //属于哪一个模考


    //A为中国人   b为外国人
    @Column(defaultValue = "B")
    private String role;

    private String picDir;
    private String questionDes; //本场景开场白
    /**
     * An int defaulting to 0, so unordered items all share order 0.
     */
    private int    questionOrder ;

    @Column(defaultValue = "1")
    private int tab;

    /**
     * Starts at 5000 for every new object, but has no column default; the code gives it no unit.
     */
    private long floatValue = 5000;
    /**
     * Starts at -1 rather than 0 until setTotalScore is called, and is left out of toString.
     */
    private int  totalScore = -1;


    /**
     * Loaded by matching this table's repeatScoreSentenceItemId against
     * ScoreEntity.scoreEntityItemId. It is package-private with no accessors, so only same-package
     * code reads or sets it.
     */
    @Column(column = "repeatScoreSentenceItemId")
    @Foreign(column = "repeatScoreSentenceItemId",foreign = "scoreEntityItemId")
    ScoreEntity scoreEntity;


    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getSourceMp3() {
        return sourceMp3;
    }

    public void setSourceMp3(String sourceMp3) {
        this.sourceMp3 = sourceMp3;
    }

    public String getRepeatSentenceItemId() {
        return repeatSentenceItemId;
    }

    public void setRepeatSentenceItemId(String repeatSentenceItemId) {
        this.repeatSentenceItemId = repeatSentenceItemId;
    }

    public String getExeriseItemId() {
        return exeriseItemId;
    }

    public void setExeriseItemId(String exeriseItemId) {
        this.exeriseItemId = exeriseItemId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPicDir() {
        return picDir;
    }

    public void setPicDir(String picDir) {
        this.picDir = picDir;
    }

    public String getQuestionDes() {
        return questionDes;
    }

    public void setQuestionDes(String questionDes) {
        this.questionDes = questionDes;
    }

    public int getQuestionOrder() {
        return questionOrder;
    }

    public void setQuestionOrder(int questionOrder) {
        this.questionOrder = questionOrder;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public long getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(long floatValue) {
        this.floatValue = floatValue;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    @Override
    public String toString() {
        // Includes scoreEntity through its own toString, which also prints that score's whole
        // childList.
        return "RepeatSentenceItem{" +
                "sentence='" + sentence + '\'' +
                ", sourceMp3='" + sourceMp3 + '\'' +
                ", repeatSentenceItemId='" + repeatSentenceItemId + '\'' +
                ", exeriseItemId='" + exeriseItemId + '\'' +
                ", role='" + role + '\'' +
                ", picDir='" + picDir + '\'' +
                ", questionDes='" + questionDes + '\'' +
                ", questionOrder=" + questionOrder +
                ", tab=" + tab +
                ", floatValue=" + floatValue +
                ", scoreEntity=" + scoreEntity +
                '}';
    }
}
