/*
 * Static helpers that save and read evaluation results for multi-sentence exercises
 * (MultiSentenceScoreEntity rows) through the shared AndroidApplication.dbUtils handle. Any
 * DbException is printed and rethrown as DatabaseErrorException, and getAll returns a non-empty
 * list or throws ContentException.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.zip.MultiSentenceScoreEntity;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * MultiSentenceScoreEntityDao
 */

public class MultiSentenceScoreEntityDao {


    /**
     * 保存单个实体
     *
     * @param scoreEntity 实体
     */

    public static void add(MultiSentenceScoreEntity scoreEntity) {

        try {
            // Updates the row whose primary key matches the entity and inserts it otherwise.
            AndroidApplication.dbUtils.saveOrUpdate(scoreEntity);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    /**
     * 保存一组实体
     *
     * @param multiSentenceScoreEntityList 实体
     */

    public static void add(List<MultiSentenceScoreEntity> multiSentenceScoreEntityList) {


        try {
            // Inserts every entity in the list, without the update-on-key check that the
            // single-entity add makes.
            AndroidApplication.dbUtils.saveAll(multiSentenceScoreEntityList);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }

    }

    /**
     * 获取所有实体
     *
     * @throws ContentException 没有数据时
     */
    public static List<MultiSentenceScoreEntity> getAll() throws ContentException {


        try {
            List<MultiSentenceScoreEntity> datas = AndroidApplication.dbUtils.findAll(Selector.from(MultiSentenceScoreEntity.class));
            // Null and empty results are treated alike, so callers handle "no data" by catching
            // ContentException rather than by testing for an empty list.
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
