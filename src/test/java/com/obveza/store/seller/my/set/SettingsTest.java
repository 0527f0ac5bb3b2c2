/*
 * Checks the settings screen and the screens it opens against a ShopServerRule set up with
 * "settings". @Before stores user u1 with a phone, a sysNotice of "1" and a profession of "2",
 * then opens SetActivity. Each test clicks entries on it, opens the next screen from the Intent
 * Robolectric captured, and checks the toasts, dialogs, stored values and posted bodies that
 * follow. Logging out captures dispatched events through Screens.events, which must be called
 * before the click.
 */
package com.obveza.store.seller.my.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.view.SlideSwitchView;
import com.obveza.store.seller.my.set.activity.AboutUsActivity;
import com.obveza.store.seller.my.set.activity.MessagePushActivity;
import com.obveza.store.seller.my.set.activity.ResetLoginPwdActivity;
import com.obveza.store.seller.my.set.activity.SetActivity;
import com.obveza.store.seller.my.set.activity.WatchTutorialActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.DesUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("settings");

    private SetActivity settings;

    @Before
    public void openSettings() {
        // These stored values are where the push test starts: the system switch on and the
        // property switch off.
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000", "sysNotice", "1",
                "profession", "2");
        settings = Screens.open(SetActivity.class, new Intent());
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void eachEntryOpensItsScreenAndTheCacheIsCleared() {
        int[] entries = {R.id.tv_change_pwd, R.id.tv_msg_push, R.id.tv_watch_course, R.id.tv_about_us};
        Class<?>[] screens = {ResetLoginPwdActivity.class, MessagePushActivity.class,
                WatchTutorialActivity.class, AboutUsActivity.class};
        // The two arrays run in parallel, and each click takes its started Intent off the queue
        // before the next entry is clicked.
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        settings.findViewById(R.id.tv_clear_cache).performClick();
        // The toast is compared with the string resource, so the check holds whatever text the
        // resource has.
        assertEquals(settings.getString(R.string.my_set_cache_isclear), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggingOutTellsTheServerAndForgetsTheUser() throws Exception {
        // Listening starts before the click so the logout event is caught.
        List<String> events = Screens.events();
        settings.findViewById(R.id.tv_exit).performClick();
        // The exit entry only shows a confirmation dialog; nothing is sent until its confirm
        // button is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_msg_confirm).performClick();
        // lastBody stays null until the logout request has been posted, so this waits for it.
        ShopServerRule.await(() -> server.lastBody("/buyer/V1.2.0/logout") != null);

        assertEquals("u1", Screens.data(server.lastBody("/buyer/V1.2.0/logout")).getString("userId"));
        // A new UserDataManager reads the stored user again, showing the user was removed from
        // storage and not just from the screen.
        assertFalse(new UserDataManager(settings).isLoggedIn());
        assertTrue(events.contains("actionLoginOut"));
        // The settings screen closes itself after logging out.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void pushSwitchesFollowTheStoredChoiceAndSendEachChange() throws Exception {
        settings.findViewById(R.id.tv_msg_push).performClick();
        // The push screen is opened from the Intent the entry started, after the assertions on the
        // stored choices.
        MessagePushActivity push = Screens.open(MessagePushActivity.class, shadowOf(settings).getNextStartedActivity());
        SlideSwitchView all = push.findViewById(R.id.ss_all);
        SlideSwitchView property = push.findViewById(R.id.ss_property);
        assertTrue(((SlideSwitchView) push.findViewById(R.id.ss_system)).getChecked());
        assertFalse(property.getChecked());
        assertFalse(all.getChecked());

        // The switches are flipped with touch events through tap.
        tap(property);
        // With the system switch already on, turning the property switch on turns the all switch
        // on as well.
        assertTrue(all.getChecked());
        ShopServerRule.await(() -> server.lastBody("/buyer/V1.2.0/edit") != null);
        JSONObject sent = Screens.data(server.lastBody("/buyer/V1.2.0/edit"));
        assertEquals("1", sent.getString("sysNotice"));
        // The edit request sends both notice choices, each as "1".
        assertEquals("1", sent.getString("propNotice"));

        tap(all);
        assertFalse(property.getChecked());
        // Turning the all switch off stores "2" for both values, read back through storage rather
        // than from the switches.
        assertEquals("2", new UserDataManager(push).getSysNotice());
        assertEquals("2", new UserDataManager(push).getProfession());
    }

    @Test
    public void theLoginPasswordChangesWithTheSmsCodeAndAGoodPassword() throws Exception {
        settings.findViewById(R.id.tv_change_pwd).performClick();
        ResetLoginPwdActivity reset = Screens.open(ResetLoginPwdActivity.class,
                shadowOf(settings).getNextStartedActivity());
        // The stored phone is shown split into groups of three, four and four digits.
        assertEquals("138 0000 0000", ((TextView) reset.findViewById(R.id.tv_phone)).getText().toString());

        reset.findViewById(R.id.btn_auth_code).performClick();
        ShopServerRule.await(() -> server.lastBody("/send_vercode") != null);
        JSONObject code = Screens.data(server.lastBody("/send_vercode"));
        assertEquals("13800000000", code.getString("phone"));
        // The verification code request sends the phone and a bussinessType of "4", using the
        // field name exactly as it is spelled.
        assertEquals("4", code.getString("bussinessType"));

        ((EditText) reset.findViewById(R.id.edt_auth_code)).setText("1234");
        EditText password = reset.findViewById(R.id.edt_new_pass);
        password.setText("abc12");
        reset.findViewById(R.id.bt_change_pwd).performClick();
        // A five-character password is turned away with a toast before any request is sent.
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        password.setText("abc123");
        reset.findViewById(R.id.bt_change_pwd).performClick();
        // The screen finishes once the password change has been sent, so the body can be read
        // after the wait.
        ShopServerRule.await(reset::isFinishing);

        JSONObject sent = Screens.data(server.lastBody("/edit_pwd"));
        assertEquals("1234", sent.getString("verifyCode"));
        // The password is sent encrypted with DesUtils, so the test computes the expected value
        // with the same call and key argument.
        assertEquals(DesUtils.encrypt("abc123", "YOUR_KEY"), sent.getString("loginPassword"));
    }

    @Test
    public void aboutUsShowsTheVersionAndOffersANewerOne() {
        settings.findViewById(R.id.tv_about_us).performClick();
        AboutUsActivity about = Screens.open(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.textView1)).getText().toString());

        about.findViewById(R.id.ll_update).performClick();
        // The dialog can exist before its content view is set, so the wait also requires the
        // tvVersion view to be present.
        ShopServerRule.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvVersion) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        // The dialog puts the current and newest versions on separate lines.
        assertEquals("当前版本：1.0\n最新版本：1.1", text(offer, R.id.tvVersion));
        assertEquals("更新内容：\n修复问题\n新增功能", text(offer, R.id.tvUpdateInfo));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        // Both events share the same down time; the up event comes 50 ms later at the same point
        // (5, 5), making a short tap inside the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
