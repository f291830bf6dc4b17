package com.lordalia.dd.bean;

import java.util.List;

/**
 * A response whose data is {"list": [...]}.
 */
public class DataListBean<T> {

    public List<T> list;

    public List<T> getList() {
        return list;
    }
}
