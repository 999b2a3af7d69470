/*
 * Lazily created singleton that reads and writes User rows through the shared database handle in
 * AndroidApplication. Its lookups return one User or throw ContentException when nothing matches,
 * so callers never get null back. Database failures print their stack trace and are rethrown as
 * the unchecked DatabaseErrorException. The red-dot updates load the local user, change one flag
 * and save the row, so they throw ContentException when nobody is signed in.
 */
package cn.alnora.ispeak.cet.modle.dao;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.DatabaseErrorException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * UserDao 用户的数据库操作；localUser 为 true 的用户即当前登录用户
 */
public class UserDao {

    private static UserDao instance;

    private UserDao() {
    }

    public static UserDao getInstance() {
        if (instance == null) {
            synchronized (UserDao.class) {
                if (instance == null) {
                    instance = new UserDao();
                }
            }
        }
        return instance;
    }

    /**
     * 当前登录的用户；没有则抛出 ContentException
     */
    public User getLocalUser() throws ContentException {
        // findFirst returns just one row, so if several rows had localUser set, only the first is
        // seen.
        User user = findFirst(Selector.from(User.class).where("localUser", "=", true));
        if (user == null) {
            throw new ContentException(Constants.NO_LOGIN_TYPE);
        }
        return user;
    }

    /**
     * 根据用户id查询本地用户；没有则抛出 ContentException
     */
    public User getUserId(String userId) throws ContentException {
        User user = findFirst(Selector.from(User.class).where("userId", "=", userId));
        if (user == null) {
            throw new ContentException("本地没有此用户!");
        }
        return user;
    }

    public void saveUpDate(User user) {
        try {
            // saveOrUpdate chooses between insert and update from the entity's id; per EntityBase,
            // an id of 0 means the row is new.
            AndroidApplication.dbUtils.saveOrUpdate(user);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException(Constants.DATABASE_ADD_ERROR);
        }
    }

    /**
     * 修改本地所有用户的登录状态
     */
    public void updateAllUserLocalState(boolean localUser) {
        // Each row is saved on its own, so a failure partway through leaves the earlier rows
        // already changed.
        for (User user : findAll()) {
            user.setLocalUser(localUser);
            saveUpDate(user);
        }
    }

    public void updateHomeRedDotState(boolean homeRedDot) {
        User user = getLocalUser();
        user.setHomeRedDot(homeRedDot);
        saveUpDate(user);
    }

    public void updateMineRedDotState(boolean mineRedDot) {
        User user = getLocalUser();
        user.setMineRedDot(mineRedDot);
        saveUpDate(user);
    }

    private List<User> findAll() {
        try {
            List<User> users = AndroidApplication.dbUtils.findAll(User.class);
            // A null result becomes an empty list, so the loop in updateAllUserLocalState runs
            // zero times instead of throwing.
            return users == null ? java.util.Collections.<User>emptyList() : users;
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException(Constants.DATABASE_READ_ERROR);
        }
    }

    private User findFirst(Selector selector) {
        try {
            return AndroidApplication.dbUtils.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
            throw new DatabaseErrorException(Constants.DATABASE_READ_ERROR);
        }
    }
}
