/*
 * Compresses local images and uploads them to Qiniu storage, after asking the server for an upload
 * token tied to a category name. upload or uploadAll records the mode and paths, then sends the
 * token request. The reply comes back to the internal handler, which starts compressAndUpload or
 * uploadFiles on the thread pool. Each file is subsampled, re-encoded as JPEG in the cache
 * directory, put through the shared UploadManager and then deleted. Completion callbacks post
 * success or failure messages back to the handler, which forwards an UploadPictureVo under
 * resultWhat to the caller's target handler. The instance only works when built with an Activity
 * context.
 */
package com.talmerix.vicinity.commonlibrary.uploadpicture.upload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ThreadPoolUtils;
import com.talmerix.vicinity.commonlibrary.uploadpicture.impl.PictureUploaderImpl;
import com.talmerix.vicinity.commonlibrary.uploadpicture.vo.UploadPictureTokenVo;
import com.talmerix.vicinity.commonlibrary.uploadpicture.vo.UploadPictureVo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <Ul>
 * <li>图片上传类</li>
 * </Ul>
 */
public class PictureUploader {
	/**
	 * Reused for every token request; upload and uploadAll overwrite its data with a fresh "token"
	 * field before each request.
	 */
	private JsonRequest request;
	/**
	 * Given the handler and the codes 9437185 and 9437186 as its success and failure replies, so
	 * the token result arrives in the handler's switch below.
	 */
	private com.talmerix.vicinity.commonlibrary.uploadpicture.api.PictureUploader tokenRequester;
	/**
	 * Replaced by the reply object when the token arrives; its getData() is the token string
	 * handed to the upload methods.
	 */
	private UploadPictureTokenVo tokenVo;

	private Activity activity;
	/**
	 * Stays null when the context is not an Activity, and upload and uploadAll then return at once
	 * without sending anything.
	 */
	private ActivityHandler handler;

	/** 文件路径 */
	private String filePath;
	/** 是否批量上传 */
	private boolean multiple = false;

	/**
	 * Holds the keys returned by the store for files uploaded in batch mode.
	 */
	private ArrayList<String> successPaths = new ArrayList<String>();
	/**
	 * Holds local paths whose batch upload failed; the failure case below rebuilds it from
	 * pendingPaths.
	 */
	private ArrayList<String> failPaths = new ArrayList<String>();
	/**
	 * After uploadAll this is the caller's own list reference, so the count check in uploadFiles
	 * compares against that list's size.
	 */
	private List<String> pendingPaths = new ArrayList<String>();

	/**
	 * One manager is shared by every upload this instance makes.
	 */
	private UploadManager uploadManager;

	/**
	 * 构造方法，初始化
	 * 
	 * @param context
	 *            上下文对象
	 * @param resultWhat
	 *            返回上传结果的消息what，obj为UploadPictureVo
	 */
	public PictureUploader(final Context context, final ActivityHandler target, final int resultWhat,
			final int queuedWhat) {
		request = new JsonRequest(context);
		tokenVo = new UploadPictureTokenVo();

		if (uploadManager == null) {
			// With this configuration, files above 512 KB go up in 256 KB chunks, and connect and
			// response timeouts are 30 seconds each.
			Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时，每片的大小256K
					.putThreshhold(512 * 1024) // 启用分片上传阀值512K
					.connectTimeout(30000) // 链接超时
					.responseTimeout(30000) // 服务器响应超时
					.zone(FixedZone.zone0)
					// The shop.server setting (see HttpClient.serverUrl) also points the picture
					// store upload at the server stand-in; unset, the upload URL stays.
					.urlConverter(new UrlConverter() {
						@Override
						public String convert(String url) {
							return HttpClient.serverUrl(url);
						}
					}).build();

			uploadManager = new UploadManager(config);
		}

		tokenRequester = PictureUploaderImpl.getInstance();
		if (context instanceof Activity) {

			this.activity = (Activity) context;

			handler = new ActivityHandler(activity) {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					// Messages that arrive once the activity is finishing are dropped, so the
					// target then gets no result at all.
					if (!activity.isFinishing()) {
						switch (msg.what) {
						case 9437185: // 获取上传凭证成功
							tokenVo = (UploadPictureTokenVo) msg.obj;

							// A reply that is null or has a nonzero code is routed to the failure
							// case, so the caller still gets a result message.
							if (tokenVo != null && tokenVo.getCode() == 0) {
								// multiple is the flag set by the most recent upload or uploadAll
								// call, and it picks which upload path runs.
								if (!multiple) {
									// 单张上传
									if (!TextUtils.isEmpty(filePath)) {
										compressAndUpload(filePath, tokenVo.getData());
									}
								} else {
									// 批量上传
									if (pendingPaths != null && pendingPaths.size() > 0) {
										uploadFiles(pendingPaths, tokenVo.getData());
									}
								}
							} else {
								handler.sendEmptyMessage(9437188);
							}
							break;
						case 9437186: // 获取上传凭证失败
							Toast.makeText(activity, "申请上传凭证失败!", Toast.LENGTH_LONG).show();
							// The token failure reuses the generic failure case so the caller gets
							// the same result shape.
							handler.sendEmptyMessage(9437188);
							break;
						case 9437187: // 上传成功
							// Earlier unhandled result messages on the target are removed so only
							// this latest result is delivered.
							target.removeMessages(resultWhat);
							// In single mode msg.obj is the key string sent by compressAndUpload;
							// in batch mode the lists filled by the callbacks are sent instead.
							if (!multiple) {
								Message message = new Message();
								message.what = resultWhat;
								UploadPictureVo vo = new UploadPictureVo();
								vo.setSuccessPath(msg.obj.toString());
								message.obj = vo;
								target.sendMessage(message);
							} else {
								Message message = new Message();
								message.what = resultWhat;
								UploadPictureVo vo = new UploadPictureVo();
								vo.setSuccessPaths(successPaths);
								vo.setFailPaths(failPaths);
								message.obj = vo;
								target.sendMessage(message);
							}

							break;
						case 9437188: // 上传失败
							// successPaths is sent as it stands, while failPaths is replaced by
							// the whole pendingPaths list.
							target.removeMessages(queuedWhat);
							Message message = new Message();
							message.what = resultWhat;
							UploadPictureVo vo = new UploadPictureVo();
							vo.setSuccessPaths(successPaths);
							failPaths.clear();
							failPaths.addAll(pendingPaths); // 批量将所有的都添加为错误URL。便于回调后能够理解执行相应的操作
							vo.setFailPaths(failPaths);
							message.obj = vo;
							target.sendMessage(message);
							break;

						default:
							break;
						}
					}

				}
			};
		}
	}

	/**
	 * 上传单张文件
	 * 
	 * @param filePath
	 * @param category
	 */
	public void upload(String filePath, int category) {
		if (handler == null) {
			return;
		}
		// The mode and path must be stored before the request, because the handler reads them only
		// when the token reply arrives.
		multiple = false;
		this.filePath = filePath;
		JSONObject jo = new JSONObject();
		try {
			// An unknown category maps to an empty string, which is still sent as the token field.
			jo.put("token", getCategoryName(category));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.putData(jo);
		tokenRequester.upload(handler, request, 9437185, 9437186, UploadPictureTokenVo.class);
	}

	/**
	 * 上传多张文件
	 * 
	 * @param filePaths
	 * @param category
	 */
	public void uploadAll(List<String> filePaths, int category) {
		if (handler == null) {
			return;
		}
		getCategoryName(category);
		multiple = true;
		// Fresh lists are created here so the completion count in uploadFiles starts from zero for
		// this batch.
		pendingPaths = filePaths;
		successPaths = new ArrayList<String>();
		failPaths = new ArrayList<String>();

		JSONObject jo = new JSONObject();
		try {
			jo.put("token", getCategoryName(category));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.putData(jo);

		tokenRequester.upload(handler, request, 9437185, 9437186, UploadPictureTokenVo.class);
	}

	/**
	 * 压缩图片并上传到七牛服务器,不是多张图片的上传
	 * 
	 * @param pathurl
	 *            本地图片的绝对路径地址
	 * @param token
	 *            获取到的上传凭证
	 */
	private void compressAndUpload(String pathurl, final String token) {

		final String path = pathurl;
		ThreadPoolUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {

				String sourcePath = path;
				// 上传设置
				Map<String, String> setParams = new HashMap<String, String>();
				// The deadline is in seconds, one hour ahead; for example 5,000,000 ms gives 5000
				// + 3600 = 8600.
				setParams.put("deadline", String.valueOf(System.currentTimeMillis() / 1000 + 3600L));

				UploadOptions option = new UploadOptions(setParams, null, false, null, null);

				// 以当前时间毫秒格式化作为压缩后图片的文件名
				String name = System.currentTimeMillis()
						+ (sourcePath.lastIndexOf(".") >= 0 ? sourcePath.substring(sourcePath.lastIndexOf(".")) : "");

				try {

					File cacheDir = ImageUtils.getCacheDir(activity);
					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}
					// 压缩后图片保存位置
					final File outFile = new File(cacheDir, name);

					// The empty output file is created up front; saveBitmap later writes the JPEG
					// into it.
					if (outFile.exists()) {
					} else {
						try {
							outFile.createNewFile();
						} catch (Exception e) {
							Logger.debug(PictureUploader.class.getSimpleName(), e.getMessage());
						}
					}
					BitmapFactory.Options inJustDecodeBounds = new BitmapFactory.Options();

					inJustDecodeBounds.inDither = false;
					inJustDecodeBounds.inPurgeable = true;
					inJustDecodeBounds.inTempStorage = new byte[12 * 1024];
					// With inJustDecodeBounds set, the first decode below only fills in the image
					// dimensions and allocates no pixels.
					inJustDecodeBounds.inJustDecodeBounds = true;

					Bitmap bitMapOne = null;
					File sourceFile = new File(path);
					getFileSize(path, 2);

					FileInputStream fstreamTwo = null;
					try {
						fstreamTwo = new FileInputStream(sourceFile);
						if (fstreamTwo != null) {

							// The bounds pass reads the file by path, so the stream opened above
							// is still unread for the real decode.
							BitmapFactory.decodeFile(path, inJustDecodeBounds);
							// 获取到原始图片后 对图片进行 比例压缩
							inJustDecodeBounds.inSampleSize = ImageUtils.calculateInSampleSize(inJustDecodeBounds, -1,
									1440 * 1440);

							// 这里一定要将其设置回false，因为之前我们将其设置成了true
							inJustDecodeBounds.inJustDecodeBounds = false;

							// The real decode uses the computed inSampleSize. If it returns null,
							// nothing is written and outFile stays as created.
							bitMapOne = BitmapFactory.decodeStream(fstreamTwo, null, inJustDecodeBounds);

							if (bitMapOne != null) {
								saveBitmap(bitMapOne, outFile.getAbsolutePath());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The stream is closed and the bitmap recycled whether or not decoding or
						// saving threw.
						if (null != bitMapOne && !bitMapOne.isRecycled()) {
							// 回收
							bitMapOne.recycle();
							System.gc();
						}
						if (fstreamTwo != null) {
							try {
								fstreamTwo.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// The object key is the uptime in milliseconds joined with the device id, for
					// example 123456 and "abc" give "123456abc".
					String timeStr = SystemClock.uptimeMillis() + NetworkUtils.getUniqueId(activity);
					uploadManager.put(outFile, timeStr, token, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {

							// On success the store's "key" field is sent to the handler, and any
							// other outcome sends the failure code; either way the temporary file
							// is deleted afterwards.
							if (info.isOK()) {

								try {
									String url = response.optString("key");

									Message message = new Message();
									message.what = 9437187;
									message.obj = url;
									handler.sendMessage(message);

								} catch (Exception e) {
									handler.sendEmptyMessage(9437188);
								}

							} else {
								handler.sendEmptyMessage(9437188);
							}

							if (outFile.exists()) {
								// 删除文件
								outFile.delete();
							}
						}
					}, option);

				} catch (Exception e) {
					// Errors outside the decode block, such as in the cache directory or the put
					// call, report failure for the single upload.
					Logger.debug(PictureUploader.class.getSimpleName(), e.getMessage());
					handler.sendEmptyMessage(9437188);
				}

			}
		});

	}

	/**
	 * 保存图片为文件
	 * 
	 * @param bitmap
	 * @param fileName
	 * @throws IOException
	 */
	private void saveBitmap(Bitmap bitmap, String fileName) throws IOException {
		File file = new File(fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		// The output is always JPEG at quality 80, whatever the source format, even though the
		// file name keeps the source extension.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos); // 将图片压缩到流中
		bos.flush();// 输出
		bos.close();// 关闭
	}

	/**
	 * 批量上传图片
	 * 
	 * @param paths
	 *            要上传图片的本地路径List<String>
	 * @param token
	 */
	private void uploadFiles(final List<String> paths, final String token) {
		ThreadPoolUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				// 上传设置
				Map<String, String> setParams = new HashMap<String, String>();

				setParams.put("deadline", String.valueOf(System.currentTimeMillis() / 1000 + 3600L));

				UploadOptions option = new UploadOptions(setParams, null, false, null, null);
				// Files are compressed one after another on a single worker thread, while each put
				// completes asynchronously through its own callback.
				for (String pathHolder : paths) {
					final String path = pathHolder;

					// 以当前时间毫秒格式化作为压缩后图片的文件名
					String name = System.currentTimeMillis()
							+ (path.lastIndexOf(".") >= 0 ? path.substring(path.lastIndexOf(".")) : "");

					try {

						File cacheDir = ImageUtils.getCacheDir(activity);
						if (!cacheDir.exists()) {
							cacheDir.mkdirs();
						}
						// 压缩后图片保存位置
						final File outFile = new File(cacheDir, name);

						BitmapFactory.Options inJustDecodeBounds = new BitmapFactory.Options();
						inJustDecodeBounds.inJustDecodeBounds = true;
						inJustDecodeBounds.inDither = false;
						inJustDecodeBounds.inPurgeable = true;
						inJustDecodeBounds.inTempStorage = new byte[12 * 1024];

						Bitmap bitMapOne = null;
						File sourceFile = new File(path);
						getFileSize(path, 2);

						FileInputStream fstreamTwo = null;
						try {
							fstreamTwo = new FileInputStream(sourceFile);
							if (fstreamTwo != null) {

								BitmapFactory.decodeFile(path, inJustDecodeBounds);

								// 获取到原始图片后 对图片进行 比例压缩
								inJustDecodeBounds.inSampleSize = ImageUtils.calculateInSampleSize(
										inJustDecodeBounds, -1, 1440 * 1440);

								// 这里一定要将其设置回false，因为之前我们将其设置成了true
								inJustDecodeBounds.inJustDecodeBounds = false;

								bitMapOne = BitmapFactory.decodeStream(fstreamTwo, null, inJustDecodeBounds);

								if (bitMapOne != null) {
									saveBitmap(bitMapOne, outFile.getAbsolutePath());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (null != bitMapOne && !bitMapOne.isRecycled()) {
								// 回收
								bitMapOne.recycle();
								System.gc();
							}
							if (fstreamTwo != null) {
								try {
									fstreamTwo.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

						String timeStr = SystemClock.uptimeMillis() + NetworkUtils.getUniqueId(activity);
						uploadManager.put(outFile, timeStr, token, new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info, JSONObject response) {

								if (info.isOK()) {

									try {
										String url = response.optString("key");
										// Successes record the store key, while failures record
										// the local path.
										successPaths.add(url);

									} catch (Exception e) {

										failPaths.add(path);

									}

								} else {
									failPaths.add(path);
								}

								// 全部图片都有结果后回调
								if ((failPaths.size() + successPaths.size()) == paths.size()) {
									handler.sendEmptyMessage(9437187);

								}
								if (outFile.exists()) {
									// 删除文件
									outFile.delete();
								}
							}
						}, option);

					} catch (Exception e) {
						Logger.debug(PictureUploader.class.getSimpleName(), e.getMessage());
						// A failure for one file sends the failure message at once, but the loop
						// still goes on to the remaining paths.
						handler.sendEmptyMessage(9437188);
					}
				}
			}
		});
	}

	/**
	 * 获取文件的大小
	 * 
	 * @param path
	 *            文件路径
	 * @param unit
	 *            大小单位 1=B,2=KB,3=MB, 4=GB
	 */
	public static double getFileSize(String path, int unit) {
		// A directory is summed recursively, and any exception leaves the size at 0 before it is
		// formatted.
		File file = new File(path);
		long blockSize = 0;
		try {
			if (file.isDirectory()) {
				blockSize = getDirectorySize(file);
			} else {

				blockSize = getFileBytes(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("获取文件大小", "获取失败!");
		}
		return formatSize(blockSize, unit);
	}

	/**
	 * 获取文件大小
	 * 
	 * @param file
	 *            文件对象
	 */
	private static long getFileBytes(File file) throws IOException {
		long size = 0;

		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// The size is the value of FileInputStream.available() on a freshly opened stream.
				size = fis.available();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
		} else {
			file.createNewFile();
			Logger.debug("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * 获取文件夹大小
	 * 
	 * @param file
	 *            文件夹对象
	 */
	private static long getDirectorySize(File file) throws IOException {
		long size = 0;
		// Nested directories are summed by recursing into each one.
		File flist[] = file.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirectorySize(flist[i]);
			} else {
				size = size + getFileBytes(flist[i]);
			}
		}
		return size;
	}

	/**
	 * 格式化单位
	 * 
	 * @param size
	 *            文件大小 B
	 * @param unitType
	 *            单位类型
	 */
	private static double formatSize(long size, int unitType) {
		double FILE_SIZE = 0;
		// 固定使用'.'作为小数点，保证Double.valueOf能够解析
		DecimalFormat formater = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.ENGLISH));

		// A unit outside 1 to 4 falls to the default case and returns 0.
		switch (unitType) {
		case 1:
			FILE_SIZE = Double.valueOf((formater.format((double) size)));
			break;
		case 2:
			FILE_SIZE = Double.valueOf((formater.format((double) size / 1024)));
			break;
		case 3:
			// MB
			FILE_SIZE = Double.valueOf((formater.format((double) size / (1024 * 1024))));
			break;
		case 4:
			// GB
			FILE_SIZE = Double.valueOf((formater.format((double) size / (1024 * 1024 * 1024))));
			break;
		default:
			break;
		}
		return FILE_SIZE;
	}

	/**
	 * Maps category codes 0 to 8 to the names sent in the token request, and any other code gives
	 * an empty string.
	 */
	private String getCategoryName(int category) {
		String name = "";
		switch (category) {
		case 0:
			name = "brand";
			break;
		case 1:
			name = "goods";
			break;
		case 2:
			name = "store";
			break;
		case 3:
			name = "property";
			break;
		case 4:
			name = "operate";
			break;
		case 5:
			name = "advert";
			break;
		case 6:
			name = "order";
			break;
		case 7:
			name = "myinfo";
			break;
		case 8:
			name = "propertyservice";
			break;

		default:
			break;
		}
		return name;
	}
}
