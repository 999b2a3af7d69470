/*
 * Database entity for one entry in a per-user function tree covering the exam introduction,
 * section practice and its children, and the full mock test. The tree is linked through string
 * ids: a child stores its parent's functionId in fatherFunctionId, and top-level entries keep the
 * default parent id from Constants. The xUtils Finder annotation has the ORM fill
 * childFunctionList by querying for rows whose fatherFunctionId equals this row's functionId. As a
 * result, the child list is read from the database and is not stored in this row.
 */
package cn.alnora.ispeak.cet.modle.bean;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

import com.lidroid.xutils.db.annotation.Finder;

import java.util.List;

/**
 * 功能列表（考试介绍、分项练习及其子项、全真模拟）
 */
public class FunctionBean extends EntityBase {

    private String functionId;
    private String functionName;
    //顶层功能的父id为"default"，子项的父id为父功能的functionId
    private String fatherFunctionId = Constants.DEFAULT_FUNCTION_FATHER_ID;
    private String sectionPrompt;
    private String userId;
    private int functionOrder;
    //0 四级 1 六级
    private int functionType;
    //-1 子项 0 考试介绍 1 分项练习 2 全真模拟
    private int functionModuleType;
    private int uiType;
    private boolean hasBuy;
    private long lastDatiTime;
    /**
     * There is no setter; a child is attached by saving it with this entry's functionId as its
     * father id.
     */
    @Finder(valueColumn = "functionId", targetColumn = "fatherFunctionId")
    private List<FunctionBean> childFunctionList;

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setFatherFunctionId(String fatherFunctionId) {
        this.fatherFunctionId = fatherFunctionId;
    }

    public String getSectionPrompt() {
        return sectionPrompt;
    }

    public void setSectionPrompt(String sectionPrompt) {
        this.sectionPrompt = sectionPrompt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFunctionOrder(int functionOrder) {
        this.functionOrder = functionOrder;
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public int getFunctionModuleType() {
        return functionModuleType;
    }

    public void setFunctionModuleType(int functionModuleType) {
        this.functionModuleType = functionModuleType;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public boolean isHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(boolean hasBuy) {
        this.hasBuy = hasBuy;
    }

    public void setLastDatiTime(long lastDatiTime) {
        this.lastDatiTime = lastDatiTime;
    }

    public List<FunctionBean> getChildFunctionList() {
        return childFunctionList;
    }
}
