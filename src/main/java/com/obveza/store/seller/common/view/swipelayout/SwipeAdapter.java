/*
 * ListView adapter base that sends row creation and recycling through a SwipeItemHelper, leaving
 * subclasses only to create and fill rows.
 */
package com.obveza.store.seller.common.view.swipelayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SwipeAdapter extends BaseAdapter implements SwipeIdProvider, Swipeable {

    protected SwipeItemHelper swipeHelper = new SwipeItemHelper(this);

    public abstract View createItemView(int position, ViewGroup parent);

    public abstract void fillItemView(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Fresh views get their listeners bound once. Recycled ones only have their stored
        // position updated, and both kinds are filled afterwards.
        if (convertView == null) {
            convertView = createItemView(position, parent);
            swipeHelper.bindItem(convertView, position);
        } else {
            swipeHelper.refreshItem(convertView, position);
        }

        fillItemView(position, convertView);
        return convertView;
    }

}
