/*
 * Serializable score record: an overall score, three sub-scores, the item id other records link
 * to, a user id, a per-word score string, a sentence, and two deprecated recording fields. Records
 * form a parent-child tree inside the same table. A child stores its parent's scoreEntityItemId in
 * fatherScoreEntityItemId. The @Finder annotation fills a parent's childList with the rows whose
 * fatherScoreEntityItemId equals its scoreEntityItemId. scoreEntityItemId is therefore the key
 * that CompatEntity.scoreEntityList, RepeatSentenceItem.scoreEntity and child records all match
 * on.
 */
package cn.alnora.ispeak.cet.modle.bean.zip;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * AI评测的评分实体类
 */
@Table
public class ScoreEntity extends EntityBase implements Serializable {


    /**
     * These column defaults of 0 match Java's int default, so a new object and a row stored
     * without the value agree.
     */
    @Column(defaultValue = "0")
    private int score;
    @Column(defaultValue = "0")
    private int liuliduScore;
    @Column(defaultValue = "0")
    private int zhunqueduScore;
    @Column(defaultValue = "0")
    private int wanzhengduScore;
    /**
     * Children copy this value into fatherScoreEntityItemId, so it must be set on a parent before
     * its children are built.
     */
    private String scoreEntityItemId;
    private String userId;
    @Deprecated
    private String myRecordMp3;//{父目录/mp3}
    @Deprecated
    private long myRecordTime;

    private String wordsScores;
    private String sentence;

    //纵向关系
    //fatherScoreEntityItemId   这个变量是child查询father时父ID匹配child外键(ID)的字段
    @Column(defaultValue = "")
    private String fatherScoreEntityItemId = "";
    //childList   father查询child时, 以自身scoreEntityItemId匹配child的fatherScoreEntityItemId
    @Finder(valueColumn = "scoreEntityItemId",targetColumn = "fatherScoreEntityItemId")
    private List<ScoreEntity> childList;

    public ScoreEntity() {
    }

    /**
     * Sets the four scores, both ids and the deprecated myRecordMp3. wordsScores, sentence and
     * myRecordTime stay unset, and fatherScoreEntityItemId keeps "".
     */
    public ScoreEntity(int score, int liuliduScore, int zhunqueduScore, int wanzhengduScore, String scoreEntityItemId, String userId, String myRecordMp3) {
        this.score = score;
        this.liuliduScore = liuliduScore;
        this.zhunqueduScore = zhunqueduScore;
        this.wanzhengduScore = wanzhengduScore;
        this.scoreEntityItemId = scoreEntityItemId;
        this.userId = userId;
        this.myRecordMp3 = myRecordMp3;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLiuliduScore() {
        return liuliduScore;
    }

    public void setLiuliduScore(int liuliduScore) {
        this.liuliduScore = liuliduScore;
    }

    public int getZhunqueduScore() {
        return zhunqueduScore;
    }

    public void setZhunqueduScore(int zhunqueduScore) {
        this.zhunqueduScore = zhunqueduScore;
    }

    public int getWanzhengduScore() {
        return wanzhengduScore;
    }

    public void setWanzhengduScore(int wanzhengduScore) {
        this.wanzhengduScore = wanzhengduScore;
    }

    public String getScoreEntityItemId() {
        return scoreEntityItemId;
    }

    public void setScoreEntityItemId(String scoreEntityItemId) {
        this.scoreEntityItemId = scoreEntityItemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMyRecordMp3() {
        return myRecordMp3;
    }

    public void setMyRecordMp3(String myRecordMp3) {
        this.myRecordMp3 = myRecordMp3;
    }

    public String getWordsScores() {
        return wordsScores;
    }

    public void setWordsScores(String wordsScores) {
        this.wordsScores = wordsScores;
    }

    public long getMyRecordTime() {
        return myRecordTime;
    }

    public void setMyRecordTime(long myRecordTime) {
        this.myRecordTime = myRecordTime;
    }

    public String getFatherScoreEntityItemId() {
        return fatherScoreEntityItemId;
    }

    /**
     * Passing null here replaces the "" default, so a record could then hold null rather than ""
     * for "no parent".
     */
    public void setFatherScoreEntityItemId(String fatherScoreEntityItemId) {
        this.fatherScoreEntityItemId = fatherScoreEntityItemId;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public List<ScoreEntity> getChildList() {
        return childList;
    }

    public void setChildList(List<ScoreEntity> childList) {
        this.childList = childList;
    }

    @Override
    public String toString() {
        // Recurses through childList, printing each child's full toString, so the output grows
        // with the size and depth of the tree.
        return "ScoreEntity{" +
                "score=" + score +
                ", liuliduScore=" + liuliduScore +
                ", zhunqueduScore=" + zhunqueduScore +
                ", wanzhengduScore=" + wanzhengduScore +
                ", scoreEntityItemId='" + scoreEntityItemId + '\'' +
                ", userId='" + userId + '\'' +
                ", myRecordMp3='" + myRecordMp3 + '\'' +
                ", myRecordTime=" + myRecordTime +
                ", wordsScores='" + wordsScores + '\'' +
                ", sentence='" + sentence + '\'' +
                ", fatherScoreEntityItemId='" + fatherScoreEntityItemId + '\'' +
                ", childList=" + childList +
                '}';
    }
}
