/*
 * Wires up a title bar that already sits in an Activity's layout. The constructor looks up the
 * back button, title, right text and right image views by id. When a listener is given, it
 * attaches that one listener to all four views, so the listener must tell them apart by view id.
 * The constructor then calls afterInit, an empty hook a subclass can override; it runs inside this
 * constructor, so subclass fields are not yet initialized there. The right-side setters also make
 * their view visible.
 */
package com.talmerix.vicinity.commonlibrary.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerix.vicinity.commonlibrary.AppResources;

/**
 * 通用的标题栏
 */
public class TitleBar {

    private Activity activity;
    private OnClickListener clickListener;

    private ImageView backButton;

    private TextView titleView;

    private TextView rightTextView;
    private ImageView rightImageView;

    /**
     * Construct only after the Activity's content view holds these ids. The setters dereference
     * the looked-up views without a null check.
     */
    public TitleBar(Activity activity, OnClickListener clickListener) {

        this.activity = activity;
        this.clickListener = clickListener;
        initViews();
        afterInit();
    }

    /**
     * 获取右边标题栏TextView
     */
    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public void initViews() {
        backButton = (ImageView) activity.findViewById(AppResources.Ids.img_back);
        titleView = (TextView) activity.findViewById(AppResources.Ids.tv_title);
        rightTextView = (TextView) activity.findViewById(AppResources.Ids.tv_right);
        rightImageView = (ImageView) activity.findViewById(AppResources.Ids.iv_right);
        bindClickListeners();
    }

    public void bindClickListeners() {
        if (clickListener != null) {
            backButton.setOnClickListener(clickListener);
            titleView.setOnClickListener(clickListener);
            rightTextView.setOnClickListener(clickListener);
            rightImageView.setOnClickListener(clickListener);
        }
    }

    public void afterInit() {
    }

    public void setTitle(int stringId) {
        titleView.setText(stringId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * Setting a text also makes the right text view visible.
     */
    public void setRightText(int stringId) {
        rightTextView.setText(stringId);
        rightTextView.setVisibility(View.VISIBLE);
    }

    public void setRightImageResource(int resourceId) {
        rightImageView.setImageResource(resourceId);
        rightImageView.setVisibility(View.VISIBLE);
    }
}
