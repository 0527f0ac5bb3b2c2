/*
 * Confirm dialog with a title, a message, an optional text input and cancel and confirm buttons,
 * built from one inflated layout during construction. Settings are kept in fields and pushed to
 * the views when those exist. show re-applies the stored title and content first, so
 * setContentText takes effect on the next show. One shared click listener serves both buttons and
 * forwards each press to the registered callbacks.
 */
package com.talmerix.vicinity.commonlibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmerix.vicinity.commonlibrary.AppResources;

public class MessageDialog extends Dialog {

    private Context context;

    private TextView titleView;
    private String title;

    private String content;
    private TextView contentView;
    /**
     * Holds a color resource id, not a color value; 0 means keep the layout's color, since valid
     * resource ids are never 0.
     */
    private int contentColor;

    private Button confirmButton;
    /**
     * Empty means keep the default label that initView sets; cancelText works the same way.
     */
    private String confirmText = "";

    private Button cancelButton;
    private String cancelText = "";

    private View dividerView;
    private boolean cancelHidden;

    private EditText inputView;
    private boolean inputVisible;

    private ButtonCallback buttonCallback;
    private IndexCallback indexCallback;
    private TextCallback textCallback;

    /**
     * Passed unchanged to IndexCallback on either button; it is 0 until setPosition is called.
     */
    private int position;

    private boolean keepOnConfirm;

    /**
     * Both string ids are resolved immediately; an invalid id makes getString throw
     * Resources.NotFoundException.
     */
    public MessageDialog(Context context, int titleId, int contentId) {
        super(context, AppResources.StyleRes.confirm_dialog);
        this.context = context;
        this.title = context.getString(titleId);
        this.content = context.getString(contentId);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * A null or empty title hides the title view; the content is shown as given.
     */
    public MessageDialog(Context context, String title, String content) {
        super(context, AppResources.StyleRes.confirm_dialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Stores the text only; the view changes the next time show or updateContent runs.
     */
    public void setContentText(String text) {
        this.content = text;
    }

    /**
     * Also stores both values, so a later show keeps them. For example, updateContent("", msg)
     * hides the title and shows only msg.
     */
    public void updateContent(String title, String content) {
        this.title = title;
        this.content = content;

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        // Re-applies a color that was set earlier; 0 skips it.
        if (contentColor != 0) {
            contentView.setTextColor(context.getResources().getColor(contentColor));
        }
        contentView.setText(content);
    }

    public void setContentColor(int color) {
        this.contentColor = color;
        if (contentView != null) {
            contentView.setTextColor(context.getResources().getColor(color));
        }
    }

    @Override
    public void show() {
        // Re-applying the stored values here is what makes setContentText visible.
        updateContent(title, content);
        super.show();
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.common_dialog_meg_confirm, null);
        view.getLayoutParams();
        setContentView(view);

        titleView = (TextView) findViewById(AppResources.Ids.tv_msg_title);
        contentView = (TextView) findViewById(AppResources.Ids.tv_msg_content);
        inputView = (EditText) findViewById(AppResources.Ids.et_msg_content);
        updateContent(title, content);

        // set button to cancel dialog
        dividerView = findViewById(AppResources.Ids.v_vertical_bar);
        cancelButton = (Button) findViewById(AppResources.Ids.btn_msg_cancel);
        // The default label is set first; a non-empty cancelText then replaces it.
        cancelButton.setText(AppResources.StringRes.str_cancel);
        cancelButton.setOnClickListener(clickListener);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        // The divider is hidden together with the cancel button; the confirm button stays as it
        // is.
        if (cancelHidden) {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }

        // set edittext
        inputView = (EditText) findViewById(AppResources.Ids.et_msg_content);
        if (inputVisible) {
            inputView.setVisibility(View.VISIBLE);
        } else {
            inputView.setVisibility(View.GONE);
        }

        // set button to confirm dialog
        confirmButton = (Button) findViewById(AppResources.Ids.btn_msg_confirm);
        confirmButton.setText(AppResources.StringRes.str_confirm);
        confirmButton.setOnClickListener(clickListener);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
    }

    /**
     * As a field initializer, this runs before the constructor body, so it is already non-null
     * when initView attaches it to both buttons.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every registered callback fires, in the order button, index, text. The dialog then
            // dismisses itself, unless setKeepOnConfirm(true) keeps it open after confirm.
            if (v.getId() == AppResources.Ids.btn_msg_cancel) {
                if (buttonCallback != null) {
                    buttonCallback.onCancel();
                }
                if (indexCallback != null) {
                    indexCallback.onCancel(position);
                }
                if (textCallback != null) {
                    textCallback.onCancel(inputView.getText().toString());
                }
                MessageDialog.this.dismiss();
            } else if (v.getId() == AppResources.Ids.btn_msg_confirm) {
                if (buttonCallback != null) {
                    buttonCallback.onConfirm();
                }
                if (indexCallback != null) {
                    indexCallback.onConfirm(position);
                }
                if (textCallback != null) {
                    // Reads the input even while it is hidden, so TextCallback gets whatever the
                    // field holds, often an empty string.
                    textCallback.onConfirm(inputView.getText().toString());
                }
                if (!keepOnConfirm) {
                    MessageDialog.this.dismiss();
                }
            }
        }
    };

    /**
     * A null or empty text is stored, but the button keeps its current label.
     */
    public void setConfirmText(String text) {
        this.confirmText = text;
        if (!TextUtils.isEmpty(text) && confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    public void setCancelText(String text) {
        this.cancelText = text;
        if (!TextUtils.isEmpty(text) && cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    /**
     * colorId is a resource id resolved through ContextCompat. The color goes straight to the
     * button and is not stored, so nothing re-applies it.
     */
    public void setCancelTextColor(int colorId) {
        if (cancelButton != null) {
            cancelButton.setTextColor(ContextCompat.getColor(context, colorId));
        }
    }

    public void setConfirmTextColor(int colorId) {
        if (confirmButton != null) {
            confirmButton.setTextColor(ContextCompat.getColor(context, colorId));
        }
    }

    /**
     * When true, the confirm button leaves the dialog open.
     */
    public void setKeepOnConfirm(boolean keepOnConfirm) {
        this.keepOnConfirm = keepOnConfirm;
    }

    /**
     * The constructor runs initView before any setter can be called, so later visibility changes
     * come from this method, which toggles the cancel button only.
     */
    public void setCancelHidden(boolean hidden) {
        this.cancelHidden = hidden;
        if (cancelButton != null) {
            if (cancelHidden) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the EditText whose text TextCallback receives.
     */
    public void setInputVisible(boolean visible) {
        this.inputVisible = visible;
        if (inputView != null) {
            if (inputVisible) {
                inputView.setVisibility(View.VISIBLE);
            } else {
                inputView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports only which button was pressed, with no data.
     */
    public interface ButtonCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Receives the value last passed to setPosition.
     */
    public interface IndexCallback {
        void onConfirm(int index);

        void onCancel(int index);
    }

    /**
     * Receives the input field's current text.
     */
    public interface TextCallback {
        void onConfirm(String text);

        void onCancel(String text);
    }

    /**
     * One callback of each kind is held; setting a new one replaces the previous one, and null
     * removes it.
     */
    public void setButtonCallback(ButtonCallback callback) {
        this.buttonCallback = callback;
    }

    public void setIndexCallback(IndexCallback callback) {
        this.indexCallback = callback;
    }

    public void setTextCallback(TextCallback callback) {
        this.textCallback = callback;
    }

}
