/*
 * Saves, looks up and deletes evaluation results (ScoreEntity rows) per user through
 * AndroidApplication.dbUtils, all as static methods. Rows are linked to a parent result through
 * fatherScoreEntityItemId. findScoreEntityBy reads only rows whose parent column is the empty
 * string, deleteScoreEntityBy removes rows by their own scoreEntityItemId, and
 * deleteScoreEntityChildBy removes the rows that name a given id as their parent, so clearing a
 * result and its children takes both delete calls. A DbException becomes DatabaseErrorException,
 * and empty reads become ContentException.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 保存评测信息dao类
 */

public class ScoreEntityDao {


    /**
     * 保存单个实体
     *
     * @param scoreEntity 实体
     */

    public static void add(ScoreEntity scoreEntity) {


        try {
            // Updates the row with a matching primary key and inserts it otherwise.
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

    public static void add(List<ScoreEntity> scoreEntity) {

        try {
            // Inserts every entity in the list, with no update-on-key check.
            AndroidApplication.dbUtils.saveAll(scoreEntity);

        } catch (DbException e) {
            e.printStackTrace();

            throw new DatabaseErrorException("保存数据错误");
        }

    }

    public static ScoreEntity findScoreEntityBy(String userId, String scoreEntityId) throws ContentException {
        try {
            // Only rows whose fatherScoreEntityItemId equals the empty string match; in SQL a NULL
            // there is not equal to it, so rows with a NULL parent column are skipped as well.
            List<ScoreEntity> datas = AndroidApplication.dbUtils.findAll(Selector.from(ScoreEntity.class).where("userId", "=", userId).and("scoreEntityItemId", "=", scoreEntityId).and("fatherScoreEntityItemId", "=", ""));


            if (datas == null || datas.size() <= 0

                    ) {
                throw new ContentException();
            } else {
                // Only the first matching row is returned, and with no orderBy the query does not
                // fix which row that is.
                return datas.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");
        }


    }

    public static void deleteScoreEntityBy(String userId, String scoreEntityId) {
        try {
            // Does not look at fatherScoreEntityItemId, so rows that name this id as their parent
            // are left for deleteScoreEntityChildBy to remove.
            AndroidApplication.dbUtils.delete(ScoreEntity.class, WhereBuilder.b("userId", "=", userId).and("scoreEntityItemId", "=", scoreEntityId));
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");
        }

    }

    /**
     * 删除某用户在指定父评测下的所有子评测
     *
     * @param scoreEntityId 父评测id
     */

    public static void deleteScoreEntityChildBy(String userId, String scoreEntityId) {
        try {
            // Matches on the parent column, so passing a parent id removes its children for this
            // user but not the parent row itself.
            AndroidApplication.dbUtils.delete(ScoreEntity.class, WhereBuilder.b("userId", "=", userId).and("fatherScoreEntityItemId", "=", scoreEntityId));
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");
        }

    }

    /**
     * 获取所有评测信息
     */
    public static List<ScoreEntity> getAll() throws ContentException {


        try {
            List<ScoreEntity> datas = AndroidApplication.dbUtils.findAll(Selector.from(ScoreEntity.class));
            // Returns results of all users, with no userId filter; null and empty results both
            // become ContentException.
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

}
