/*
 * Unchecked, so DAO methods can throw it without declaring it; UserDao passes a message naming the
 * failed read or write.
 */
package cn.alnora.ispeak.cet.modle.exception;

/**
 * 数据库读写错误（非受检异常）
 */
public class DatabaseErrorException extends RuntimeException {

    public DatabaseErrorException() {
    }

    public DatabaseErrorException(String detailMessage) {
        super(detailMessage);
    }
}
