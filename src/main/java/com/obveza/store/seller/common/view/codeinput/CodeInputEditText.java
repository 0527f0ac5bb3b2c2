/*
 * Restricts a text field to digits and at most 4 characters. Every constructor applies this, so
 * views inflated from layout XML get the same limits.
 */
package com.obveza.store.seller.common.view.codeinput;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input for the 4-digit SMS verification code.
 */
public class CodeInputEditText extends EditText {

    public CodeInputEditText(Context context) {
        super(context);
        init();
    }

    public CodeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CodeInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters set before, including a maxLength given in XML.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
    }
}
