/*
 * Checks the user's QR window, which is built from the stored user and the default room row. The
 * test stores a user and inserts a room through the content resolver before opening the screen, so
 * both are present when the screen starts. It then checks the nickname, the community plus room
 * label, the identity mark and the invite line. It decodes the image with ZXing's QRCodeReader to
 * confirm the JSON payload holds the user and room ids. Finally it checks that tapping the window
 * closes it.
 */
package com.obveza.store.seller.my.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.qrcode.QRCodeReader;
import com.obveza.store.R;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.my.userinfo.activity.MyQrCodeActivity;
import com.talmerix.vicinity.commonlibrary.vo.DefaultProperty;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's QR code window, made from the stored user and default room. */
@RunWith(RobolectricTestRunner.class)
public class MyQrCodeTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void theCodeHoldsTheUserAndRoomAndTheWindowShowsWhoItIs() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "nickName", "小明", "invitationCode", "AB12");
        // The room row has to be inserted before the screen opens, since the window is filled from
        // it on start.
        ContentValues room = new ContentValues();
        room.put("roomId", "r1");
        room.put("roomName", "3-101");
        room.put("smallCommunityName", "阳光小区");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(DefaultProperty.DEFAULTPROPERTY_CONTENT_URI, room);

        MyQrCodeActivity qr = Screens.open(MyQrCodeActivity.class, new Intent());

        assertEquals("小明", text(qr, R.id.my_fragment_window_nick_name_tv));
        // The community name and room name are joined with no separator, "阳光小区" followed by
        // "3-101".
        assertEquals("阳光小区3-101", text(qr, R.id.my_fragment_window_property_tv));
        assertEquals(View.VISIBLE, qr.findViewById(R.id.my_fragment_window_tv_identity).getVisibility());
        assertEquals("邀请码：AB12", text(qr, R.id.tv_invite_code));
        ImageView code = qr.findViewById(R.id.my_fragment_window_scan_code);
        // The code image is read back into its text and parsed as JSON, and only the two ids are
        // compared. "u1" is the user id that Screens.login stores.
        JSONObject content = new JSONObject(Screens.decode(code, new QRCodeReader()));
        assertEquals("u1", content.getString("userId"));
        assertEquals("r1", content.getString("roomId"));

        // Tapping the outer layout finishes the window.
        qr.findViewById(R.id.ll_qr_code_dialog).performClick();
        assertTrue(qr.isFinishing());
    }

    private static String text(MyQrCodeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
