/*
 * Saves TrainsEntity rows through the shared AndroidApplication.dbUtils handle and reads them
 * back, either all of them or only those whose exeriseItemId column matches. Every method catches
 * the library's checked DbException, prints it and rethrows it as DatabaseErrorException, which
 * must be unchecked because add and delete declare no throws clause. Each reader turns a null or
 * empty result into the checked ContentException, so a returned list always holds at least one
 * row.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.zip.TrainsEntity;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class TrainsEntityDao {

    /**
     * Single-row save goes through saveOrUpdate, while the list overload below hands the whole
     * list to saveAll in one call.
     */
    public static void add(TrainsEntity scoreEntity ){
        try {
            AndroidApplication.dbUtils.saveOrUpdate(scoreEntity);
        } catch (DbException e) {
            e.printStackTrace();
            throw  new DatabaseErrorException("保存数据错误");
        }
    }

    /**
     * A DbException raised for any element surfaces as one DatabaseErrorException for the whole
     * batch.
     */
    public static void add(List<TrainsEntity> scoreEntity){
        try {
            AndroidApplication.dbUtils.saveAll(scoreEntity);
        } catch (DbException e) {
            e.printStackTrace();
            throw  new DatabaseErrorException("保存数据错误");
        }
    }

    /**
     * Removes every row whose exeriseItemId equals the argument; finding no matching rows is not
     * an error here, unlike in the readers.
     */
    public static void delete(String examItemId){
        try {
            AndroidApplication.dbUtils.delete(TrainsEntity.class, WhereBuilder.b("exeriseItemId","=",examItemId));
        } catch (DbException e) {
            e.printStackTrace();
            throw  new DatabaseErrorException("保存数据错误");
        }
    }

    public static List<TrainsEntity> getAll() throws ContentException {
        try {
            List<TrainsEntity> datas = AndroidApplication.dbUtils.findAll(Selector.from(TrainsEntity.class));
            if (datas == null || datas.size() <= 0) {
                throw new ContentException();
            }
            return datas;
        } catch (DbException e) {
            e.printStackTrace();
            throw  new DatabaseErrorException("保存数据错误");
        }
    }

    /**
     * Returns only the first row of an unordered query, so if two rows share an exeriseItemId, the
     * database's row order decides which one comes back.
     */
    public static TrainsEntity getTransEntity(String examItemID) throws ContentException {
        try {
            List<TrainsEntity> datas = AndroidApplication.dbUtils.findAll(Selector.from(TrainsEntity.class).where("exeriseItemId","=",examItemID));
            if (datas == null || datas.size() <= 0) {
                throw new ContentException();
            }
            return datas.get(0);
        } catch (DbException e) {
            e.printStackTrace();
            throw  new DatabaseErrorException("读取数据错误");
        }
    }

    /**
     * Runs the same query as getTransEntity but returns every match, and still throws
     * ContentException when there are none.
     */
    public static List<TrainsEntity> getTransEntityList(String examItemID) throws ContentException {
        try {
            List<TrainsEntity> datas = AndroidApplication.dbUtils.findAll(Selector.from(TrainsEntity.class).where("exeriseItemId","=",examItemID));
            if (datas == null || datas.size() <= 0) {
                throw new ContentException();
            }
            return datas;
        } catch (DbException e) {
            e.printStackTrace();
            throw  new DatabaseErrorException("读取数据错误");
        }
    }
}
