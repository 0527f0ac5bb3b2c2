/*
 * Shows a grid of photos passed in through the arguments and lets the user toggle each photo's
 * chosen flag, up to a shared maximum. Each tap goes through one click handler. It flips a
 * PhotoInfo flag, updates the running count, redraws that cell through the adapter and hands the
 * whole list to the hosting activity, which must implement OnPhotoSelectedListener.
 */
package com.talmerix.vicinity.commonlibrary.addphotos;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.addphotos.adapter.PhotoGridAdapter;
import com.talmerix.vicinity.commonlibrary.addphotos.bean.PhotoInfo;
import com.talmerix.vicinity.commonlibrary.addphotos.bean.PhotoNumsBean;
import com.talmerix.vicinity.commonlibrary.addphotos.bean.PhotoSerializable;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectFragment extends BaseFragment {
	private GridView gridView;
	private OnPhotoSelectedListener listener;
	private List<PhotoInfo> photos;
	private PhotoGridAdapter adapter;
	private int photoLimit;
	/**
	 * Starts at 1 rather than 0, so the limit test counts one more than the photos picked in this
	 * grid.
	 */
	private int selectedCount = 1;
	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		if (listener == null) {
			// The hosting activity must implement OnPhotoSelectedListener, or this cast throws
			// ClassCastException.
			listener = (OnPhotoSelectedListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.LayoutRes.common_fragment_photoselect, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		gridView = (GridView) getView().findViewById(AppResources.Ids.gridview);
		// Pauses image loading while the grid scrolls or flings.
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));


		Bundle b = getArguments();
		PhotoSerializable photoSerializable = (PhotoSerializable) b.getSerializable("list");
		photos = new ArrayList<PhotoInfo>();
		// The new list holds the same PhotoInfo objects as the argument, and the adapter and the
		// listener share this one list, so flags flipped on click are seen by both.
		photos.addAll(photoSerializable.getList());

		adapter = new PhotoGridAdapter(activity, photos, gridView);
		gridView.setAdapter(adapter);
		photoLimit = b.getInt("count");//已经选择的图片
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A chosen photo is cleared only while selectedCount is above 1; otherwise the tap
				// falls through to the limit check.
				if (photos.get(arg2).isChoose() && selectedCount > 1) {
					photos.get(arg2).setChoose(false);
					selectedCount--;
				} else if (selectedCount + photoLimit < PhotoNumsBean.getInstant().getNumber() + 1) {
					photos.get(arg2).setChoose(true);//已经选择的图片
					selectedCount++;
				} else {
					String str = CommonUtils.getFormattedString(activity, AppResources.StringRes.photo_folder_max_num_pic, PhotoNumsBean.getInstant().getNumber());
					Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
				}
				// Runs after every tap, refused ones included, so the cell and the listener each
				// get the current state.
				adapter.updateCheckState(arg2);
				listener.onPhotosChanged(photos);//选的图片
			}
		});
	}

	public interface OnPhotoSelectedListener {
		void onPhotosChanged(List<PhotoInfo> photos);
	}
}
