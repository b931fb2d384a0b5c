package com.belnora.zyj.Bean;

/**
 * One value of a list with the key that identifies it there.
 */
public class BaseBean<T> {
    private T data;
    private final String key;

    public BaseBean(T data, Object key) {
        this.data = data;
        this.key = String.valueOf(key);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }
}
