/*
 * Gson target for a discount lookup reply, with code, message and errors at the top level and a
 * nested record describing one discount. Of that record only the discount text is exposed.
 */
package com.dordanor.oversea.http.bean;

import java.util.List;

/**
 * 折扣类
 */
public class PayDiscountBean {

    private DataBean data;
    private Integer code;
    private String message;
    private List<?> errors;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private Integer id;
        private String title;
        private String content;
        private String game_slug;
        /**
         * Kept as the raw string the server sent, with no numeric parsing.
         */
        private String discount;
        private String start_at;
        private String end_at;
        private String create_name;
        private Integer created_id;
        private String created_at;
        private String updated_at;

        public String getDiscount() {
            return discount;
        }


    }
}
