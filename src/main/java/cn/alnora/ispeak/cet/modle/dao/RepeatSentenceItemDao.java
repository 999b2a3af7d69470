/*
 * Saves, queries and deletes RepeatSentenceItem rows through the shared AndroidApplication.dbUtils
 * handle, all as static methods. Sentences are read by tab together with exeriseItemId, either
 * unordered or sorted by questionOrder, and deleted by exeriseItemId alone, which clears every tab
 * of that item. Each query returns a non-empty list or throws ContentException, and a DbException
 * is printed and rethrown as DatabaseErrorException.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.zip.RepeatSentenceItem;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class RepeatSentenceItemDao {

    public static void add(RepeatSentenceItem scoreEntity) {


        try {
            // Updates the row with a matching primary key and inserts it otherwise, so saving the
            // same item again keeps one row.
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

    public static void add(List<RepeatSentenceItem> multiSentenceScoreEntityList) {

        try {
            // Inserts every item in the list, without the update-on-key check that the single-item
            // add makes.
            AndroidApplication.dbUtils.saveAll(multiSentenceScoreEntityList);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }

    }

    /**
     * 获取所有句子信息
     */
    public static List<RepeatSentenceItem> getAll() throws ContentException {


        try {
            List<RepeatSentenceItem> datas = AndroidApplication.dbUtils.findAll(Selector.from(RepeatSentenceItem.class));
            // A null or empty result becomes ContentException, so a returned list is never empty.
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

    public static List<RepeatSentenceItem> getSenetenceBy(int tab, String
            examItemId) throws ContentException {

        try {
            // No orderBy is given, so rows come back in whatever order the database returns;
            // getSenetenceByQuestionId applies the same filter with a fixed order.
            List<RepeatSentenceItem> repeatSentenceItemsList = AndroidApplication.dbUtils.findAll(Selector.from(RepeatSentenceItem.class).where("tab", "=", tab)
                    .and("exeriseItemId", "=", examItemId));
            if (repeatSentenceItemsList != null && repeatSentenceItemsList.size() > 0) {
                return repeatSentenceItemsList;
            } else {
                throw new ContentException();
            }

        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");

        }


    }

    public static void deleteRepeatSentenceItem(String examItemId) {
        try {

            // Filters on the exercise item only, so sentences of every tab for that item are
            // removed together.
            AndroidApplication.dbUtils.delete(RepeatSentenceItem.class, WhereBuilder.b("exeriseItemId", "=", examItemId));
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");
        }

    }

    public static List<RepeatSentenceItem> getSenetenceByQuestionId(int tab, String
            examItemId) throws ContentException {

        try {
            // The false flag asks for ascending order, so sentences with questionOrder 3, 1 and 2
            // come back as 1, 2, 3.
            List<RepeatSentenceItem> repeatSentenceItemsList = AndroidApplication.dbUtils.findAll(Selector.from(RepeatSentenceItem.class).where("tab", "=", tab)
                    .and("exeriseItemId", "=", examItemId).orderBy("questionOrder", false));
            if (repeatSentenceItemsList != null && repeatSentenceItemsList.size() > 0) {
                return repeatSentenceItemsList;
            } else {
                throw new ContentException();
            }

        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");

        }


    }


}
