/*
 * Database entity for an advertising image. It holds a type that selects where the image shows, a
 * window given by begin and end timestamps, the image to load, the web page it links to, and a
 * title.
 */
package cn.alnora.ispeak.cet.modle.bean;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

/**
 * 广告图片：type 1 启动页，type 2 首页轮播
 */
public class StartImage extends EntityBase {

    private int type;
    /**
     * Both window bounds are plain longs that this class does not check against each other; any
     * comparison with the current time happens elsewhere.
     */
    private long beginTimeStamp;
    private long endTimeStamp;
    private String imageUrl;
    private String webUrl;
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getBeginTimeStamp() {
        return beginTimeStamp;
    }

    public void setBeginTimeStamp(long beginTimeStamp) {
        this.beginTimeStamp = beginTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
