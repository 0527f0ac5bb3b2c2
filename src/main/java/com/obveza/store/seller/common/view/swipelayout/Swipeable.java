/*
 * Empty marker interface that SwipeAdapter implements without gaining any methods.
 */
package com.obveza.store.seller.common.view.swipelayout;

public interface Swipeable {
}
