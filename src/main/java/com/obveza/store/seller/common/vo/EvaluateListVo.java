/*
 * Bean for a page of evaluation entries plus shared image settings. EvaluateDetailVo holds one
 * entry's time, text, user name, picture URL and image path list. Every value, including the page
 * count and sizes, is kept as a String or a list of them, and getters return the stored references
 * without copying.
 */
package com.obveza.store.seller.common.vo;

import java.util.List;

public class EvaluateListVo {

    private List<EvaluateDetailVo> list;
    
    /**
     * Kept as text, so callers must parse it before doing any paging arithmetic.
     */
    private String totalPage;
    
    /**
     * Prefix strings are stored as given; nothing here joins them to paths.
     */
    private String myinfoImagePrefix;
    
    private String userLogoHeightOrWidth;
    
    private String orderImagePrefix;
    
    private String orderImageHeightOrWidth;

    /**
     * May be null when no list was set. The returned list is the same object, so edits to it
     * change this bean.
     */
    public List<EvaluateDetailVo> getList() {
        return list;
    }

    public void setList(List<EvaluateDetailVo> list) {
        this.list = list;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getMyinfoImagePrefix() {
        return myinfoImagePrefix;
    }

    public void setMyinfoImagePrefix(String myinfoImagePrefix) {
        this.myinfoImagePrefix = myinfoImagePrefix;
    }

    public String getUserLogoHeightOrWidth() {
        return userLogoHeightOrWidth;
    }

    public void setUserLogoHeightOrWidth(String userLogoHeightOrWidth) {
        this.userLogoHeightOrWidth = userLogoHeightOrWidth;
    }

    public String getOrderImagePrefix() {
        return orderImagePrefix;
    }

    public void setOrderImagePrefix(String orderImagePrefix) {
        this.orderImagePrefix = orderImagePrefix;
    }

    public String getOrderImageHeightOrWidth() {
        return orderImageHeightOrWidth;
    }

    public void setOrderImageHeightOrWidth(String orderImageHeightOrWidth) {
        this.orderImageHeightOrWidth = orderImageHeightOrWidth;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing EvaluateListVo, e.g. outer.new
     * EvaluateDetailVo().
     */
    public class EvaluateDetailVo {
        private String createTime;
        private String content;
        private String userName;
        private String newPicUrl;
        /**
         * A list of strings, unlike the single newPicUrl string beside it.
         */
        private List<String> newImagePath;
        
        public List<String> getNewImagePath() {
            return newImagePath;
        }
        public void setNewImagePath(List<String> newImagePath) {
            this.newImagePath = newImagePath;
        }
        public String getNewPicUrl() {
            return newPicUrl;
        }
        public void setNewPicUrl(String newPicUrl) {
            this.newPicUrl = newPicUrl;
        }
        public String getUserName() {
            return userName;
        }
        public void setUserName(String userName) {
            this.userName = userName;
        }
        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }
        public String getCreateTime() {
            return createTime;
        }
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
