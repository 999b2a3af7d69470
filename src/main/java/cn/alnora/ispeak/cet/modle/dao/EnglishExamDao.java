/*
 * Stores EnglishExamType records and reads them back per user through AndroidApplication.dbUtils.
 * add upserts a single record. One reader filters by userId alone, and the other filters by both
 * englishExamId and userId. An empty result becomes a ContentException carrying a message, and a
 * DbException becomes the unchecked DatabaseErrorException.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.EnglishExamType;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class EnglishExamDao {
    /**
     * 保存或更新考试类型
     *
     * @param exeriseItem 考试类型对象
     */
    public static void add(EnglishExamType exeriseItem) {
        try {
            AndroidApplication.dbUtils.saveOrUpdate(exeriseItem);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    public static EnglishExamType getEnglishExamType(String englishExamId, String userId) throws ContentException {
        try {
            // Both englishExamId and userId must match, so the same exam stored under another user
            // is not found. If several rows match, the first one SQLite returns is used, because
            // no order is given.
            List<EnglishExamType> list = AndroidApplication.dbUtils.findAll(Selector.from(EnglishExamType.class).where("englishExamId", "=", englishExamId).and("userId", "=", userId));
            if (list == null || list.size() <= 0) {
                throw new ContentException("没有试题列表信息");
            } else {
                EnglishExamType englishExamType = list.get(0);
                return englishExamType;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    public static List<EnglishExamType> getEnglishExamBy(String userId) throws ContentException {
        try {
            // Returns every exam type stored for this user, in no defined order. An empty result
            // throws ContentException.
            List<EnglishExamType> list = AndroidApplication.dbUtils.findAll(Selector.from(EnglishExamType.class).where("userId", "=", userId));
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
}
