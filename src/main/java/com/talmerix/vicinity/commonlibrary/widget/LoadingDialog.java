/*
 * Progress dialog that inflates a fixed loading layout and ignores taps outside it; show and
 * dismiss do nothing once the owning Activity is finishing.
 */
package com.talmerix.vicinity.commonlibrary.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talmerix.vicinity.commonlibrary.AppResources;

/**
 * Progress Dialog
 */
public class LoadingDialog extends Dialog {
    private Context context;

    public LoadingDialog(Context context) {
        super(context, AppResources.StyleRes.custom_dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.common_loading_dialog, null);
        setContentView(view);

        // Only outside taps are ignored; the dialog stays cancelable, so the back key can still
        // close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // The cast requires an Activity context; any other Context type throws ClassCastException
        // here and in dismiss.
        if (!((Activity) context).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (!((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

}
