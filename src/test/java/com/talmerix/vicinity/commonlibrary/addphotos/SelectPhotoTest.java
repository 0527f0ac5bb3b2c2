/*
 * Puts ImagesProvider in place of MediaStore's provider, fills it with four photos in two buckets,
 * and walks the add-picture sheet through the album picker. The gallery entry starts
 * SelectPhotoActivity for result; the picker groups the photos into albums; one album's grid takes
 * at most the sheet's maxCount choices; the done button sends them back. The picker finishes with
 * result code 2, which the test passes to the sheet by hand because Robolectric does not route
 * results between activities. The sheet then finishes with RESULT_OK and the chosen paths under
 * "pictureList". The awaits cover the album load and the grid fill, which the test does not expect
 * to finish within the click.
 */
package com.talmerix.vicinity.commonlibrary.addphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.R;
import com.talmerix.vicinity.commonlibrary.addphotos.bean.AlbumInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The add-picture sheet opens the album picker, which lists the device's albums from MediaStore;
 * the photos chosen in one album (no more than the sheet allows) come back as the sheet's result.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoTest {

    /** MediaStore's images table: keeps the rows put into it and lists them. */
    public static class ImagesProvider extends ContentProvider {
        /**
         * The order matters: query fills each row by index, with COLUMNS[1] the path and
         * COLUMNS[2] the bucket name.
         */
        private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
        /**
         * Kept in insertion order; ids and dates are worked out from the index at query time.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned uri ends in the row's 1-based position, the same id that query gives
            // that row.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the external images uri is answered; every other uri gets null.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (int i = 0; i < rows.size(); i++) {
                // Projection, selection and sort are ignored and every row is returned; the date
                // drops by one per insert (1000 for the first row, 999 for the second), so earlier
                // inserts count as newer.
                cursor.addRow(new Object[] {i + 1, rows.get(i).getAsString(COLUMNS[1]),
                        rows.get(i).getAsString(COLUMNS[2]), 1000 - i});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void chosenPhotosComeBackToTheAddPictureSheet() {
        // Registered under MediaStore.AUTHORITY, the provider answers the picker's queries in
        // place of the device's media store.
        Robolectric.setupContentProvider(ImagesProvider.class, MediaStore.AUTHORITY);
        // maxCount 2 is the limit that the picker enforces later, so the sheet must pass it on in
        // the intent it starts.
        Activity sheet = Robolectric.buildActivity(CommonAddPicActivity.class,
                new Intent().putExtra("maxCount", 2)).setup().get();
        String[][] photos = {{"/sdcard/DCIM/a.jpg", "Camera"}, {"/sdcard/Pictures/s.png", "Screenshots"},
                {"/sdcard/DCIM/b.jpg", "Camera"}, {"/sdcard/DCIM/c.jpg", "Camera"}};
        // Three Camera photos and one screenshot: a.jpg gets date 1000, which makes Camera newer
        // than Screenshots, whose photo has 999.
        for (String[] photo : photos) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, photo[0]);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, photo[1]);
            sheet.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // the sheet's gallery entry opens the album picker
        sheet.findViewById(R.id.choose_from_gallery).performClick();
        Intent pick = shadowOf(sheet).getNextStartedActivityForResult().intent;
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();

        // albums are grouped by bucket, in the order of their newest photo
        final ListView albums = picker.findViewById(R.id.listView);
        // The child count reaches 2 only once the adapter is set and laid out, with one child per
        // album.
        ShopServerRule.await(() -> albums.getAdapter() != null && albums.getChildCount() == 2);
        AlbumInfo camera = (AlbumInfo) albums.getAdapter().getItem(0);
        assertEquals("Camera", camera.getName_album());
        assertEquals(3, camera.getList().size());
        assertEquals(1, ((AlbumInfo) albums.getAdapter().getItem(1)).getList().size());

        // Choosing the first album, Camera, brings up a grid of its three photos.
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        ShopServerRule.await(() -> picker.findViewById(R.id.gridview) != null
                && ((GridView) picker.findViewById(R.id.gridview)).getChildCount() == 3);
        GridView grid = picker.findViewById(R.id.gridview);
        // Positions 0 and 2 are a.jpg and c.jpg, as the returned list shows, which leaves b.jpg at
        // position 1.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // a third photo is more than the sheet allows
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The third tap is refused with the limit toast; the last assertion checks that b.jpg
        // stayed unchosen.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        TextView done = picker.findViewById(R.id.tv_right);
        assertEquals("完成", done.getText().toString());

        done.performClick();
        assertTrue(picker.isFinishing());
        // The picker answers with code 2 rather than RESULT_OK, and the sheet accepts that code as
        // the picker's answer.
        assertEquals(2, shadowOf(picker).getResultCode());
        shadowOf(sheet).receiveResult(pick, 2, shadowOf(picker).getResultIntent());

        // Once the picker's choice arrives, the sheet passes it on and closes in the same step.
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"),
                shadowOf(sheet).getResultIntent().getSerializableExtra("pictureList"));
        // The refused tap left the choose flag off on the album's item at index 1, which is b.jpg.
        assertFalse(camera.getList().get(1).isChoose());
    }
}
