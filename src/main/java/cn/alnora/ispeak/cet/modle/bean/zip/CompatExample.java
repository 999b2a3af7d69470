/*
 * Serializable example-sentence record holding text, a name, an mp3 path and its length, a height,
 * an int id and externalCompatId. CompatEntity's foreign annotation matches its compatExampleId
 * column against externalCompatId, which is how each example is tied to its parent entity. All
 * accessors simply get or set one field.
 */
package cn.alnora.ispeak.cet.modle.bean.zip;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 场景熟悉，句子模仿的例句
 */
@Table
public class CompatExample extends EntityBase implements Serializable {
    private String exampleContent;
    private String exampleName;
    private String mp3Path;
    private long mp3Length;
    private int height;

    private int exampleExampleId;

    /**
     * Must equal the parent's compatExampleId value for this example to load into that
     * CompatEntity's compatExampleList.
     */
    private String externalCompatId;//外存句子ID

    public int getExampleExampleId() {
        return exampleExampleId;
    }

    public void setExampleExampleId(int exampleExampleId) {
        this.exampleExampleId = exampleExampleId;
    }

    public String getExternalCompatId() {
        return externalCompatId;
    }

    public void setExternalCompatId(String externalCompatId) {
        this.externalCompatId = externalCompatId;
    }

    public String getExampleContent() {
        return exampleContent;
    }

    public void setExampleContent(String exampleContent) {
        this.exampleContent = exampleContent;
    }

    public String getExampleName() {
        return exampleName;
    }

    public void setExampleName(String exampleName) {
        this.exampleName = exampleName;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public long getMp3Length() {
        return mp3Length;
    }

    public void setMp3Length(long mp3Length) {
        this.mp3Length = mp3Length;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // height is left out of this string, and exampleExampleId is printed inside quotes even
        // though it is an int.
        return "CompatExample{" +
                "exampleContent='" + exampleContent + '\'' +
                ", exampleName='" + exampleName + '\'' +
                ", mp3Path='" + mp3Path + '\'' +
                ", mp3Length=" + mp3Length +
                ", exampleExampleId='" + exampleExampleId + '\'' +
                ", externalCompatId='" + externalCompatId + '\'' +
                '}';
    }
}
