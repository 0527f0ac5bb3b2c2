/*
 * Lists the device's image albums in a ListView and hands the chosen album's photos to the host
 * activity. Once the view exists, a single background thread reads the MediaStore thumbnail table
 * into PathCache and groups all external images by bucket name into the shared albums list. It
 * then signals the handler, which hides the loading view and binds an AlbumAdapter over that same
 * list. The executor is created in onCreateView and used in onActivityCreated, so the view must be
 * created before the scan starts. A click position indexes albums directly, because the adapter
 * wraps that list.
 */
package com.talmerix.vicinity.commonlibrary.addphotos;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.addphotos.adapter.AlbumAdapter;
import com.talmerix.vicinity.commonlibrary.addphotos.bean.AlbumInfo;
import com.talmerix.vicinity.commonlibrary.addphotos.bean.PhotoInfo;
import com.talmerix.vicinity.commonlibrary.addphotos.util.PathCache;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumFolderFragment extends BaseFragment {
    /**
     * Implemented by the host activity, which receives the full photo list of the tapped album.
     */
    public interface OnAlbumSelectListener {
        void onPhotoListSelected(List<PhotoInfo> list);
    }

    private Activity activity;
    private ListView albumList;
    private ExecutorService executor;
    private LinearLayout loadingLayout;
    /**
     * Taken from the activity in onAttach unless already set; the cast fails if the activity does
     * not implement the interface.
     */
    private OnAlbumSelectListener listener;
    private ContentResolver contentResolver;
    private AlbumAdapter adapter;
    /**
     * Filled by the background scan and read by the adapter and the click listener, so its order
     * is the row order.
     */
    private List<AlbumInfo> albums = new ArrayList<>();

    /**
     * Bound to the looper of the thread that constructs the fragment; the scan's empty message
     * arrives here once grouping is done.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingLayout.setVisibility(View.GONE);
            // The activity reference is checked because the scan may finish at a point where no
            // activity is stored.
            if (activity != null) {
                adapter = new AlbumAdapter(activity, albums);
                albumList.setAdapter(adapter);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (listener == null) {
            listener = (OnAlbumSelectListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One worker thread per created view, shut down in onDestroyView.
        executor = Executors.newSingleThreadExecutor();
        return inflater.inflate(AppResources.LayoutRes.common_fragment_photofolder, container, false);
    }

    @Override
    public void onDestroyView() {
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        albumList = (ListView) getView().findViewById(AppResources.Ids.listView);
        // Pauses image loading both while the list is scrolled by touch and while it flings.
        albumList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        loadingLayout = (LinearLayout) getView().findViewById(AppResources.Ids.loadingLay);
        contentResolver = activity.getContentResolver();
        // Cleared before each scan so that recreating the view does not append a second copy of
        // every album.
        albums.clear();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //loadAllPhotos Thumbnail
                PathCache.clearPaths();
                // The thumbnail IMAGE_ID is used as the cache key, so it matches the image _ID
                // read in the second query.
                String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
                Cursor thumbCursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
                if (thumbCursor != null && thumbCursor.moveToFirst()) {
                    int imageIdColumn = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                    int thumb_path_column = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                    int photoIdTemp;
                    String pathTemp;
                    do {
                        photoIdTemp = thumbCursor.getInt(imageIdColumn);
                        pathTemp = thumbCursor.getString(thumb_path_column);
                        PathCache.putPath(Integer.valueOf(photoIdTemp), "file://" + pathTemp);
                    } while (thumbCursor.moveToNext());
                }
                if (thumbCursor != null && !thumbCursor.isClosed()) {
                    thumbCursor.close();
                }

                Cursor imageCursor = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // Maps bucket display name to its album, so each bucket yields one row whatever
                // order its images arrive in.
                Map<String, AlbumInfo> map = new HashMap<>();
                if (imageCursor != null && imageCursor.moveToFirst()) {
                    do {
                        int photoId = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        String albumName = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        AlbumInfo album;
                        List<PhotoInfo> list = new ArrayList<>();
                        PhotoInfo info = new PhotoInfo();
                        // For example, with newest-first images A in Camera, B in Screenshots and
                        // C in Camera, albums ends as [Camera: A, C] and [Screenshots: B], with A
                        // and B as covers.
                        if (map.containsKey(albumName)) {
                            album = map.remove(albumName);
                            int position = 0;
                            // Position defaults to 0 if the album is not found in the list.
                            if (albums.contains(album)) {
                                position = albums.indexOf(album);
                            }
                            info.setImage_id(photoId);
                            info.setPath_file("file://" + path);
                            info.setPath_absolute(path);
                            album.getList().add(info);
                            albums.set(position, album);
                            map.put(albumName, album);
                        } else {
                            album = new AlbumInfo();
                            list.clear();
                            info.setImage_id(photoId);
                            info.setPath_file("file://" + path);
                            info.setPath_absolute(path);
                            list.add(info);

                            // The album's cover fields come from the first, and so newest, photo
                            // of its bucket.
                            album.setImage_id(photoId);
                            album.setPath_file("file://" + path);
                            album.setPath_absolute(path);
                            album.setName_album(albumName);
                            album.setList(list);
                            albums.add(album);
                            map.put(albumName, album);
                        }

                    } while (imageCursor.moveToNext());
                }

                if (imageCursor != null && !imageCursor.isClosed()) {
                    imageCursor.close();
                }
                // Posted only after both cursors are handled; an empty or missing cursor still
                // reaches here, leaving the list empty.
                handler.sendEmptyMessage(0);
            }
        });

        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the album's own list object, so changes made by the receiver are seen in
                // albums too.
                listener.onPhotoListSelected(albums.get(position).getList());
            }
        });
    }
}
