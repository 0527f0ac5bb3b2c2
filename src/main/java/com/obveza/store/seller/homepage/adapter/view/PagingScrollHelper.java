/*
 * Declares only a nested orientation enum with HORIZONTAL, VERTICAL and NULL values.
 */
package com.obveza.store.seller.homepage.adapter.view;

public class PagingScrollHelper {
	enum ORIENTATION {
		HORIZONTAL, VERTICAL, NULL
	}

}
