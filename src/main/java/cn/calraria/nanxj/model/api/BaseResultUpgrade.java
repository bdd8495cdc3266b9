/*
 * A generic reply envelope holding a code, a status, a message and the data payload.
 */
package cn.calraria.nanxj.model.api;

/**
 * Wrapper of every reply. Success leaves both code and status null.
 */
public class BaseResultUpgrade<T> {
    private Integer code;
    private String status;
    private String message;
    private T data;

    public Integer getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    /**
     * Wraps the message in a new Throwable on every call; nothing is thrown here.
     */
    public Throwable throwable() {
        return new Throwable(message);
    }
}
