/*
 * Unchecked exception whose only constructor requires a message describing the parse failure.
 */
package cn.alnora.ispeak.cet.modle.exception;

/**
 * 解析服务器返回数据出错
 */
public class JsonParseException extends RuntimeException {

    public JsonParseException(String detailMessage) {
        super(detailMessage);
    }
}
