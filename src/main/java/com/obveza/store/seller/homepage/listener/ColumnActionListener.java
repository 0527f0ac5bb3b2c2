/*
 * Reports clicks by item position, telling a click on the whole item apart from one on its image,
 * which is passed along.
 */
package com.obveza.store.seller.homepage.listener;

import android.widget.ImageView;

/**
 * ClassName: ColumnActionListener
 *
 */
public interface ColumnActionListener {

    void onItemClick(int position);

    void onImageClick(ImageView imageView, int position);
}
