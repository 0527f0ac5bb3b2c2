/*
 * Wraps the list of ClassVo category entries as categoryArray, with a plain getter and setter; the
 * list is null until set.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.util.List;

/**
 * 
 * ClassListVo
 * [商品分类]
 */
public class ClassListVo {

    /**
     * 商品分类
     */
    private List<ClassVo> categoryArray;

    public List<ClassVo> getCategoryArray() {
        return categoryArray;
    }

    public void setCategoryArray(List<ClassVo> categoryArray) {
        this.categoryArray = categoryArray;
    }
    
}
