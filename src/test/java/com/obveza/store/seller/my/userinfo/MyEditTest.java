/*
 * Checks the profile screen against the "userinfo" replies. It covers the profile shown from the
 * user-info request, and a save through the edit request for each kind of change: birthday,
 * avatar, nickname and gender. Every test starts from openProfile, which logs in, opens the screen
 * and waits until the nickname is filled. Changes made on a child screen are read back by handing
 * that screen's result Intent to receiveResult on the profile. The camera test follows the avatar
 * path through the pick and crop screens. It then writes the picture to the content address the
 * crop screen gave the camera. collect and confirm find the wheels and buttons of the dialogs by
 * walking their views.
 */
package com.obveza.store.seller.my.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.my.userinfo.activity.ChangeNicknameActivity;
import com.obveza.store.seller.my.userinfo.activity.ChoiceGenderActivity;
import com.obveza.store.seller.my.userinfo.activity.MyEditActivity;
import com.obveza.store.seller.my.userinfo.dialog.InvitationCodeDialog;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.addphotos.ChoosePicOrTackPicActivity;
import com.talmerix.vicinity.commonlibrary.addphotos.ImageCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile screen: the profile from the server, and each change saved through the server. */
@RunWith(RobolectricTestRunner.class)
public class MyEditTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("userinfo");

    private MyEditActivity edit;

    /**
     * Waiting for a non-empty nickname means the user-info reply has been bound before any test
     * clicks.
     */
    @Before
    public void openProfile() {
        Screens.login(RuntimeEnvironment.getApplication());
        edit = Screens.open(MyEditActivity.class, new Intent());
        ShopServerRule.await(() -> text(edit, R.id.tv_nickname).length() > 0);
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void showsTheProfileAndSavesThePickedBirthday() throws Exception {
        assertEquals("u1", Screens.data(server.lastBody("/getUserInfo")).getString("id"));
        assertEquals("小明", text(edit, R.id.tv_nickname));
        // The phone number is shown in groups of three, four and four digits, split by spaces.
        assertEquals("138 1234 5678", text(edit, R.id.tv_phone_num));
        assertEquals("女", text(edit, R.id.tv_gender));
        assertEquals("单身", text(edit, R.id.tv_affective));
        assertEquals("教师", text(edit, R.id.tv_profession));

        edit.findViewById(R.id.ll_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // collect walks the views parent-first and in child order, so the three wheels are taken
        // as year, month and day in layout order.
        collect(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        wheels.get(0).setValue(1991);
        wheels.get(1).setValue(2);
        wheels.get(2).setValue(3);
        confirm(picker);
        ShopServerRule.await(() -> server.lastBody("/buyer/V1.2.0/edit") != null);

        JSONObject sent = Screens.data(server.lastBody("/buyer/V1.2.0/edit"));
        // Year 1991, month 2 and day 3 are sent as "1991-02-03", with month and day padded to two
        // digits. The same text is then shown on the row.
        assertEquals("1991-02-03", sent.getString("birthday"));
        assertEquals("u1", sent.getString("id"));
        assertEquals("1991-02-03", text(edit, R.id.tv_birthday));
    }

    @Test
    public void aPickedPictureIsUploadedAndSavedAsTheAvatar() throws Exception {
        edit.findViewById(R.id.rel_head_pic).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(ChoosePicOrTackPicActivity.class.getName(), pick.getComponent().getClassName());

        // A real 40 by 30 PNG is written, so the upload step has a file it can decode rather than
        // an empty path.
        File picture = new File(edit.getFilesDir(), "head.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        // The picker's result is handed back as a list of paths under "pictureList", which starts
        // the upload and then the edit request.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("pictureList", chosen));
        ShopServerRule.await(() -> server.lastBody("/buyer/V1.2.0/edit") != null);

        // The edit request carries the upload key, which is the "myinfo/" folder plus the file
        // name. The stored avatar address is built from that key with a size query added.
        assertEquals("myinfo/head.png", Screens.data(server.lastBody("/buyer/V1.2.0/edit")).getString("picUrl"));
        assertEquals("http://pic.example/myinfo/head.png?imageView2/0/w/150/h/150/format/jpg",
                new UserDataManager(edit).getPicUrl());
    }

    @Test
    public void theCameraWritesItsPictureThroughAContentAddressThatTheCropScreenReads() throws Exception {
        // as on a device, the public picture folder lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        edit.findViewById(R.id.rel_head_pic).performClick();
        ChoosePicOrTackPicActivity choose = Screens.open(ChoosePicOrTackPicActivity.class, shadowOf(edit).getNextStartedActivity());
        choose.findViewById(R.id.choose_from_camera).performClick();
        ImageCropActivity crop = Screens.open(ImageCropActivity.class, shadowOf(choose).getNextStartedActivity());
        // The pick screen's camera option opens the crop screen first, and the crop screen starts
        // the capture.
        Intent camera = shadowOf(crop).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // another app may be handed no file address
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());

        // The picture is written through the content resolver at the given address, as a camera
        // app would do.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = crop.getContentResolver().openOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result has no data Intent, so the crop screen must find the picture at the address
        // it gave. It stays open after the result.
        shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(crop.isFinishing());
    }

    @Test
    public void aNewNicknameIsSavedAndShownButAnEmptyOneIsRefused() throws Exception {
        edit.findViewById(R.id.ll_nickname).performClick();
        Intent request = shadowOf(edit).getNextStartedActivity();
        assertEquals("nickName", request.getStringExtra("infomation_type"));
        // Opened with a copy of the request, so the original Intent can be passed unchanged to
        // receiveResult later.
        ChangeNicknameActivity change = Screens.open(ChangeNicknameActivity.class, new Intent(request));
        EditText name = change.findViewById(R.id.edt_change_name);
        assertEquals("小明", name.getText().toString());

        // An empty name is stopped on the screen with a toast, and no edit request is recorded.
        name.setText("");
        change.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody("/buyer/V1.2.0/edit"));

        name.setText("小红");
        change.findViewById(R.id.tv_right).performClick();
        ShopServerRule.await(change::isFinishing);
        JSONObject sent = Screens.data(server.lastBody("/buyer/V1.2.0/edit"));
        assertEquals("小红", sent.getString("nickName"));
        assertEquals("u1", sent.getString("id"));

        // Handing back the nickname screen's result updates both the shown name and the name kept
        // by UserDataManager.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("小红", text(edit, R.id.tv_nickname));
        assertEquals("小红", new UserDataManager(edit).getNickName());
    }

    @Test
    public void theChosenGenderIsSavedAndShown() throws Exception {
        edit.findViewById(R.id.ll_gender).performClick();
        Intent request = shadowOf(edit).getNextStartedActivity();
        ChoiceGenderActivity choice = Screens.open(ChoiceGenderActivity.class, new Intent(request));
        ListView list = choice.findViewById(R.id.lv_gender_status);
        // The first gender in the list is sent as code "1" and shown as "男" once the result is
        // handed back.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        choice.findViewById(R.id.tv_submit).performClick();
        ShopServerRule.await(choice::isFinishing);

        assertEquals("1", Screens.data(server.lastBody("/buyer/V1.2.0/edit")).getString("gender"));
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        assertEquals("男", text(edit, R.id.tv_gender));
    }

    @Test
    public void theInvitationCodeDialogSpacesOutTheStoredCode() {
        // Stores "AB12" as the invitation code. The dialog shows one space between each character,
        // giving "A B 1 2".
        Screens.login(edit, "invitationCode", "AB12");
        InvitationCodeDialog dialog = new InvitationCodeDialog(edit);
        dialog.show();
        assertEquals("A B 1 2", ((TextView) dialog.findViewById(R.id.tv_invitation_code)).getText().toString());
        dialog.findViewById(R.id.iv_close).performClick();
        assertTrue(!dialog.isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Adds the view itself first if it matches, then recurses into every child of a ViewGroup. The
     * list therefore ends up in depth-first, parent-before-children order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Clicks only the first button whose text is 确定 and returns. If the dialog has no such button,
     * the test fails with an AssertionError.
     */
    private static void confirm(Dialog dialog) {
        List<Button> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), Button.class, buttons);
        for (Button button : buttons) {
            // contentEquals compares against the CharSequence as it is, so styled button text
            // matches as well as a plain String does.
            if ("确定".contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no confirm button");
    }
}
