/*
 * Holds the data part of the answer, which is the slug, nick_name and account. These are read only
 * through getters, since deserialization fills the fields.
 */
package com.dordanor.oversea.http.bean;

/**
 * A registered account.
 */
public class RegiestBackBean extends ResponeBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String slug;
        private String nick_name;
        private String account;

        public String getSlug() {
            return slug;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAccount() {
            return account;
        }
    }
}
