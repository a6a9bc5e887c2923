package com.pelsano.ranyoumotorcycle.beans;

import java.util.List;

/**
 * 分页接口的通用结果：当前页的数据在 list 中（没有数据时服务端可能不返回，为 null）。
 */
public class ComPageResultBean<T> {
    /**
     * Null when the page has no data; check before iterating.
     */
    public List<T> list;
}
