/*
 * Checked exception carrying an optional message and cause; each constructor simply forwards to
 * the matching Exception constructor.
 */
package cn.alnora.ispeak.cet.modle.exception;

/**
 * 解压异常
 */
public class UnZipException extends Exception {

    public UnZipException() {
    }

    public UnZipException(String detailMessage) {
        super(detailMessage);
    }

    public UnZipException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UnZipException(Throwable throwable) {
        super(throwable);
    }
}
