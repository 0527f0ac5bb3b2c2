/*
 * Formats a phone number as it is typed: after each edit the watcher strips spaces, regroups the
 * digits and writes the result back. getPhoneStr strips the spaces again for callers.
 */
package com.obveza.store.seller.common.view.codeinput;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Mobile number input shown in groups of 3, 4 and 4 digits ("138 1234 5678"); getPhoneStr gives the
 * digits alone.
 */
public class PhoneInputEditText extends EditText {

    public PhoneInputEditText(Context context) {
        super(context);
        init();
    }

    public PhoneInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        // 13 characters fit 11 digits and the two spaces.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stripping first makes the result independent of where the user typed or deleted
                // a space; typing a fourth digit turns 1381 into 138 1.
                String formatted = format(s.toString().replace(" ", ""));
                // The replace calls this watcher again; on that pass the text already matches, so
                // the cycle ends.
                if (!formatted.equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
            }
        });
    }

    /** The digits "13812345678" become "138 1234 5678". */
    private static String format(String digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go before the 4th and 8th digits, and fewer digits get fewer spaces, so 12345
            // becomes 123 45.
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /** The number without its spaces. */
    public String getPhoneStr() {
        return getText().toString().replace(" ", "");
    }
}
