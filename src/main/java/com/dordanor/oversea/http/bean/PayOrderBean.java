package com.dordanor.oversea.http.bean;

/**
 * A created server order; fs_number is its number.
 */
public class PayOrderBean extends ResponeBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String fs_number;

        public String getFs_number() {
            return fs_number;
        }
    }
}
