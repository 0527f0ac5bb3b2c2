package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.obveza.store.seller.my.order.adapter.AddPicAdapter;
import com.obveza.store.seller.my.order.util.OrderCallback;
import com.talmerix.vicinity.commonlibrary.addphotos.CommonAddPicActivity;
import com.talmerix.vicinity.commonlibrary.addphotos.CommonShowPictureActivity;
import com.talmerix.vicinity.commonlibrary.uploadpicture.upload.PictureUploader;
import com.talmerix.vicinity.commonlibrary.uploadpicture.vo.UploadPictureVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.view.MyGridView;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName: PhotoGridManager 
 * @Description: 上传图片管理类
 */
public class PhotoGridManager {

	private Activity activity;
	private MyGridView gridView;
	
	/**
	 * Holds both local file paths and remote URLs; getLocalPaths and getRemotePaths split them by
	 * prefix.
	 */
	private List<String> picturePaths;
	private List<String> pendingPaths;
	private UploadPictureVo uploadResult;
	
	private AddPicAdapter adapter;
	private ActivityHandler uiHandler;
	
	/**
	 * Sent to the adapter and to the picker activity, which also gets the current count.
	 */
	private int maxCount = 4;
	private UploadCallback callback;
	private LoadingDialog progressDialog;
	private OrderCallback selectListener;
	private String mode;
	
	public PhotoGridManager(Activity activity, MyGridView gridView, String mode){
		this.mode = mode;
		this.activity = activity;
		this.gridView = gridView;
		this.progressDialog = new LoadingDialog(activity);
		this.picturePaths = new ArrayList<String>();
		this.pendingPaths = new ArrayList<String>();
		initHandler();
		initAdapter();
	}
	
	/**
	 * The constructor always builds the adapter, so after construction the new limit also reaches
	 * it.
	 */
	public void setMaxCount(int maxCount){
		this.maxCount = maxCount;
		if(adapter != null){
			adapter.setMaxCount(maxCount);
		}
	}
	
	private void initHandler(){
		uiHandler = new ActivityHandler(activity){
			@Override
			public void handleMessage(Message msg) {
				if(activityRef.get() == null || activity.isFinishing()){
					return;
				}
				switch(msg.what){
				case 9437187:
					handleUploadResult(msg.obj);
					dismissProgress();
					break;
				case 9437188:
					notifyUploadFailed();
					dismissProgress();
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * A reply listing any failed path counts as a failed upload even if others succeeded; a null
	 * reply fails as well.
	 */
	private void handleUploadResult(Object obj){
		if(obj != null){
			uploadResult = (UploadPictureVo)obj;
			if(uploadResult.getFailPaths() != null && uploadResult.getFailPaths().size() != 0){
				notifyUploadFailed();
			} else {
				deliverPictures(uploadResult.getSuccessPaths());
			}
		} else {
			notifyUploadFailed();
		}
	}

	private void dismissProgress() {
		progressDialog.dismiss();
	}

	/**
	 * When offline nothing happens, and neither callback method is called. With no local paths it
	 * succeeds at once with only the remote paths.
	 */
	public void startUpload(UploadCallback l){
		this.callback = l;
		if(NetworkUtils.isConnected((Context) activity)){
			progressDialog.show();
			PictureUploader uploader = new PictureUploader(
					activity, uiHandler, 9437187, 9437188);
			List<String> paths = getLocalPaths();
			if(paths != null && paths.size() > 0){
				uploader.uploadAll(getLocalPaths(), 6);
			} else {
				deliverPictures(new ArrayList<String>());
				dismissProgress();
			}
		}
	}

	public List<String> getLocalPaths() {
		List<String> localPaths = new ArrayList<String>();
		if(picturePaths != null){
			for(String path : picturePaths){
				if(path != null && !path.startsWith("http://") && !path.startsWith("https://")){
					localPaths.add(path);
				}
			}
		}
		return localPaths;
	}
	
	public List<String> getRemotePaths() {
		List<String> remotePaths = new ArrayList<String>();
		if(picturePaths != null){
			for(String path : picturePaths){
				if(path != null && (path.startsWith("http://") 
						|| path.startsWith("https://"))){
					if(path.startsWith("http://")){
						String[] values = path.split("/");
						path = values[values.length - 1];
					}
					remotePaths.add(path);
				}
			}
		}
		return remotePaths;
	}
	
	public void initAdapter(){
		adapter = new AddPicAdapter(activity, picturePaths, mode, maxCount);
		// A picture tap opens the viewer with the list and index; deleting is allowed only in
		// "addPic" mode. Both taps report the grid's position tag.
		adapter.setListener(new AddPicAdapter.PicActionListener() {
			@Override
			public void onPicClick(List<String> pictureList, int currentItem) {
				Intent intent = new Intent();
				intent.setClass(activity, CommonShowPictureActivity.class);
				intent.putExtra("pictureList", (Serializable) pictureList);
				intent.putExtra("currentItem", currentItem);
				intent.putExtra("isDeletable", "addPic".equals(mode));
				activity.startActivityForResult(intent, 1097);
				notifyPositionSelected();
			}
			@Override
			public void onAddClick() {
				notifyPositionSelected();
				startAddPicture();
			}
		});
		gridView.setAdapter(adapter);
		if("showPic".equals(mode)){
			if(picturePaths != null && picturePaths.size() > 0){
				gridView.setVisibility(View.VISIBLE);
			} else {
				gridView.setVisibility(View.GONE);
			}
		}
	}

	public void notifyPositionSelected() {
		// The position tag is set on the grid by the caller; without it no selection is reported.
		Object obj = gridView.getTag(R.id.position);
		if(obj != null && selectListener != null){
			selectListener.onSelected((Integer) obj);
		}
	}
	
	public List<String> getPictures(){
		return picturePaths;
	}
	
	/**
	 * Only swaps the list reference; unlike replacePictures, it neither updates the adapter nor
	 * changes the grid's visibility.
	 */
	public void setPictures(List<String> pictures){
		picturePaths = pictures;
	}
	
	public void startAddPicture() {
		Intent intent = new Intent(activity, CommonAddPicActivity.class);
		intent.putExtra("size", picturePaths == null ? 0 :picturePaths.size());
		intent.putExtra("maxCount", maxCount);
		activity.startActivityForResult(intent, 1098);
	}
	
	/**
	 * Remote paths come first, then the newly uploaded ones; without a callback nothing is
	 * delivered.
	 */
	private void deliverPictures(List<String> successPaths) {
		List<String> paths = new ArrayList<String>();
		if(callback != null){
			if(getRemotePaths() != null){
				paths.addAll(getRemotePaths());
			}
			if(successPaths != null){
				paths.addAll(successPaths);
			}
			callback.onUploadSucceeded(paths);
		}
	}
	
	private void notifyUploadFailed(){
		if(callback != null){
			callback.onUploadFailed();
		}
	}
	
	public interface UploadCallback {
		public void onUploadFailed();
		public void onUploadSucceeded(List<String> paths);
	}

	public void addPictures(List<String> newPaths) {
		if(picturePaths == null){
			picturePaths = new ArrayList<String>();
		}
		if(newPaths != null){
			// Appends to the same list the adapter holds, so getPictures and the grid both see the
			// new entries.
			picturePaths.addAll(newPaths);
		}
		adapter.setPictures(picturePaths);
	}
	
	public void replacePictures(List<String> pictures){
		picturePaths = pictures;
		if("showPic".equals(mode)){
			if(picturePaths != null && picturePaths.size() > 0){
				gridView.setVisibility(View.VISIBLE);
			} else {
				gridView.setVisibility(View.GONE);
			}
		}
		adapter.setPictures(picturePaths);
	}

	public void setSelectListener(OrderCallback l) {
		this.selectListener = l;
	}

}
