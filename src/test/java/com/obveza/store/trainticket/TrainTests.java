package com.obveza.store.trainticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.talmerix.vicinity.commonlibrary.vo.User;
import com.talmerix.vicinity.trainticket.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the train order, payment and passenger tests. */
public final class TrainTests {

    private TrainTests() {
    }

    /** Logs user u7 in the way the app stores it (the CommonProvider user table). */
    public static void logIn() {
        ContentValues user = new ContentValues();
        user.put("userId", "u7");
        user.put("token", "t7");
        user.put("phone", "13900000000");
        RuntimeEnvironment.getApplication().getContentResolver().insert(User.USER_CONTENT_URI, user);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Presses the confirm button of the dialog shown last and returns its message. */
    public static String confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_msg_content)).getText().toString();
        dialog.findViewById(R.id.btn_msg_confirm).performClick();
        return message;
    }
}
