/*
 * A full-width dialog anchored to the bottom of the screen that lets the user pick an
 * order-cancellation reason on a CycleWheelView and reports the choice through
 * OnReasonSelectedListener. The constructor sizes the window, inflates the layout and then wires
 * the buttons and wheel. show() sets the wheel's labels again each time, so a list passed to
 * setReasons before showing is the one displayed. Either button closes the dialog, and only the
 * confirm button reports the reason at the wheel's current selection.
 */
package com.obveza.store.seller.my.order.cancelreason;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.CycleWheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CancelReasonDialog extends Dialog {

    private Context context;
    private LayoutInflater inflater;
    /**
     * 取消订单原因列表
     */
    private List<String> reasons;

    private CycleWheelView wheelView;
    private TextView cancelButton;
    private TextView confirmButton;

    private OnReasonSelectedListener reasonListener;

    private String title;

    private View contentView;
    /**
     * Both buttons share this listener, and dismiss runs first for any click. The selection index
     * is used directly on reasons, so it relies on the wheel's labels being that same list, which
     * initViews and show() both set.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
            if (v.getId() == R.id.btn_msg_confirm) {
                if (reasonListener != null) {
                    int position = wheelView.getSelection();
                    reasonListener.onReasonSelected(reasons.get(position));
                }
            }
        }

    };

    public CancelReasonDialog(Context context, String title) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.title = title;
        this.reasons = new ArrayList<String>();
        // 得到LayoutInflater用于把XML实例化为View
        inflater = LayoutInflater.from(context);
        // The window is anchored bottom-right with no decor padding, and its width is set to the
        // first value from ViewHelper.getScreenSize, which is held as screenWidth.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        int screenWidth = ViewHelper.getScreenSize(context)[0];
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = screenWidth; // 设置宽度
        window.setAttributes(lp);
        contentView = LayoutInflater.from(context).inflate(R.layout.my_cancel_reason_list, null);
        setContentView(contentView);
        // A tap on the root content view that no child view handles also closes the dialog.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // initViews must run after setContentView because it looks up children with findViewById.
        initViews();
        initData();
    }

    private void initViews() {
        wheelView = (CycleWheelView) findViewById(R.id.lv_item_list);
        cancelButton = (Button) findViewById(R.id.btn_msg_cancel);
        confirmButton = (Button) findViewById(R.id.btn_msg_confirm);
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // At construction reasons is the empty ArrayList made above, so the resource array is
        // always loaded here.
        if (reasons == null || reasons.size() == 0) {
            loadReasons();
        }
        wheelView.setLabels(reasons);
        try {
            // Five rows are requested, and a CycleWheelViewException is only printed, so
            // construction continues.
            wheelView.setWheelSize(5);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // The check is repeated so that a list given to setReasons replaces the labels at each
        // show. A null or empty list falls back to the resource array.
        if (reasons == null || reasons.size() == 0) {
            loadReasons();
        }
        wheelView.setLabels(reasons);
        super.show();
    }

    private void initData() {
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so no reason can be added to or
     * removed from it.
     */
    private void loadReasons() {
        reasons = Arrays
                .asList(context.getResources().getStringArray(R.array.cancel_reason_list));
    }

    /**
     * This only stores the list. The wheel picks it up at the next show(), and the confirm handler
     * indexes into whichever list is current.
     */
    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }

    public void setOnReasonSelectedListener(OnReasonSelectedListener listener) {
        this.reasonListener = listener;
    }

    public interface OnReasonSelectedListener {

        void onReasonSelected(String reason);
    }


}
