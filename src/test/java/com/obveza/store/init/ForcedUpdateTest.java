/*
 * Checks that a forced update, under the server rule's "init_force" answers, shows a dialog that
 * can't be cancelled and whose only button closes it and shows the updating image over
 * MainActivity. The test mounts external storage, starts the screen through MainScreen, waits for
 * the dialog, checks it, and then clicks through.
 */
package com.obveza.store.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.init.activity.MainActivity;
import com.obveza.store.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A forced update can't be dismissed: its only button starts the download and covers the screen. */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("init_force");
    @Rule
    public MainScreen screen = new MainScreen();

    @Test
    public void forcedUpdateBlocksTheScreenWhileDownloading() {
        // Storage is set to mounted before the activity starts, so the state holds for the whole
        // run, including the download begun by the click.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = screen.start(null);
        // The dialog comes up only after the update check is answered, so the test waits for it
        // instead of reading it straight after start.
        ShopServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // Only the end of the info text is checked, so the release notes before the fixed suffix
        // may change freely.
        assertTrue(((TextView) dialog.findViewById(R.id.tvUpdateInfo)).getText().toString().endsWith("必须更新"));

        // One click has two effects, checked below in turn: the dialog goes away and img_updating
        // becomes visible on the activity.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_updating).getVisibility());
    }
}
