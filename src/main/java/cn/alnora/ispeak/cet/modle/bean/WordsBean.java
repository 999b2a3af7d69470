/*
 * Immutable scoring result for one word: its text, its score and where it begins in the sentence,
 * all set once in the constructor.
 */
package cn.alnora.ispeak.cet.modle.bean;

/**
 * 一个单词的评分：单词、分数和它在句子中的起始位置（未匹配为 -1）
 */
public class WordsBean {

    private String word;
    private int score;
    private int beginIndex;

    public WordsBean(String word, int score, int beginIndex) {
        this.word = word;
        this.score = score;
        this.beginIndex = beginIndex;
    }

    public String getWord() {
        return word;
    }

    public int getScore() {
        return score;
    }

    public int getBeginIndex() {
        return beginIndex;
    }
}
