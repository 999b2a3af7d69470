/*
 * Holder for the server's common reply shape, filled by JSON mapping that relies on matching field
 * names.
 */
package cn.alnora.ispeak.cet.modle.net;

/**
 * 服务器返回的统一格式；字段名与 JSON 的键一致，data 是对象或数组
 */
public class ResponseInfo {

    private boolean success;
    private String code;
    private String msg;
    private Object data;
}
