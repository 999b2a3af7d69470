/*
 * Keeps LearnTime records keyed by userId, each holding twelve last-learning timestamps selected
 * by an integer type code from 0 to 11. addLearnTimeAll writes the timestamp for a code and saves
 * the record. getLastLearnearnTime reads the timestamp for the same code, and getUserId loads a
 * user's record. The save methods are static, while the two instance methods are reached through
 * the lazily created singleton from getInstance.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.zip.LearnTime;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 用户学习时间记录的数据库操作
 */

public class LearnTimeDao {
	/**
	 * Created on the first getInstance call and shared by all later callers.
	 */
	private static LearnTimeDao instance;

	private LearnTimeDao() {
		super();
	}

	public static LearnTimeDao getInstance() {
		// The null check is repeated inside the class lock. Two threads that both pass the first
		// check therefore still create only one instance.
		if (instance == null) {
			synchronized (LearnTimeDao.class) {
				if (instance == null) {
					instance = new LearnTimeDao();
				}
			}
		}
		return instance;
	}

	/**
	 * 更新用户学习记录
	 */
	public static void addLearnTime(LearnTime learnTime) {
		try {
			AndroidApplication.dbUtils.saveOrUpdate(learnTime);
		} catch (DbException e) {
			e.printStackTrace();
			throw new DatabaseErrorException("保存数据错误");
		}
	}

	public static void addLearnTimeAll(LearnTime learnTime, int type, long learnBeginTime) {
		try {
			// The type code picks which field receives learnBeginTime; for example, type 7 sets
			// LastLiuJiChenShuTime. A code outside 0 to 11 changes no field, but the record is
			// still saved. This mapping must stay identical to the one in getLastLearnearnTime.
			if (type == 0) {
				learnTime.setLastSijiZiWoTime(learnBeginTime);
			} else if (type == 1) {
				learnTime.setLastSijiDuanWenTime(learnBeginTime);
			} else if (type == 2) {
				learnTime.setLastSijiWenDaTime(learnBeginTime);
			} else if (type == 3) {
				learnTime.setLastSijiGeRenTime(learnBeginTime);
			} else if (type == 4) {
				learnTime.setLastSijiXiaoZuTime(learnBeginTime);
			} else if (type == 5) {
				learnTime.setLastLiuJiZiWoTime(learnBeginTime);
			} else if (type == 6) {
				learnTime.setLastLiuJiJianDuanTime(learnBeginTime);
			} else if (type == 7) {
				learnTime.setLastLiuJiChenShuTime(learnBeginTime);
			} else if (type == 8) {
				learnTime.setLastLiuJiTaoLunTime(learnBeginTime);
			} else if (type == 9) {
				learnTime.setLastLiuJiWenDaTime(learnBeginTime);
			} else if (type == 10) {
				learnTime.setLastSijiMoNiTime(learnBeginTime);
			} else if (type == 11) {
				learnTime.setLastLiuJiMoNiTime(learnBeginTime);
			}
			// The save runs after the field is set, so the stored row reflects the new timestamp
			// in a single write.
			AndroidApplication.dbUtils.saveOrUpdate(learnTime);
		} catch (DbException e) {
			e.printStackTrace();
			throw new DatabaseErrorException("保存数据错误");
		}
	}

	public long getLastLearnearnTime(LearnTime learnTime, int type) throws ContentException {
		long lastLearnearnTime = 0;
		// Mirrors the mapping in addLearnTimeAll; for example, type 10 reads LastSijiMoNiTime. An
		// unknown code returns 0, which a caller cannot tell apart from a stored 0.
		if (type == 0) {
			lastLearnearnTime = learnTime.getLastSijiZiWoTime();
		} else if (type == 1) {
			lastLearnearnTime = learnTime.getLastSijiDuanWenTime();
		} else if (type == 2) {
			lastLearnearnTime = learnTime.getLastSijiWenDaTime();
		} else if (type == 3) {
			lastLearnearnTime = learnTime.getLastSijiGeRenTime();
		} else if (type == 4) {
			lastLearnearnTime = learnTime.getLastSijiXiaoZuTime();
		} else if (type == 5) {
			lastLearnearnTime = learnTime.getLastLiuJiZiWoTime();
		} else if (type == 6) {
			lastLearnearnTime = learnTime.getLastLiuJiJianDuanTime();
		} else if (type == 7) {
			lastLearnearnTime = learnTime.getLastLiuJiChenShuTime();
		} else if (type == 8) {
			lastLearnearnTime = learnTime.getLastLiuJiTaoLunTime();
		} else if (type == 9) {
			lastLearnearnTime = learnTime.getLastLiuJiWenDaTime();
		} else if (type == 10) {
			lastLearnearnTime = learnTime.getLastSijiMoNiTime();
		} else if (type == 11) {
			lastLearnearnTime = learnTime.getLastLiuJiMoNiTime();
		}
		return lastLearnearnTime;
	}


	/**
	 * 从数据库中获取用户学习时间的记录
	 *
	 * @param userId 用户id
	 */
	public LearnTime getUserId(String userId) throws ContentException {
		try {
			List<LearnTime> datas = AndroidApplication.dbUtils.findAll(Selector.from(LearnTime.class).where("userId", "=",
					userId));
			// When a user has several rows, the first one returned is used. When there are none,
			// ContentException is thrown.
			if (datas == null || datas.size() <= 0) {
				throw new ContentException();
			} else {
				return datas.get(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
			// A DbException here becomes a plain RuntimeException with no message, not the
			// DatabaseErrorException used by the save methods.
			throw new RuntimeException();
		}
	}

}
