/*
 * Saves, reads and deletes recording records (Mp3Entity rows) through the shared xUtils DbUtils
 * handle AndroidApplication.dbUtils, with every method static so no instance or setup is needed.
 * Each method catches DbException, prints its stack trace and rethrows it as
 * DatabaseErrorException, which callers need not declare. The two readers also throw
 * ContentException when the query yields null or no rows, so a caller gets either a non-empty list
 * or an exception. getMp3EntityList and deleteMp3Entity filter on the same three columns: user,
 * exercise item and module type.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 保存录音信息dao类
 */

public class Mp3EntityDao {


    /**
     * 保存单个实体
     *
     * @param scoreEntity 实体
     */

    public static void add(Mp3Entity scoreEntity) {


        try {
            // saveOrUpdate updates the row whose primary key matches and inserts otherwise, so
            // calling add twice with the same entity keeps one row.
            AndroidApplication.dbUtils.saveOrUpdate(scoreEntity);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    /**
     * 保存一组实体
     *
     * @param scoreEntity 实体
     */

    public static void add(List<Mp3Entity> scoreEntity) {

        try {
            // saveAll inserts every entity in the list and, unlike the single-entity add, does no
            // update-on-key check.
            AndroidApplication.dbUtils.saveAll(scoreEntity);

        } catch (DbException e) {
            e.printStackTrace();

            throw new DatabaseErrorException("保存数据错误");
        }

    }

    /**
     * 获取所有录音信息
     */
    public static List<Mp3Entity> getAll() throws ContentException {
        try {
            List<Mp3Entity> datas = AndroidApplication.dbUtils.findAll(Selector.from(Mp3Entity.class));
            // A null result and an empty one are treated alike, so a returned list always holds at
            // least one element.
            if (datas == null || datas.size() <= 0
                   ) {
                throw new ContentException();
            } else {
                return datas;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }




    }

    /**
     * 获取个人所用考试的录音信息
     */
    public static List<Mp3Entity> getMp3EntityList(String userId,String exeriseItemId, int moduleType) throws ContentException {

        try {
            // All three conditions are joined with AND, and each column name must match the one
            // the Mp3Entity mapping uses, so the spelling "exeriseItemId" has to stay the same in
            // every query here.
            List<Mp3Entity> datas = AndroidApplication.dbUtils.findAll(Selector.from(Mp3Entity.class).
                    where("userId", "=", userId).
                    and("exeriseItemId", "=", exeriseItemId).and("type", "=", moduleType));
            if (datas == null || datas.size() <= 0
                    ) {
                throw new ContentException();
            } else {
                return datas;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException();
        }




    }

    public static void deleteMp3Entity(String userId,String examItemId,int moduleType){
        try {
            // Uses the same three-column filter as getMp3EntityList, so calling both with the same
            // arguments deletes the same rows that the query returns.
            AndroidApplication.dbUtils.delete(Mp3Entity.class, WhereBuilder.b("userId", "=", userId)
                    .and("exeriseItemId", "=", examItemId).and("type","=",moduleType));
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException();
        }

    }



}
