/*
 * Stores and reads inbox messages (MsgBoxBean rows) per user through the shared
 * AndroidApplication.dbUtils handle. Most methods belong to a lazily created singleton reached
 * through getInstance, while add and findById are static, and both styles work on the same
 * database. Calls that target one message filter on msgId and userId together, and the per-user
 * lists are ordered by msgtime. Reads throw ContentException when nothing matches; the instance
 * methods rethrow a DbException as a plain RuntimeException, while the static add and findById use
 * DatabaseErrorException.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.MsgBoxBean;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * MsgBoxDao 消息盒子的数据库操作
 */

public class MsgBoxDao {

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private MsgBoxDao() {
    }

    /**
     * Holds the single instance, created by the first getInstance call and returned by every later
     * one.
     */
    private static MsgBoxDao instance;

    /**
     * 单例设计
     */
    public static MsgBoxDao getInstance() {
        // The outer check skips locking once the instance exists; the inner check, made while
        // holding the class lock, stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (MsgBoxDao.class) {
                if (instance == null) {
                    instance = new MsgBoxDao();
                }
            }
        }
        return instance;
    }

    /**
     * Despite the name it stores one bean, and save always inserts, unlike add, which updates a
     * row with a matching key.
     */
    public void saveAll(MsgBoxBean msgBoxBean) {


        try {

            //存入相应数据
            AndroidApplication.dbUtils.save(msgBoxBean);


        } catch (DbException e) {
            e.printStackTrace();
            throw new RuntimeException("保存数据失败!");
        }
    }

    /**
     * 保存单个实体
     *
     * @param msgBoxBean 实体
     */

    public static void add(MsgBoxBean msgBoxBean) {


        try {

            AndroidApplication.dbUtils.saveOrUpdate(msgBoxBean);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("保存数据错误");
        }
    }

    /**
     * 根据用户Id从数据库中读取
     *
     * @return 成员
     */


    public MsgBoxBean getUserId(String userId) throws ContentException {

        try {
            // Several rows may match one user, but only the first is returned, and with no orderBy
            // the query does not fix which row that is.
            List<MsgBoxBean> datas = AndroidApplication.dbUtils.findAll(Selector.from(MsgBoxBean.class)
                    .where("userId", "=", userId));
            if (datas == null || datas.size() <= 0
                    ) {
                throw new ContentException("0001");
            } else {
                return datas.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new RuntimeException();
        }

    }


    /**
     * 据主键找到相应对象查询
     */
    public static MsgBoxBean findById(String msgId, String userId) throws ContentException {

        try {
            // findFirst yields null when no row matches, and the check below turns that into
            // ContentException.
            MsgBoxBean msgBoxBean = AndroidApplication.dbUtils.findFirst(Selector.from(MsgBoxBean.class)
                    .where("msgId", "=", msgId).and("userId", "=", userId));

            if (msgBoxBean == null) {
                throw new ContentException("没有功能列表信息");
            } else {
                return msgBoxBean;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException("读取数据错误");

        }


    }

    /**
     * 查询所有消息
     */
    public List<MsgBoxBean> getAll() throws ContentException {

        try {
            // Reads every stored message for all users, with no userId filter.
            List<MsgBoxBean> datas = AndroidApplication.dbUtils.findAll(MsgBoxBean.class);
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

    /**
     * Removes every message of the given user in one statement; when none match, nothing is
     * deleted and no exception is raised.
     */
    public void deldteBy(String user_id) {
        try {
            AndroidApplication.dbUtils.delete(MsgBoxBean.class, WhereBuilder.b("userId", "=", user_id));
        } catch (DbException e) {
            e.printStackTrace();
            throw new RuntimeException("删除数据失败!");
        }
    }


    public void deleteByUserIdMsgId(String msgId, String userId) throws ContentException {
        try {

            // Both msgId and userId must match, so the same msgId stored for another user is left
            // in place.
            AndroidApplication.dbUtils.delete(MsgBoxBean.class, WhereBuilder.b("msgId", "=", msgId).and("userId",
                    "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
            throw new RuntimeException("删除数据失败!");
        }

    }


    public boolean getMsgBoxBeanSizeBy(String user_id) throws ContentException {

        try {
            // Only rows with isRead false are selected, and the list is tested only for being
            // non-empty, so true means the user has at least one unread message.
            List<MsgBoxBean> list = AndroidApplication.dbUtils.findAll(Selector.from(MsgBoxBean.class)
                    .where("userId", "=", user_id).and("isRead", "=", false).orderBy("msgtime", true));
            if (list != null && list.size() > 0) {

                return true;
            } else {
                return false;
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new RuntimeException("查询数据失败!");
        }

    }

    public List<MsgBoxBean> getMsgBoxBeanBy(String user_id) throws ContentException {


        try {
             // In xUtils the second orderBy argument asks for descending order, so messages come
             // back newest msgtime first.
             List<MsgBoxBean> list = AndroidApplication.dbUtils.findAll(Selector.from(MsgBoxBean.class)
                    .where("userId", "=", user_id).orderBy("msgtime", true));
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


    public void updateMsgBoxBeanBy(String msgId, String userId) throws ContentException {
        try {
            // The stored row is loaded first and only the isRead column is written back, so the
            // other stored fields of the message stay unchanged.
            MsgBoxBean msgBoxBean = AndroidApplication.dbUtils.findFirst(Selector.from(MsgBoxBean.class).where("msgId", "=", msgId).and("userId", "=", userId));
            if (msgBoxBean != null) {
                msgBoxBean.setRead(true);
                AndroidApplication.dbUtils.update(msgBoxBean, "isRead");
            } else {
                // ContentException is not a DbException, so the catch below does not wrap it and
                // it reaches the caller unchanged.
                throw new ContentException("无此条消息");
            }
        } catch (DbException e) {
            e.printStackTrace();
            throw new RuntimeException("更新数据失败!");
        }

    }
}
