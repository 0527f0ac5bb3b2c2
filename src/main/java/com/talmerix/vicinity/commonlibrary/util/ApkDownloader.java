/*
 * Downloads an APK through the system DownloadManager and starts its installer once the download
 * succeeds. The constructor does all the work: it requires more than 30 MB free on external
 * storage, deletes any earlier file, registers the completion receiver and enqueues the request.
 * The download id is stored in preferences under apkDownloadId. The inner receiver matches that
 * stored id against each completion broadcast and confirms success with a status query. It then
 * clears the id, unregisters itself and passes the file to installApk, which ends the process
 * after launching the installer.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

@SuppressLint("NewApi")
public class ApkDownloader {
	private Context context;
	private DownloadManager downloadManager;
	private DownloadCompleteReceiver receiver;
	private String downloadUrl;
	private String title;
	private String description;
	private String apkMimeType = "application/vnd.android.package-archive";

	public ApkDownloader(Context context, String downloadUrl, String title, String description) {
		// When storage is not mounted, getFreeSpaceMb returns 0, so this branch also ensures
		// storage is mounted before getApkFilePath is used below.
		if (getFreeSpaceMb() > 30) {//存储剩余空间大于30M
			this.context = context;
			this.downloadUrl = downloadUrl;
			this.title = title;
			this.description = description;

			//下载前先删除当前存在apk文件
			File file = new File(getApkFilePath());
			if (file.exists()) {
				file.delete();
			}

			try {
				downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				receiver = new DownloadCompleteReceiver();
				// The receiver is registered before the request is enqueued, so even a very fast
				// download's completion broadcast has a listener.
				context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				startDownload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "设备剩余存储内存不足，请删除部分无用文件后继续。", 0).show();
		}
	}

	/**
	 * 获取储存卡的剩余容量，单位为MB
	 */
	private float getFreeSpaceMb() {
		File storageDir = getStorageDir();
		StatFs storageStatFs = storageDir != null ? new StatFs(storageDir.getAbsolutePath()) : null;
		return computeFreeMb(storageStatFs);

	}

	private float computeFreeMb(StatFs stat) {
		// Block size is converted to MB as a float before multiplying, so the int block count
		// times block size cannot overflow. For example, 10000 blocks of 4096 bytes give 10000 ×
		// 0.00390625 = 39.06 MB. A null StatFs counts as 0 MB.
		return stat != null ? stat.getAvailableBlocks() * (stat.getBlockSize() / 1024f / 1024f) : 0;
	}

	private File getStorageDir() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		} else {
			return null;
		}
	}

	/**
	 * 获取apk文件的存储路径
	 */
	private String getApkFilePath() {
		StringBuilder sb = new StringBuilder();
		// This path, the destination set in startDownload and the path rebuilt in the receiver
		// must all name the same Vicinity/APK/Vicinity.apk file; the empty string is returned only
		// for unmounted storage.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
			sb.append(File.separator).append("Vicinity/APK");
			sb.append(File.separator).append("Vicinity.apk");
			return sb.toString();
		} else {
			return "";
		}
	}

	private void startDownload() {
		// 删除旧的下载记录
		long lastDownloadId = PreferencesUtils.getLong3(context, "apkDownloadId");
		// A previous id left in preferences is removed from DownloadManager, which also deletes
		// its file, so repeated updates do not pile up entries.
		if (lastDownloadId != -1) {
			// 在下载管理器中删除已经下载了的APK
			downloadManager.remove(lastDownloadId);
			// 清除下载Id
			PreferencesUtils.remove(context,"apkDownloadId");

		}

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
		request.setTitle(title);
		request.setDescription(description);

		// getSdkVersion yields 0 when the SDK string does not parse, which skips this setting.
		if (11 <= getSdkVersion()) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		request.setVisibleInDownloadsUi(false);

		// 设置下载路径和文件名
		File file = Environment.getExternalStoragePublicDirectory("Vicinity/APK");
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		request.setDestinationInExternalPublicDir("Vicinity/APK", "Vicinity.apk");

		request.setMimeType(apkMimeType);
		// 加入下载队列
		long downloadId = downloadManager.enqueue(request);
		PreferencesUtils.putLong(context, "apkDownloadId", downloadId);

	}

	private int getSdkVersion() {
		int sdkVersion = 0;
		try {
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return sdkVersion;
	}

	private int getDownloadStatus(DownloadManager downloadManager, long downloadId) {
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor c = null;
		try {
			c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				// Returns the status column of the single matching row, or -1 when no row exists;
				// the cursor is closed in every case.
				return c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return -1;
	}

	private boolean installApk(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		// The installer is started only for an existing, non-empty regular file; otherwise false
		// is returned and nothing else happens.
		if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
			intent.setDataAndType(Uri.parse("file://" + filePath), apkMimeType);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 安装程序
			context.startActivity(intent);
			//完全杀死应用程序
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return true;
		}
		return false;
	}

	// 接受下载完成后的intent
	class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long myDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			long saveDownloadId = PreferencesUtils.getLong3(context, "apkDownloadId");
			// Broadcasts for other downloads, or for this one ending without success, are ignored,
			// leaving the receiver registered and the id stored.
			if (myDownloadId == saveDownloadId && getDownloadStatus(downloadManager, saveDownloadId) == DownloadManager.STATUS_SUCCESSFUL) {
				//清除下载id
				PreferencesUtils.remove(context,"apkDownloadId");
				//解除注册广播
				context.unregisterReceiver(receiver);
				StringBuilder apkPath = new StringBuilder();
				apkPath.append(Environment.getExternalStorageDirectory().getAbsolutePath());
				apkPath.append(File.separator).append("Vicinity/APK");
				apkPath.append(File.separator).append("Vicinity.apk");
				//检测下载完成后看是否安装
				installApk(context, apkPath.toString());
			}
		}
	}
}
