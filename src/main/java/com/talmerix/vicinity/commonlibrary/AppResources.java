/*
 * Gathers resource ids from R into nested classes by kind, so code elsewhere can write
 * AppResources.LayoutRes.name or AppResources.Ids.name instead of naming R directly. Every field
 * copies the same-named field of R's matching nested class when that holder class is first
 * initialised, and is never changed afterwards. Nothing here is computed; the class only groups
 * the ids, and each field name must stay identical to the R name it copies.
 */
package com.talmerix.vicinity.commonlibrary;

/**
 * 公共库读取的资源 id, 均指向应用的 R。
 */
public final class AppResources {

    /**
     * The private constructor keeps the outer class from being instantiated; everything is reached
     * through the static nested classes.
     */
    private AppResources() {
    }

    /** 布局 */
    public static final class LayoutRes {
        /**
         * Layout ids, one per layout name; each right-hand side must exist in R.layout or this
         * class no longer compiles, so renaming or removing a layout needs the matching line
         * changed here too.
         */
        public static final int common_activity_mywebview = R.layout.common_activity_mywebview;
        public static final int common_activity_selectphoto = R.layout.common_activity_selectphoto;
        public static final int common_add_picture_dialog = R.layout.common_add_picture_dialog;
        public static final int common_coupon_dialog_by_pay = R.layout.common_coupon_dialog_by_pay;
        public static final int common_dialog_meg_confirm = R.layout.common_dialog_meg_confirm;
        public static final int common_fragment_photofolder = R.layout.common_fragment_photofolder;
        public static final int common_fragment_photoselect = R.layout.common_fragment_photoselect;
        public static final int common_item_photofolder = R.layout.common_item_photofolder;
        public static final int common_item_selectphoto = R.layout.common_item_selectphoto;
        public static final int common_loading_dialog = R.layout.common_loading_dialog;
        public static final int common_show_photo = R.layout.common_show_photo;
        public static final int common_show_picture_item = R.layout.common_show_picture_item;
        public static final int common_toast_integral = R.layout.common_toast_integral;
    }

    /** 控件 id */
    public static final class Ids {
        /**
         * View ids for findViewById; the names keep R.id's spelling exactly, mixed case included
         * (imageView, listView), because each field reads the R.id field of the same name.
         */
        public static final int amount_tv = R.id.amount_tv;
        public static final int body = R.id.body;
        public static final int btn_msg_cancel = R.id.btn_msg_cancel;
        public static final int btn_msg_confirm = R.id.btn_msg_confirm;
        public static final int cancel_tv = R.id.cancel_tv;
        public static final int check_img = R.id.check_img;
        public static final int choose_from_camera = R.id.choose_from_camera;
        public static final int choose_from_gallery = R.id.choose_from_gallery;
        public static final int close_img = R.id.close_img;
        public static final int et_msg_content = R.id.et_msg_content;
        public static final int goods_photo = R.id.goods_photo;
        public static final int gridview = R.id.gridview;
        public static final int imageView = R.id.imageView;
        public static final int img_back = R.id.img_back;
        public static final int info = R.id.info;
        public static final int iv_right = R.id.iv_right;
        public static final int iv_right_help = R.id.iv_right_help;
        public static final int listView = R.id.listView;
        public static final int ll_fragmentcontent = R.id.ll_fragmentcontent;
        public static final int loadingLay = R.id.loadingLay;
        public static final int num = R.id.num;
        public static final int relative_layout = R.id.relative_layout;
        public static final int selectImage = R.id.selectImage;
        public static final int tv_integral = R.id.tv_integral;
        public static final int tv_msg_content = R.id.tv_msg_content;
        public static final int tv_msg_title = R.id.tv_msg_title;
        public static final int tv_right = R.id.tv_right;
        public static final int tv_title = R.id.tv_title;
        public static final int v_vertical_bar = R.id.v_vertical_bar;
        public static final int view_pager = R.id.view_pager;
    }

    /** 字符串 */
    public static final class StringRes {
        /**
         * String ids for getString and similar calls; a string that library code needs must be
         * added both as a resource and as a line here.
         */
        public static final int cloudstore = R.string.cloudstore;
        public static final int delete = R.string.delete;
        public static final int delete_or_not = R.string.delete_or_not;
        public static final int home = R.string.home;
        public static final int my = R.string.my;
        public static final int not_login_tips = R.string.not_login_tips;
        public static final int photo_folder_choice = R.string.photo_folder_choice;
        public static final int photo_folder_choice_zero = R.string.photo_folder_choice_zero;
        public static final int photo_folder_max_num_pic = R.string.photo_folder_max_num_pic;
        public static final int photo_folder_num = R.string.photo_folder_num;
        public static final int property = R.string.property;
        public static final int ready_select = R.string.ready_select;
        public static final int share_title_presents = R.string.share_title_presents;
        public static final int slash = R.string.slash;
        public static final int str_cancel = R.string.str_cancel;
        public static final int str_confirm = R.string.str_confirm;
        public static final int str_done = R.string.str_done;
        public static final int str_login_again = R.string.str_login_again;
        public static final int warm_prompt = R.string.warm_prompt;
    }

    /** 图片 */
    public static final class DrawableRes {
        /**
         * Drawable ids, copied from R.drawable in the same way.
         */
        public static final int common_dustbin_pic = R.drawable.common_dustbin_pic;
        public static final int common_gou_normal = R.drawable.common_gou_normal;
        public static final int common_gou_selected = R.drawable.common_gou_selected;
        public static final int common_product_default = R.drawable.common_product_default;
    }

    /** 样式 */
    public static final class Style {
        /**
         * Style and StyleRes both hold ids from R.style: bottom_up_dialog is only in Style and the
         * three dialog styles are only in StyleRes, so a caller must use the holder that has the
         * name it wants.
         */
        public static final int bottom_up_dialog = R.style.bottom_up_dialog;
    }

    /** 样式 */
    public static final class StyleRes {
        /**
         * These also copy R.style, like the field in Style above.
         */
        public static final int confirm_dialog = R.style.confirm_dialog;
        public static final int custom_dialog = R.style.custom_dialog;
        public static final int loading_dialog = R.style.loading_dialog;
    }
}
