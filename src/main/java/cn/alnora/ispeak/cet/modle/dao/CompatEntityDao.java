/*
 * Static helpers that store and read CompatEntity rows in the shared xUtils database held by
 * AndroidApplication.dbUtils. Each reader returns a non-empty result or throws the checked
 * ContentException when nothing is found. Any DbException is printed and rethrown as
 * DatabaseErrorException, which is unchecked because the save methods throw it without declaring
 * it.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 新口语合成题对象数据库操作
 */
public class CompatEntityDao {
    //获取数据库所有的
    public static List<CompatEntity> getAll() throws ContentException {
        try {
            List<CompatEntity> compatExamples = AndroidApplication.dbUtils.findAll(CompatEntity.class);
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

    //    从exeriseItem中获取数据
    public static CompatEntity getCompatExampleBy(String exeriseItemId) throws ContentException {
        try {
            // Several rows may share an exeriseItemId, but only the first one is returned. There
            // is no orderBy, so SQLite decides which row comes first.
            List<CompatEntity> compatExamples = AndroidApplication.dbUtils.findAll(Selector.from(CompatEntity.class).where("exeriseItemId", "=", exeriseItemId));
            if (compatExamples == null || compatExamples.size() <= 0) {
                throw new ContentException();
            } else {
                return compatExamples.get(0);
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
    public static void add(CompatEntity compatExample) {
        try {
            // saveOrUpdate updates the stored row when the entity's id already exists and inserts
            // it otherwise. Calling add again with the same entity therefore does not create a
            // second row.
            AndroidApplication.dbUtils.saveOrUpdate(compatExample);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    public static void add(List<CompatEntity> compatExample) {
        try {
            // The whole list goes through a single saveOrUpdateAll call. A DbException on any
            // entity surfaces as one DatabaseErrorException, with no indication of which entity
            // failed.
            AndroidApplication.dbUtils.saveOrUpdateAll(compatExample);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }
}
