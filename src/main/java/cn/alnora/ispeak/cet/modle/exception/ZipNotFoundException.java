/*
 * Checked exception, so every caller must catch or declare it, and its only constructor requires a
 * message.
 */
package cn.alnora.ispeak.cet.modle.exception;

/**
 * 资源包未找到
 */
public class ZipNotFoundException extends Exception {

    public ZipNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
