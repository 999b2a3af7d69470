/*
 * Static access to simulation exam entities (TrueSimulationEntity rows) through
 * AndroidApplication.dbUtils, with single lookups and deletes keyed on the examItemId column. Both
 * add overloads go through saveOrUpdate, so saving an entity again updates the matching row
 * instead of adding a second one. Reads return data or throw ContentException, and a DbException
 * is printed and rethrown as DatabaseErrorException.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * TestSimulationDao
 */
public class TestSimulationDao {


    public static List<TrueSimulationEntity> getAll() throws ContentException {


        try {
            List<TrueSimulationEntity> trueSimulationEntity = AndroidApplication.dbUtils.findAll(TrueSimulationEntity.class);
            // Only a non-null, non-empty list is returned; anything else becomes ContentException.
            if (trueSimulationEntity != null && trueSimulationEntity.size() > 0) {
                return trueSimulationEntity;
            } else {
                throw new ContentException();
            }

        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");

        }


    }

    public static TrueSimulationEntity getTrueSimulationEntityBy(String exeriseItemId) throws ContentException {

        try {
            // The parameter is compared with the examItemId column, and when several rows match,
            // only the first is returned.
            List<TrueSimulationEntity> trueSimulationEntity = AndroidApplication.dbUtils.findAll(Selector.from(TrueSimulationEntity.class).where("examItemId", "=", exeriseItemId));
            if (trueSimulationEntity != null && trueSimulationEntity.size() > 0) {
                return trueSimulationEntity.get(0);
            } else {
                throw new ContentException();
            }

        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");
        }
    }

    public static void add(TrueSimulationEntity trueSimulationEntity) {

        try {
            // Updates the row with a matching primary key and inserts it otherwise.
            AndroidApplication.dbUtils.saveOrUpdate(trueSimulationEntity);

        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }

    }

    public static void add(List<TrueSimulationEntity> trueSimulationEntity) {

        try {
            // saveOrUpdateAll applies the update-on-key rule to each entity, so re-saving a list
            // that was stored earlier updates those rows in place.
            AndroidApplication.dbUtils.saveOrUpdateAll(trueSimulationEntity);

        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }

    }

    public static void deleteTrueSimulationEntity(String examItemId) throws ContentException {


        try {
            // Removes every row whose examItemId matches; when none match, nothing is deleted.
            AndroidApplication.dbUtils.delete(TrueSimulationEntity.class, WhereBuilder.b("examItemId", "=", examItemId));

        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }


    }

}
