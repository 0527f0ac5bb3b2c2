/*
 * Adds two cart amounts after treating zero or negative values as zero.
 */
package com.obveza.store.seller.cart;

import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;

/**
 * 
* @ClassName: CartAmounts 
 */
public class CartAmounts {

    /**
     * 
     * @Description: 将两个数值相加，小于等于0的按0计算
     */
    public static int sumPositive(Object first, Object second) {
        // Each value is parsed by DecimalUtils and turned into an int before clamping. For
        // example, first -5 and second 7 give 0 + 7 = 7.
        int firstValue = DecimalUtils.parseDecimal(first).intValue();
        int secondValue = DecimalUtils.parseDecimal(second).intValue();
        secondValue = (secondValue <= 0 ? 0 : secondValue);
        firstValue = (firstValue <= 0 ? 0 : firstValue);
        return firstValue + secondValue;
    }
}
