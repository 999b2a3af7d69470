/*
 * Stores FunctionBean rows and reads them per functionType and userId through
 * AndroidApplication.dbUtils. A fatherFunctionId equal to the string "default" marks a top-level
 * entry. getFirstFunctionList returns those entries and findChildList returns the others, both
 * sorted ascending by functionModuleType. deleteBy clears all entries of one type for one user.
 * Lookups raise ContentException when nothing matches, and a DbException becomes
 * DatabaseErrorException.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.FunctionBean;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 功能Dao
 */
public class FunctionBeanDao {
    /**
     * 更新功能表
     * @param functionBean 功能列表对象
     */
    public static void add(FunctionBean functionBean) {
        try {
            AndroidApplication.dbUtils.saveOrUpdate(functionBean);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    public static FunctionBean findById(String functionId, int functionType, String userId) throws ContentException {
        try {
            // findFirst returns a single row, or null when none matches. Because of the ascending
            // functionOrder sort, the row with the lowest functionOrder wins when several rows
            // share the same id, type and user.
            FunctionBean functionBean = AndroidApplication.dbUtils.findFirst(Selector.from(FunctionBean.class).where("functionId", "=", functionId).and("functionType", "=", functionType).and("userId", "=", userId).orderBy("functionOrder", false));
            if (functionBean == null) {
                throw new ContentException("没有功能列表信息");
            } else {
                return functionBean;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");
        }
    }
    //按功能类型和用户id删除
    public static void deleteBy(int functionType, String userId) throws ContentException {
        try {
            // Removes every row of this type for the user regardless of fatherFunctionId, so both
            // top-level and child entries are deleted.
            AndroidApplication.dbUtils.delete(FunctionBean.class,WhereBuilder.b("functionType", "=", functionType).and("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");
        }
    }


    public static List<FunctionBean> findChildList(int functionType, String userId) throws ContentException {
        try {
            // Under SQL comparison rules, a NULL fatherFunctionId fails both != and =. Such rows
            // appear neither in this list nor in getFirstFunctionList.
            List<FunctionBean> functionBeanList = AndroidApplication.dbUtils.findAll(Selector.from(FunctionBean.class).where("fatherFunctionId", "!=", "default").and("functionType", "=", functionType).and("userId", "=", userId).orderBy("functionModuleType", false));
            if (functionBeanList == null || functionBeanList.size() <= 0) {
                throw new ContentException("没有功能列表信息");
            } else {
                return functionBeanList;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");
        }
    }

    public static List<FunctionBean> getAll() throws ContentException {
        try {
            // Reads every stored function across all types and users, unfiltered. An empty table
            // is reported as ContentException.
            List<FunctionBean> functionBeanList = AndroidApplication.dbUtils.findAll(Selector.from(FunctionBean.class));
            if (functionBeanList == null || functionBeanList.size() <= 0) {
                throw new ContentException("读取数据错误");
            } else {
                return functionBeanList;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");
        }
    }

    public static List<FunctionBean> getFirstFunctionList(int functionType, String userId) throws ContentException {
        try {
            List<FunctionBean> functionBeanList = AndroidApplication.dbUtils.findAll(Selector.from(FunctionBean.class)
                    .where("functionType", "=", functionType)
                    .and("fatherFunctionId", "=", "default")
                    .and("userId", "=", userId)
                    .orderBy("functionModuleType", false));
            if (functionBeanList == null || functionBeanList.size() <= 0) {
                // In this empty case, ContentException is built from the numeric code 101 rather
                // than from a message string as in the other lookups.
                throw new ContentException(101);
            } else {
                return functionBeanList;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");
        }
    }
}
