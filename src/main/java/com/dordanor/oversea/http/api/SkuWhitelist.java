/*
 * Holds a fixed set of product IDs and answers whether a given ID is in it. getInstance lazily
 * creates one shared instance, whose constructor fills the set through addSkus.
 */
package com.dordanor.oversea.http.api;

import java.util.HashSet;
import java.util.Set;

/**
 * description: 存储sku的白名单列表
 */
public class SkuWhitelist {

    public static SkuWhitelist instance;
    public Set<String> skus;

    public SkuWhitelist(){
        skus = new HashSet<>();
        // The set was created on the line above, so this check always passes and addSkus runs once
        // per instance.
        if(skus.isEmpty()){
            addSkus();
        }
    }

    public static SkuWhitelist getInstance(){
        if(instance == null){
            instance = new SkuWhitelist();
        }
        return instance;
    }

    /**
     * Compares each entry with equals, so a null sku returns false instead of throwing.
     */
    public boolean contains(String sku){
        for (String s: skus){
            if(s.equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adding an ID that is already present leaves the set unchanged, so repeated calls add
     * nothing.
     */
    public void addSkus(){
        skus.add("com.cartoon.melee.1");
        skus.add("com.cartoon.melee.6");
        skus.add("com.cartoon.melee.12");
        skus.add("com.cartoon.melee.30");
        skus.add("com.cartoon.melee.68");
        skus.add("com.cartoon.melee.88");
        skus.add("com.cartoon.melee.98");
        skus.add("com.cartoon.melee.128");
        skus.add("com.cartoon.melee.168");
        skus.add("com.cartoon.melee.198");
        skus.add("com.cartoon.melee.328");
        skus.add("com.cartoon.melee.648");
        skus.add("com.cartoon.melee.998");
    }

}
