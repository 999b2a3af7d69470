/*
 * Unchecked exception for a lost login; it can be created with or without a message.
 */
package cn.alnora.ispeak.cet.modle.exception;

/**
 * 未登录或登录已失效（服务器返回 "0001"）
 */
public class NoLoginException extends RuntimeException {

    public NoLoginException() {
    }

    public NoLoginException(String detailMessage) {
        super(detailMessage);
    }
}
