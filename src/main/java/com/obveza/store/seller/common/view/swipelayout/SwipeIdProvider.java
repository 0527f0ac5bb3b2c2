/*
 * Declares one method giving the SwipeLayout resource id for a position.
 */
package com.obveza.store.seller.common.view.swipelayout;

public interface SwipeIdProvider {

    int getSwipeLayoutResourceId(int position);
}
