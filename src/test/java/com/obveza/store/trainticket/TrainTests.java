/*
 * Shared steps for the train order, payment and passenger tests. Users are signed in with a
 * contact phone number. choose drives a screen that starts another screen for a result and feeds a
 * result straight back. confirmDialog presses confirm on the latest message dialog.
 */
package com.obveza.store.trainticket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obveza.store.seller.my.set.Screens;
import com.talmerix.vicinity.trainticket.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the train order, payment and passenger tests. */
public final class TrainTests {

    private TrainTests() {
    }

    /** Logs user u1 in, with a phone number for the order's contact. */
    public static void logIn() {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13900000000");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the view, checks the screen it opens for a result (unless null) and hands that screen's result back. */
    public static void choose(Activity activity, int viewId, Class<?> screen, Intent result) {
        // The click must start a screen for a result; otherwise there is no started intent to
        // check or answer.
        activity.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (screen != null) {
            assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        }
        // Delivers RESULT_OK with the given data as the result of the started intent, so
        // onActivityResult sees its own request code.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    /** Presses the confirm button of the dialog shown last and returns its message. */
    public static String confirmDialog() {
        // The latest dialog must have the tv_msg_content and btn_msg_confirm views. The message is
        // read before the click, which may dismiss the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_msg_content)).getText().toString();
        dialog.findViewById(R.id.btn_msg_confirm).performClick();
        return message;
    }
}
