package com.dordanor.oversea.http.bean;

/**
 * The user's recharge restriction; is_jump_tri other than "0" lets the user choose third-party pay.
 */
public class MoneyAstrictBean extends ResponeBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String is_jump_tri;

        public String getIs_jump_tri() {
            return is_jump_tri;
        }
    }
}
