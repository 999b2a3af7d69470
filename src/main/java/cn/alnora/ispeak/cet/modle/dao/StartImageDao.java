/*
 * Singleton access to start-up images (StartImage rows), grouped by a type string, through the
 * shared AndroidApplication.dbUtils handle. Callers get the instance from getInstance, then insert
 * with saveAll, insert or update with saveUpDate, read all images or those of one type, and delete
 * by type. Reads throw ContentException when nothing matches, and a DbException is printed and
 * rethrown as a plain RuntimeException.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.StartImage;
import cn.alnora.ispeak.cet.modle.exception.ContentException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * StartImageDao
 */

public class StartImageDao {

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private StartImageDao() {
    }

    private static StartImageDao instance;

    /**
     * 单例设计
     */
    public static StartImageDao getInstance() {
        // The outer check skips locking once the instance exists; the inner check, made while
        // holding the class lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (StartImageDao.class) {
                if (instance == null) {
                    instance = new StartImageDao();
                }
            }
        }
        return instance;
    }

    public void saveAll(StartImage startImage) {

        try {

            // save always inserts, so storing an image that already has a row needs saveUpDate
            // instead.
            AndroidApplication.dbUtils.save(startImage);

        } catch (DbException e) {
            e.printStackTrace();
            throw new RuntimeException("保存数据失败!");
        }
    }

    // 更新数据

    public void saveUpDate(StartImage startImage) {

        try {

            // Updates the row with a matching primary key and inserts it otherwise.
            AndroidApplication.dbUtils.saveOrUpdate(startImage);


        } catch (DbException e) {
            e.printStackTrace();
            throw new RuntimeException("保存数据失败!");
        }
    }


    /**
     * 查询所有启动图
     */
    public List<StartImage> getAll() throws ContentException {

        try {
            List<StartImage> datas = AndroidApplication.dbUtils.findAll(StartImage.class);
            // Null and empty results both become ContentException, so a returned list is never
            // empty.
            if (datas == null || datas.size() == 0) {
                throw new ContentException("没有用户列表!");
            } else {
                return datas;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
    }

    public void deldteBy(String type) {
        try {
            // Removes every image of the given type in one statement, which suits replacing a
            // whole type's set before saving new ones.
            AndroidApplication.dbUtils.delete(StartImage.class, WhereBuilder.b("type", "=",
                    type));
        } catch (DbException e) {
            e.printStackTrace();
            throw new RuntimeException("删除数据失败!");
        }


    }

    public List<StartImage> getStartImagesBy(String type) throws ContentException {


        try {
            // No orderBy is given, so images of the type come back in whatever order the database
            // returns.
            List<StartImage> list = AndroidApplication.dbUtils.findAll(Selector.from(StartImage.class).where("type", "=",
                    type));
            if (list != null && list.size() > 0) {

                return list;
            } else {
                throw new ContentException();
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new RuntimeException("查询数据失败!");
        }
    }

}
