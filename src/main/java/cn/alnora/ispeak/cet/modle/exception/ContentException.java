/*
 * Unchecked exception for missing data or a failed server reply. It carries up to three details,
 * depending on which constructor is used: display text, a server code and a local error code.
 * Constructors that take text also pass it as the message, while the int-only form leaves both the
 * message and errorContent null.
 */
package cn.alnora.ispeak.cet.modle.exception;

/**
 * 内容异常：数据不存在或服务器返回失败。errorContent 是给用户看的信息，code 是服务器的返回码，
 * errorCode 是本地约定的错误码（未设置为 0）
 */
public class ContentException extends RuntimeException {

    private String errorContent;
    private String code;
    private int errorCode;

    public ContentException() {
    }

    public ContentException(String errorContent) {
        super(errorContent);
        this.errorContent = errorContent;
    }

    public ContentException(String errorContent, String code) {
        this(errorContent);
        this.code = code;
    }

    public ContentException(int errorCode, String errorContent) {
        this(errorContent);
        this.errorCode = errorCode;
    }

    public ContentException(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorContent() {
        return errorContent;
    }

    public String getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
