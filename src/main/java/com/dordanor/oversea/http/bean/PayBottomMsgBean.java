package com.dordanor.oversea.http.bean;

/**
 * The message shown at the bottom of the pay screen.
 */
public class PayBottomMsgBean extends ResponeBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
