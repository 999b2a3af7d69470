/*
 * Saves and queries XiuLianEntity rows through AndroidApplication.dbUtils, filtering by the
 * examItemId column and, for single lookups, also by xiulianOrder. A checked DbException is
 * printed and rethrown as the unchecked DatabaseErrorException. Any read that finds nothing throws
 * ContentException instead of returning null or an empty list, so callers must catch it to handle
 * the no-data case.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.zip.XiuLianEntity;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class XiuLianEntityDao {
    /**
     * Single entity goes through saveOrUpdate, while the list overload below passes everything to
     * saveAll in one call.
     */
    public static void add(XiuLianEntity scoreEntity ){
        try {
            AndroidApplication.dbUtils.saveOrUpdate(scoreEntity);
        } catch (DbException e) {
            e.printStackTrace();
            throw  new DatabaseErrorException("保存数据错误");
        }
    }

    public static void add(List<XiuLianEntity> scoreEntity){
        try {
            AndroidApplication.dbUtils.saveAll(scoreEntity);
        } catch (DbException e) {
            e.printStackTrace();
            throw  new DatabaseErrorException("保存数据错误");
        }
    }

    /**
     * Sorted by xiulianOrder with the descending flag set to false, so the lowest order comes
     * first: stored orders 3, 1, 2 come back as 1, 2, 3.
     */
    public static List<XiuLianEntity> getAll() throws ContentException {
        try {
            List<XiuLianEntity> datas = AndroidApplication.dbUtils.findAll(Selector.from(XiuLianEntity.class).orderBy("xiulianOrder",false));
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
     * Both conditions must hold: xiulianOrder equals order, and the examItemId column equals the
     * second argument. Only the first match is returned.
     */
    public static XiuLianEntity getXiuLianEntity( int order,String exeriseItemId) throws ContentException {
        try {
            List<XiuLianEntity> datas = AndroidApplication.dbUtils.findAll(Selector.from(XiuLianEntity.class).where("xiulianOrder", "=", order).and("examItemId", "=", exeriseItemId));
            if (datas == null || datas.size() <= 0) {
                throw new ContentException();
            }
            return datas.get(0);
        } catch (DbException e) {
            e.printStackTrace();
            throw  new DatabaseErrorException("保存数据错误");
        }
    }

    /**
     * This overload differs only in its parameter list and returns every row for the examItemId,
     * in no specified order.
     */
    public static List<XiuLianEntity> getXiuLianEntity(String examItemId) throws ContentException {
        try {
            List<XiuLianEntity> datas = AndroidApplication.dbUtils.findAll(Selector.from(XiuLianEntity.class).where("examItemId", "=",examItemId));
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
     * Deletes every row whose examItemId matches; zero matches is not an error.
     */
    public static void deleteXiuLianEntity(String examItemId) throws ContentException {
        try {
            AndroidApplication.dbUtils.delete(XiuLianEntity.class,WhereBuilder.b("examItemId", "=", examItemId));
        } catch (DbException e) {
            e.printStackTrace();
            throw  new DatabaseErrorException("保存数据错误");
        }
    }
}
