package com.dordanor.oversea.http.bean;

/**
 * A new guest account and its password, not registered yet.
 */
public class YKRegiestResult extends ResponeBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String account;
        private String password;

        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }
    }
}
