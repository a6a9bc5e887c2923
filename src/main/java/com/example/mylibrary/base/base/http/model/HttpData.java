package com.example.mylibrary.base.base.http.model;

/**
 *    desc   : 统一接口数据结构
 * The recorder answers every /app/ request as {"result":0,"info":...}; result 0 is success and
 * info carries the payload (an object, a list or a text such as "set success").
 */
public class HttpData<T> {

    /** 返回码 */
    private int result;
    /** 数据 */
    private T info;

    public int getResult() {
        return result;
    }

    public T getInfo() {
        return info;
    }

    /**
     * A reply with no "result" field parses as 0 and so counts as success.
     */
    public boolean isRequestSucceed() {
        return result == 0;
    }
}
