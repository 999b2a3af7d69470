/*
 * Persisted score for a single sentence: the text, an int score, and the id of the score item it
 * belongs to. The accessors getScoreEntityItemId and setScoreEntityItemId read and write the field
 * scoreEntityMultiItemId, so the stored column name differs from the accessor name.
 */
package cn.alnora.ispeak.cet.modle.bean.zip;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 每一句的评分
 */
@Table
public class MultiSentenceScoreEntity extends EntityBase {
    private String sentence;
    private int score;
    private String scoreEntityMultiItemId;
    private String wordsScores;

    /**
     * The third argument goes into scoreEntityMultiItemId. The no-argument constructor leaves
     * score at 0 and the strings null.
     */
    public MultiSentenceScoreEntity(String sentence, int score, String scoreEntityItemId) {
        this.sentence = sentence;
        this.score = score;
        this.scoreEntityMultiItemId = scoreEntityItemId;
    }

    public MultiSentenceScoreEntity() {
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Named after ScoreEntity's key but backed by scoreEntityMultiItemId, so queries by column
     * name must use the field name.
     */
    public String getScoreEntityItemId() {
        return scoreEntityMultiItemId;
    }

    public void setScoreEntityItemId(String scoreEntityItemId) {
        this.scoreEntityMultiItemId = scoreEntityItemId;
    }

    @Override
    public String toString() {
        return "MultiSentenceScoreEntity{" +
                "sentence='" + sentence + '\'' +
                ", score=" + score +
                ", scoreEntityItemId='" + scoreEntityMultiItemId + '\'' +
                '}';
    }
}
