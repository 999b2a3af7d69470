/*
 * Database entity for one English exam type per user, holding its string id, display name, owning
 * user and type number.
 */
package cn.alnora.ispeak.cet.modle.bean;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

/**
 * 英语考试类型：type 1 四级，2 六级
 */
public class EnglishExamType extends EntityBase {

    /**
     * A string key from the data itself, separate from the numeric row id inherited from
     * EntityBase.
     */
    private String englishExamId;
    private String englishExamName;
    private String userId;
    private int type;

    public String getEnglishExamId() {
        return englishExamId;
    }

    public void setEnglishExamId(String englishExamId) {
        this.englishExamId = englishExamId;
    }

    public String getEnglishExamName() {
        return englishExamName;
    }

    public void setEnglishExamName(String englishExamName) {
        this.englishExamName = englishExamName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
