/*
 * Base for database entities, giving each one the id field and Serializable so it can travel in
 * Intents.
 */
package cn.alnora.ispeak.cet.modle.bean.inner;

import java.io.Serializable;

/**
 * 所有数据库实体的基类：持有自增主键 id（为 0 表示尚未存入数据库）
 */
public abstract class EntityBase implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
