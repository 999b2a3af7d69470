/*
 * Saves HtmlEntity rows one at a time or in bulk through AndroidApplication.dbUtils, and reads
 * them all or finds one by htmlEntityId and type. Empty reads raise ContentException. A
 * DbException is printed and rethrown as the unchecked DatabaseErrorException.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.zip.HtmlEntity;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class HtmlEntityDao {

	public static void add(HtmlEntity scoreEntity) {
		try {
			// Updates the stored row when this entity's id already exists, and inserts it
			// otherwise.
			AndroidApplication.dbUtils.saveOrUpdate(scoreEntity);
		} catch (DbException e) {
			e.printStackTrace();
			throw new DatabaseErrorException("保存数据错误");
		}
	}

	public static void add(List<HtmlEntity> scoreEntity) {
		try {
			// Uses saveAll rather than saveOrUpdateAll, so each entity is inserted and not merged
			// with an existing row that has the same id. This differs from the single-entity add
			// above.
			AndroidApplication.dbUtils.saveAll(scoreEntity);
		} catch (DbException e) {
			e.printStackTrace();
			throw new DatabaseErrorException("保存数据错误");
		}
	}

	public static List<HtmlEntity> getAll() throws ContentException {
		try {
			List<HtmlEntity> datas = AndroidApplication.dbUtils.findAll(Selector
					.from(HtmlEntity.class));
			if (datas == null || datas.size() <= 0) {
				throw new ContentException();
			} else {
				return datas;
			}
		} catch (DbException e) {
			e.printStackTrace();
			throw new DatabaseErrorException("保存数据错误");
		}
	}

	public static HtmlEntity getHtmlEntity(String examItemId, String type) throws ContentException {
		try {
			List<HtmlEntity> datas = AndroidApplication.dbUtils.findAll(Selector
					.from(HtmlEntity.class).where("htmlEntityId", "=", examItemId)
					.and("type", "=", type));
			if (datas == null || datas.size() <= 0) {
				throw new ContentException();
			} else {
				return datas.get(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
			throw new DatabaseErrorException("保存数据错误");
		}
	}
}
