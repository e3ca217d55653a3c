/*
 * Envelope the app server wraps around each response; NetworkOnlyResource treats any code other
 * than SUCCESS_CODE as an error and otherwise unwraps result.
 */
package cn.rongcloud.imchat.model;

/**
 * 应用服务器返回的数据外层结构
 */
public class Result<T> {
    // 服务器表示成功的返回码
    public static final int SUCCESS_CODE = 200;

    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
