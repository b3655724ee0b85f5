/*
 * Gson target for a switch-status reply whose "data" object holds five string values under the
 * keys de, es, gr, nl and dk, each with a getter and setter. Nothing here interprets those values.
 */
package com.dordanor.oversea.http.bean;

/**
 * 判断是否是需要打开的开关
 */
public class SdkStatusBean {

    /**
     * Null when the reply lacks "data", so callers of getData must check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Package-private fields that Gson fills by name whatever their access; a missing key
         * leaves the value null.
         */
        String  de ;
        String  es;
        String  gr ;
        String  nl ;
        String  dk ;

        public String getDe() {
            return de;
        }

        public String getDk() {
            return dk;
        }

        public String getEs() {
            return es;
        }

        public String getGr() {
            return gr;
        }

        public String getNl() {
            return nl;
        }

        public void setDe(String de) {
            this.de = de;
        }

        public void setDk(String dk) {
            this.dk = dk;
        }

        public void setEs(String es) {
            this.es = es;
        }

        public void setGr(String gr) {
            this.gr = gr;
        }

        public void setNl(String nl) {
            this.nl = nl;
        }
    }
}
