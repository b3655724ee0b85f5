/*
 * Holds the server's reply to a login request: a base response type plus a nested record for the
 * logged-in account, which Gson fills by matching field names to JSON keys. The record carries
 * identity and contact details, the session token, whether the account is new, a registration-day
 * value and a third-party payment flag. Its toString prints every field except id.
 */
package com.dordanor.oversea.http.bean;

public class LoginResult extends ResponeBaseBean {
    /**
     * Stays null when the reply has no "data" object, so callers must check it before reading.
     */
    private DataBean data;

    @Override
    public String toString() {
        return "LoginResult{" +
                "data=" + data +
                '}';
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so Gson can create it without an enclosing LoginResult instance.
     */
    public static class DataBean {

        private String account;
        private String slug;
        private String nick_name;
        private String tel;
        private String email;
        private String token;
        /**
         * Package-private unlike its siblings, yet Gson still fills it because it sets fields
         * directly whatever their access.
         */
        String contact_way;
        /**
         * A primitive, so a missing key leaves it false rather than null.
         */
        private boolean is_new;
        private String id;
        /**
         * Kept as the text the server sent; nothing here parses it as a number.
         */
        private String diff_register_day;
        /**
         * Boxed, so it stays null when the key is absent, and unboxing the getter's result into an
         * int would then throw.
         */
        private Integer use_third_pay;


        @Override
        public String toString() {
            return "DataBean{" +
                    "account='" + account + '\'' +
                    ", slug='" + slug + '\'' +
                    ", nick_name='" + nick_name + '\'' +
                    ", tel='" + tel + '\'' +
                    ", email='" + email + '\'' +
                    ", token='" + token + '\'' +
                    ", contact_way='" + contact_way + '\'' +
                    ", is_new=" + is_new +
                    ", diff_register_day='" + diff_register_day + '\'' +
                    ", use_third_pay'" + use_third_pay + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }


        public boolean getIs_new() {
            return is_new;
        }

        public void setIs_new(boolean is_new) {
            this.is_new = is_new;
        }

        public String getDiff_register_day() {
            return diff_register_day;
        }

        public void setDiff_register_day(String diff_register_day) {
            this.diff_register_day = diff_register_day;
        }

        public String getContact_way() {
            return contact_way;
        }

        public void setContact_way(String contact_way) {
            this.contact_way = contact_way;
        }

        public String getAccount() {
            return account;
        }

        public Integer getUse_third_pay() {
            return use_third_pay;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getSlug() {
            return slug;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

    }
}
