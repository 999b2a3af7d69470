/*
 * Table row naming one section of an exam item, holding its display title, its sort position and
 * the owning examItemId.
 */
package cn.alnora.ispeak.cet.modle.bean.zip;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述：修炼的对应entity
 */
@Table
public class XiuLianEntity extends EntityBase {

    String titleName;
    /**
     * The accessors for this field are getOrder and setOrder, although the field itself is named
     * xiulianOrder.
     */
    int xiulianOrder;
    String examItemId;

    public XiuLianEntity() {
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getOrder() {
        return xiulianOrder;
    }

    public void setOrder(int order) {
        xiulianOrder = order;
    }

    public String getExamItemId() {
        return examItemId;
    }

    public void setExamItemId(String examItemId) {
        this.examItemId = examItemId;
    }

    @Override
    public String toString() {
        // Prints titleName and the order but leaves out examItemId.
        return "XiuLianEntity{" +
                "titleName='" + titleName + '\'' +
                ", order=" + xiulianOrder +
                '}';
    }
}
