/*
 * Plain model pairing an HTML record id with a directory and a type string. Unlike the other
 * records in this package, it has no @Table annotation.
 */
package cn.alnora.ispeak.cet.modle.bean.zip;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

/**
 * 挑战高分
 */
public class HtmlEntity extends EntityBase {
    //挑战高分的郊区，高分技巧，做题指引html表id
    private String htmlEntityId;
    private String htmlDir;
    /**
     * Free-form string with no default and no checks on its value.
     */
    private String type;

    public HtmlEntity() {
    }

    /**
     * Sets only the id and directory; type stays null until setType is called.
     */
    public HtmlEntity(String htmlEntityId, String htmlDir) {
        this.htmlEntityId = htmlEntityId;
        this.htmlDir = htmlDir;
    }

    public String getHtmlEntityId() {
        return htmlEntityId;
    }

    public void setHtmlEntityId(String htmlEntityId) {
        this.htmlEntityId = htmlEntityId;
    }

    public String getHtmlDir() {
        return htmlDir;
    }

    public void setHtmlDir(String htmlDir) {
        this.htmlDir = htmlDir;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "HtmlEntity{" +
                "htmlEntityId='" + htmlEntityId + '\'' +
                ", htmlDir='" + htmlDir + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
