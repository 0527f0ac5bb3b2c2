/*
 * Writes a real PNG, passes its path to PictureUploader with 77 and 78 as what codes, and waits on
 * ReplyHandler for the result Message. The uploader first asks the shop server at
 * /common/fileUploadToken and then posts the picture itself; ShopServerRule, run with "commonlib",
 * answers both requests. A successful result comes back with what 77 and an UploadPictureVo
 * holding the stored key. The second test shows that the key gets a .png suffix even when the file
 * name has none.
 */
package com.talmerix.vicinity.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Message;

import com.obveza.store.testing.ReplyHandler;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.uploadpicture.upload.PictureUploader;
import com.talmerix.vicinity.commonlibrary.uploadpicture.vo.UploadPictureVo;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A picture is uploaded to the picture store with the upload token that the shop's server grants,
 * and the caller gets the stored key back.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureUploadTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("commonlib");

    /** Writes a small red PNG to file. */
    private static void writePicture(File file) throws Exception {
        // 40 by 30 ARGB pixels keep the file tiny but still a decodable PNG; the quality of 100 is
        // ignored for PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void uploadsWithGrantedToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getFilesDir(), "head.png");
        writePicture(picture);
        ReplyHandler target = new ReplyHandler(activity);

        // 77 comes back as the what on success, as asserted below; the 7 passed to upload is not
        // checked by this test.
        new PictureUploader(activity, target, 77, 78).upload(picture.getAbsolutePath(), 7);
        Message result = target.reply();

        JSONObject tokenRequest = new JSONObject(server.lastBody("/common/fileUploadToken"));
        // The token request sends "myinfo", which is also the folder that the returned key starts
        // with.
        assertEquals("myinfo", tokenRequest.getJSONObject("data").getString("token"));
        // The upload is the last body posted to the root path, and it must carry the token granted
        // by the token request's answer.
        String upload = server.lastBody("/");
        assertTrue(upload.contains("testak:testsign:"));
        assertEquals(77, result.what);
        // The key is that folder plus the file name.
        assertEquals("myinfo/head.png", ((UploadPictureVo) result.obj).getSuccessPath());
    }

    @Test
    public void uploadsAPictureWhoseNameHasNoDot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A camera picture whose whole path has no dot.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Robolectric's external storage starts without this folder, so it is created first; the
        // result of mkdirs is not checked, and a failure would surface when the file is written.
        camera.mkdirs();
        File picture = new File(camera, "head");
        writePicture(picture);
        ReplyHandler target = new ReplyHandler(activity);

        new PictureUploader(activity, target, 77, 78).upload(picture.getAbsolutePath(), 7);
        Message result = target.reply();

        assertEquals(77, result.what);
        // The same key as in the first test, .png included, even though this file has no
        // extension.
        assertEquals("myinfo/head.png", ((UploadPictureVo) result.obj).getSuccessPath());
    }
}
