/*
 * Static helpers that store, query and delete CompatExample rows through
 * AndroidApplication.dbUtils, keyed by the externalCompatId column. Empty reads throw the checked
 * ContentException. Every DbException is printed and rethrown as the unchecked
 * DatabaseErrorException. getCompatExampleBy and deleteBy filter on the same column, so they
 * address the same set of rows.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatExample;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 新口语合成题对象数据库操作
 */
public class CompatExampleDao {
    //获取数据库所有的
    public static List<CompatExample> getAll() throws ContentException{
        try {
            List<CompatExample> compatExamples = AndroidApplication.dbUtils.findAll(CompatExample.class);
            if (compatExamples == null || compatExamples.size() <= 0) {
                throw new ContentException();
            } else {
                return compatExamples;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");
        }
    }
//    按externalCompatId获取数据
    public static List<CompatExample> getCompatExampleBy(String externalCompatId) throws ContentException {
        try {
            // Returns every row whose externalCompatId matches, rather than only the first.
            // Without an orderBy, the order of the list is whatever SQLite yields.
            List<CompatExample> compatExamples = AndroidApplication.dbUtils.findAll(Selector.from(CompatExample.class).where("externalCompatId", "=", externalCompatId));
            if (compatExamples == null || compatExamples.size() <= 0) {
                throw new ContentException();
            } else {
                return compatExamples;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");
        }
    }

    /**
     * 将试题定义添加到数据库
     *
     * @param compatExample 试题定义对象
     */
    public static void add(CompatExample compatExample) {
        try {
            // Inserts the example, or overwrites the stored row that has the same id.
            AndroidApplication.dbUtils.saveOrUpdate(compatExample);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    public static void add(List<CompatExample> compatExample) {
        try {
            // Bulk upsert: one DbException anywhere in the list is reported as a single
            // DatabaseErrorException.
            AndroidApplication.dbUtils.saveOrUpdateAll(compatExample);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    /**
     * 删除合成题数据库内容
     * @param exeriseItemId 题集id
     */
    public static void deleteBy(String exeriseItemId) {
        try {
            // The argument named exeriseItemId is compared against the externalCompatId column, so
            // this removes exactly the rows getCompatExampleBy would return for that value. When
            // no rows match, nothing is deleted and no exception is raised.
            AndroidApplication.dbUtils.delete(CompatExample.class, WhereBuilder.b("externalCompatId", "=", exeriseItemId));
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }
}
