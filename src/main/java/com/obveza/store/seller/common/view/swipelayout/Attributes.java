/*
 * Holder class whose only member is the Mode enum, with values Single and Multiple.
 */
package com.obveza.store.seller.common.view.swipelayout;

public class Attributes {
    /**
     * 单选模式<br>
     * 多选模式
     */
    public static enum Mode {
        /**
         * <br>单选模式<br>
         */
        Single,

        /**
         * <br>多选模式<br>
         */
        Multiple;

    }
}
