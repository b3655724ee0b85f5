package com.dordanor.oversea.http.bean;

import java.util.List;

/**
 * The game's products with their Google product ids.
 */
public class ProductIdListBean extends ResponeBaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends ProductIdBean {
    }
}
