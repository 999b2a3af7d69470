/*
 * Persists ExeriseItem records, each scoped by userId, through AndroidApplication.dbUtils. Static
 * methods save, delete and query them by functionId or exeriseItemId. The three instance setters
 * build on getExeriseItemListByItemId: each loads one record, changes a single flag and writes it
 * back with update. Queries turn an empty result into ContentException, and every DbException
 * becomes the unchecked DatabaseErrorException.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 题集Dao
 */
public class ExeriseItemDao {
    /**
     * 保存或更新题集
     *
     * @param exeriseItem 题集对象
     */
    public static void add(ExeriseItem exeriseItem) {
        try {
            AndroidApplication.dbUtils.saveOrUpdate(exeriseItem);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    public static void saveOrUpdate(List<ExeriseItem> exeriseItem) {
        try {
            AndroidApplication.dbUtils.saveOrUpdateAll(exeriseItem);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    /**
     * 删除试题表
     *
     * @param exeriseItemList 试题list
     */
    public static void delete(List<ExeriseItem> exeriseItemList) {
        try {
            // deleteAll removes the stored rows that correspond to the given entities' ids. Rows
            // for the same items that are not in the list stay in the table.
            AndroidApplication.dbUtils.deleteAll(exeriseItemList);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }


    public static List<ExeriseItem> getExeriseItemListByFunctionId(String sectionFunctionId, String userId) throws ContentException {
        try {
            // Returns only items whose isXiaJia is false and whose userId also matches. They are
            // sorted ascending by exeriseItemOrder, because the false argument means not
            // descending.
            List<ExeriseItem> list = AndroidApplication.dbUtils.findAll(Selector.from(ExeriseItem.class).where("functionId", "=", sectionFunctionId).and("userId", "=", userId).and("isXiaJia", "=", false).orderBy("exeriseItemOrder", false));
            if (list == null || list.size() <= 0) {

                throw new ContentException("没有试题列表信息");
            } else {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

//    按功能id和用户id删除题集
public static void deleteExeriseItemListByFunctionId(String sectionFunctionId, String userId) throws ContentException {
    try {
        // Unlike the query above, this does not filter on isXiaJia. It also removes items that the
        // query hides.
        AndroidApplication.dbUtils.delete(ExeriseItem.class,WhereBuilder.b("functionId","=",sectionFunctionId).and("userId","=",userId));
    } catch (DbException e) {
        e.printStackTrace();
        throw new DatabaseErrorException("保存数据错误");
    }
}

    public static ExeriseItem getExeriseItemListByItemId(String exeriseItemId, String userId) throws ContentException {
        try {
            // Returns the first of possibly several rows for this item and user. No orderBy is
            // applied, so which row comes first is up to SQLite.
            List<ExeriseItem> list = AndroidApplication.dbUtils.findAll(Selector.from(ExeriseItem.class).where("exeriseItemId", "=", exeriseItemId).and("userId", "=", userId));
            if (list == null || list.size() <= 0) {
                throw new ContentException("没有试题列表信息");
            } else {
                ExeriseItem exeriseItem = list.get(0);
                return exeriseItem;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    public void setExeriseItemPracticeFlag(String exeriseItemId, boolean practiceFlag, String userId) throws ContentException
    {
        try
        {
            // Throws ContentException before any write if the item is not stored for this user.
            // That exception passes through unchanged, because only DbException is caught here.
            ExeriseItem exeriseItem = getExeriseItemListByItemId(exeriseItemId,userId);
            exeriseItem.setPracticeFlag(practiceFlag);
            // update writes every column of the loaded object. A change made to the same row
            // elsewhere between the read and this write is therefore overwritten.
            AndroidApplication.dbUtils.update(exeriseItem);
        }
        catch (DbException e)
        {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    public void setExeriseItemCompatFlag(String exeriseItemId, boolean compatFlag, String userId) throws ContentException
    {
        try
        {
            // Same load, modify and write sequence as setExeriseItemPracticeFlag, changing only
            // the compat flag.
            ExeriseItem exeriseItem = getExeriseItemListByItemId(exeriseItemId,userId);
            exeriseItem.setCompatFlag(compatFlag);
            AndroidApplication.dbUtils.update(exeriseItem);
        }
        catch (DbException e)
        {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }


    public void setExeriseItemBuyState(String exeriseItemId, boolean buyFlag, String userId) throws ContentException
    {
        try
        {
            // Same sequence again, this time for the purchase flag via setHasBuyFlag.
            ExeriseItem exeriseItem = getExeriseItemListByItemId(exeriseItemId,userId);
            exeriseItem.setHasBuyFlag(buyFlag);
            AndroidApplication.dbUtils.update(exeriseItem);
        }
        catch (DbException e)
        {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }
}
