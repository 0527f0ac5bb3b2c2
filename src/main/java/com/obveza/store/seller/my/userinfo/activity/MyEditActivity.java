/*
 * Shows a seller's profile and lets them edit it. It fetches the user record by id, fills the
 * rows, and opens sub-screens or a date picker when a row is tapped. Network results arrive on one
 * ActivityHandler, keyed by message codes, which passes fetch, update and picture-upload results
 * to the handle methods. Only birthday and avatar changes are sent to the server, through
 * submitChanges; other rows are updated locally from onActivityResult. Two BaseVo objects also act
 * as in-flight guards: their request-callback flag is cleared before a request and set again when
 * its result arrives.
 */
package com.obveza.store.seller.my.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obveza.store.seller.common.util.LoginEventSender;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.userinfo.api.UserInfoApi;
import com.obveza.store.seller.my.userinfo.manager.UserInfoManager;
import com.obveza.store.seller.my.userinfo.vo.UserInforVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.addphotos.ChoosePicOrTackPicActivity;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.uploadpicture.upload.PictureUploader;
import com.talmerix.vicinity.commonlibrary.uploadpicture.vo.UploadPictureVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 修改个人资料
 */
public class MyEditActivity extends BaseActivity{
	/**
	 *返回 
	 */
	private ImageView backButton;
	/**
	 *头像view 
	 */
	private ImageView headPhotoView;
	/**
	 *标题控件 
	 */
	private TextView titleView; 
	/**
	 *电话view 
	 */
	private TextView phoneView;
	/**
	 *昵称视图 
	 */
	private TextView nicknameView;
	/**
	 *性别view 
	 */
	private TextView genderView;
	/**
	 *生日view 
	 */
	private TextView birthdayView;
	/**
	 *行业view 
	 */
	private TextView professionView;
	/**
	 *爱好view 
	 */
	private TextView hobbyView;
	/**
	 *感情view 
	 */
	private TextView affectiveView;
	/**
	 *头像布局 
	 */
	private RelativeLayout headPicLayout;	
	/**
	 *电话布局 
	 */
	private LinearLayout phoneLayout;
	/**
	 *昵称布局 
	 */
	private LinearLayout nicknameLayout;
	/**
	 *性别布局 
	 */
	private LinearLayout genderLayout;	
	/**
	 *生日布局 
	 */
	private LinearLayout birthdayLayout;
	/**
	 *职业布局 
	 */
	private LinearLayout professionLayout;
	/**
	 *爱好布局 
	 */
	private LinearLayout hobbyLayout;
	/**
	 *感情布局 
	 */
	private LinearLayout affectiveLayout;
	/**
	 *个性签名view 
	 */
	private TextView signatureView;
	/**
	 *个性签名布局 
	 */
	private LinearLayout signatureLayout;
	/**
	 *加载 dialog
	 */
	private LoadingDialog loadingDialog;
	/**
	 *用户信息
	 */
	private BaseVo<UserInforVo> userInfoResponse; 
	/**
	 *用户信息修改接口返回对象
	 */
	private BaseVo updateResponse;
	/**
	 *用户信息api
	 */
	private UserInfoApi userInfoApi;
	/**
	 *用户信息对象 
	 */
	private UserInforVo userInfo;
	/**
	 * 昵称
	 */
	private String nickName;
	/**
	 *手机号码
	 */
	private String phone;
	/**
	 *出生日期
	 */
	private String birthday;
	/**
	 *爱好
	 */
	private String interest;
	/**
	 *签名
	 */
	private String sign;
	/**
	 *行业 
	 */
	private String profession;
	/**
	 *感情状态 
	 */
	private String maritalStatus;
	/**
	 *性别
	 */
	private String gender;
	/**
	 *照片地址 
	 */
	private String picturePath; 	
	/**
	 *访问图片服务器完整路径 
	 */
	private String headPicUrl;
	/**
	 *访问图片服务器url的前半部分
	 */
	private String picServerUrl;
	/**
	 *用户图片服务器相对路径 
	 */
	private String userPicUrl;
	/**
	 *图片显示配置对象 
	 */
	private DisplayImageOptions imageOptions;
	/**
	 *用户UserID 
	 */
	private String userId;
	/**
	 *Intent 
	 */
	private Intent intent;
	/**
	 *选择时间控件
	 */
	private TimePickerView timePicker;
	/**
	 *用户信息活动间共享数据
	 */
	private UserDataManager userInfoStore;
	
	/**
	 * 年月日模板
	 */
	private final String datePattern = "yyyy-MM-dd";
	
	/**
	 * 选择时间 年月日时分模板
	 */
	private final String dateTimePattern = "yyyy-MM-dd HH:mm";	
  
	/**
     * 处理网络请求结果
     */
    private ActivityHandler handler = new ActivityHandler(this) {  
        
        // Receives every fetch, update and upload result. The codes are the ones passed to
        // getUserInfo, updateUserInfo and PictureUploader in this class.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed for every message, even when the activity reference
            // below is already gone.
            hideLoading();
            // activityRef is read through get(), so it can be empty once the activity is released;
            // in that case nothing is processed.
            Context act = handler.activityRef.get();
    		if (act == null) {
    			return;
    		}
            switch(msg.what){
            // Code 7 is the first code given to getUserInfo and carries the fetched object.
            case 7:
            	//获取用户信息
            	handleUserInfo(msg.obj);
            	break;
            // Code 8 is the second code given to getUserInfo; it only re-arms the fetch guard so a
            // later loadUserInfo can send again.
            case 8:
            	userInfoResponse.setRequestCallBack(true);
            	break;
            // Codes 8211 and 8212 pair with updateUserInfo in submitChanges.
            case 8211:
            	//更新用户信息之后的返回处理
            	handleUpdateResult(msg.obj);
            	break;
            case 8212:
            	updateResponse.setRequestCallBack(true);
            	break;
            // Upload result: the order matters. handleUploadResult stores the new relative path
            // and re-arms the update guard, so the submitChanges call afterwards passes its check
            // and includes picUrl.
            case 9437187:
            	handleUploadResult(msg.obj);
            	showHeadPic();
            	submitChanges();
            	break;
            // A failed upload only re-arms the update guard, so no update is sent.
            case 9437188:
            	updateResponse.setRequestCallBack(true);
            	break;
            default:
            	break;
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before loadUserInfo, because loadUserInfo reads userInfoResponse,
		// userInfoApi and userId, which initViews creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_userinfo_edit_personal_data);
		initViews();
		loadUserInfo();
	}
	
	/**
	 * @Description:初始化数据,获取用户信息
	 */
	public void loadUserInfo(){
		// The same placeholder image is used while loading, for an empty URI and on failure. The
		// images are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.common_product_default)
				.showImageForEmptyUri(R.mipmap.common_product_default)
				.showImageOnFail(R.mipmap.common_product_default)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)  
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
		// A fetch is sent only if the previous one has returned (flag set) and the network is up.
		// Otherwise the dialog opened in initViews is closed.
		if (userInfoResponse.isRequestCallBack()&&NetworkUtils
				.isNetworkAvailable(this)){
			// The flag is cleared before sending, so a second call while the request is pending
			// goes to the else branch; the handler sets the flag again on code 8.
			userInfoResponse.setRequestCallBack(false);
			// The TypeToken keeps the generic type BaseVo<UserInforVo> so the response can be
			// parsed into that parameterised type.
			Type type = new TypeToken<BaseVo<UserInforVo>>(){}.getType();
			userInfoApi.getUserInfo(handler, 
	        		buildUserInfoRequest(), 
	        		7,
	                8, 
	                type);
		} else {
			hideLoading();
		}
	}
	
	/**
	 * @Description: 用户信息请求参数
	 * @return
	 */
	private JsonRequest buildUserInfoRequest() {
		// Body is {"id": userId}. A JSONException only prints a stack trace, and the request is
		// still returned.
		JsonRequest request = new JsonRequest(
				MyEditActivity.this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", userId);
			request.setParams(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}
	
	/**
	 * @Description: 处理用户信息
	 * @param obj
	 */
	private void handleUserInfo(Object obj) {
		// A null result leaves the current fields and views unchanged.
		if (null != obj) {
			parseUserInfo(obj);
			fillUserInfo();
		}
	}
	

	/**
	 * @Description: 初始化界面
	 */
	public void initViews() {
		// Creates the shared objects that later methods use without null checks, then binds views
		// and one shared click listener.
		userInfoStore = new UserDataManager(this);
		intent = new Intent();
		loadingDialog = new LoadingDialog(this);
		userInfoResponse = new BaseVo<UserInforVo>(); 
		updateResponse = new BaseVo(); 
		userInfoApi = UserInfoManager.getInstance();
		userId = userInfoStore.getUserId();
		
		backButton = (ImageView) findViewById(R.id.img_back);
		headPhotoView = (ImageView) findViewById(R.id.owner_photo);
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(R.string.my_change_personal_details);
		phoneView = (TextView) findViewById(R.id.tv_phone_num);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		genderView = (TextView) findViewById(R.id.tv_gender);
		birthdayView = (TextView) findViewById(R.id.tv_birthday);
		professionView = (TextView) findViewById(R.id.tv_profession);
		hobbyView = (TextView) findViewById(R.id.tv_hobby);
		affectiveView = (TextView) findViewById(R.id.tv_affective);
		signatureView = (TextView) findViewById(R.id.tv_signature);
		headPicLayout = (RelativeLayout) findViewById(R.id.rel_head_pic);
		phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
		nicknameLayout = (LinearLayout) findViewById(R.id.ll_nickname);
		genderLayout = (LinearLayout) findViewById(R.id.ll_gender);		
		birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
		professionLayout = (LinearLayout) findViewById(R.id.ll_profession);
		hobbyLayout = (LinearLayout) findViewById(R.id.ll_hobby);
		affectiveLayout = (LinearLayout) findViewById(R.id.ll_affective);
		signatureLayout = (LinearLayout) findViewById(R.id.ll_signature);
		
		backButton.setOnClickListener(clickListener);
		headPicLayout.setOnClickListener(clickListener);
		phoneLayout.setOnClickListener(clickListener);
		nicknameLayout.setOnClickListener(clickListener);
		genderLayout.setOnClickListener(clickListener);
		birthdayLayout.setOnClickListener(clickListener);
		professionLayout.setOnClickListener(clickListener);
		hobbyLayout.setOnClickListener(clickListener);
		affectiveLayout.setOnClickListener(clickListener);
		signatureLayout.setOnClickListener(clickListener);
		signatureView.setOnClickListener(clickListener);
		
		initTimePicker();
		
		// The dialog stays open until loadUserInfo either skips the fetch or the handler receives
		// a result.
		showLoading();
	}

	/**
	 * @Description: 初始化选择时间器
	 */
	private void initTimePicker() {
		// 时间选择器 
		timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		//控制时间范围
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		timePicker.a(calendar.get(Calendar.YEAR) - 120, calendar.get(Calendar.YEAR));
		timePicker.a(new Date());
		timePicker.a(true);
		timePicker.b(true);
		//时间选择后回调
		timePicker.a(new TimePickerView.a() {
			@Override
			public void a(String time) {
				// The picked time string is parsed with the date-time pattern and shown date-only,
				// then submitted at once together with any current picUrl.
				String format_time = formatBirthday(time);
				birthday = format_time;
				birthdayView.setText(format_time);
				// 更新用户信息
				showLoading();
				submitChanges();
			}
		});
	}
	
	/**
	 * @Description: 格式化生日
	 * @param time
	 */
	private String formatBirthday(String time) {
		// Turns a date-time into a date, for example "1990-05-12 00:00" becomes "1990-05-12". If
		// the input cannot be parsed, the empty string is returned and stored as the birthday.
		String format_time = "";
		try {
			Date date = new SimpleDateFormat(dateTimePattern).parse(time);
			format_time = new SimpleDateFormat(datePattern).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return format_time;
	}

	/**
	 * @Description: 显示时间选择器
	 */
	private void showTimePicker() {
		// Recreates the picker if the field is null, so the later call always has a picker to act
		// on.
		if (timePicker == null) {
			initTimePicker();
		}
		timePicker.d();
	}
	
	/**
	 * @Description: 解析用户信息
	 * @param obj
	 */
	private void parseUserInfo(Object obj) {
		// Replaces the guard object with the received one, so the fetch flag now comes from the
		// server object, not from the BaseVo created in initViews.
		userInfoResponse = (BaseVo<UserInforVo>) obj;
		if (null != userInfoResponse) {
			userInfo = userInfoResponse.getData();
		}
	}
	
	/**
	 * @Description:用户信息填充
	 */
	private void fillUserInfo() {
		// Copies each server field into its own field and writes non-empty ones to the views;
		// empty values leave the layout's default text.
		if (userInfo != null){
			phone = userInfo.getPhone();
			maritalStatus = userInfo.getMaritalStatus();
			userPicUrl = userInfo.getUserPicUrl();
			interest = userInfo.getInterest();
			sign = userInfo.getSign();
			gender = userInfo.getGender();
			nickName = userInfo.getNickName();
			profession = userInfo.getProfession();
			birthday = userInfo.getBirthday();				
			picServerUrl = userInfo.getPicServerUrl();
			//加载头像	
			if (!TextUtils.isEmpty(userPicUrl)&&!TextUtils.isEmpty(picServerUrl)) {	
				// A path containing "http" is used as it is. Any other path becomes a 150x150
				// thumbnail URL on picServerUrl with "/format/jpg" appended.
				if(userPicUrl.contains("http")){
					headPicUrl = userPicUrl;
				}else {
					headPicUrl = CommonUtils.buildThumbnailUrl(picServerUrl,
									userPicUrl, "150",
									"150")
									+ "/format/jpg";
				}
				userInfoStore.setPicUrl(headPicUrl);
				ImageLoader.getInstance().displayImage(headPicUrl,
						headPhotoView, imageOptions);
			}
			//获取电话号码
			if (!CommonUtils.isEmptyText((CharSequence) phone)) {
				// Splits the number 3-4-4, for example "12345678901" becomes "123 4567 8901". This
				// needs at least 11 characters, or substring throws.
				String formatPhone = phone.substring(0, 3) + " " + phone
						.substring(3, 7) + " " + phone
						.substring(7, 11);
				phoneView.setText(formatPhone);
				userInfoStore.setPhone(phone);
			}
			
			//获取昵称			
			if (!CommonUtils.isEmptyText((CharSequence) nickName)) {
				nicknameView.setText(nickName);
				userInfoStore.setNickName(nickName);
			}
			
			//获取性别
			if(!CommonUtils.isEmptyText((CharSequence)gender)){
				// Only "1" and "2" are mapped; any other value leaves the gender view unchanged.
				if ("1".equals(gender)) {
					genderView.setText(R.string.my_man);
				} else if ("2".equals(gender)) {
					genderView.setText(R.string.my_woman);
				}
			}
			
			//获取出生日期			
			if (!CommonUtils.isEmptyText((CharSequence) birthday)) {
				birthdayView.setText(birthday);
			}
			
			//行业信息填充
			if (!CommonUtils.isEmptyText((CharSequence)profession)) {
				professionView.setText(profession);
			}
			
			//爱好
			if (!CommonUtils.isEmptyText((CharSequence)interest)) {
				hobbyView.setText(interest);
			}
			
			//感情方面
			if(!CommonUtils.isEmptyText((CharSequence)maritalStatus)){
				// The raw value is shown first, and codes "0" to "3" then replace it with a label.
				// For example "2" shows the in-love string, while "5" stays "5".
				affectiveView.setText(maritalStatus);
				if ("0".equals(maritalStatus)) {
					affectiveView.setText(R.string.my_secrecy);
				}
				if ("1".equals(maritalStatus)) {
					affectiveView.setText(R.string.my_single);
				}
				if ("2".equals(maritalStatus)) {
					affectiveView.setText(R.string.my_in_love);
				}
				if ("3".equals(maritalStatus)) {
					affectiveView.setText(R.string.my_married);
				}
			}
			
			//签名
			if (!CommonUtils.isEmptyText((CharSequence)sign)) {
				signatureView.setText(sign);
			}
		}
	}
	
	/**
	 * @Description: 上传图片
	 * @param picturePath
	 */
	private void uploadPicture(String picturePath) {
		// Without a network only a toast is shown, and picturePath stays set.
		if(NetworkUtils.isNetworkAvailable(MyEditActivity.this)){
			showLoading();
			//上传图片
			PictureUploader uploader = new PictureUploader(this, handler, 9437187
	        		, 9437188);
	    	uploader.upload(picturePath, 7);
		} else{
			ToastUtils.show(this, R.string.pic_upload_fail);
		}
	}
	
	/**
	 * 编辑页面点击
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each row opens its own editor with a distinct request code that onActivityResult
			// switches on. Birthday uses the in-page picker instead, and the avatar uses the
			// picture chooser.
			int id = v.getId();
			if (id == R.id.img_back) {
				//返回上一页
				finish();
			} else if (id == R.id.rel_head_pic) {
				//修改头像
				chooseHeadPicture();
			} else if (id == R.id.ll_phone) {
				//修改手机号码
				startEditActivity(AuthenticationActivity.class, "phone", 
						8198, null);
			} else if (id == R.id.ll_nickname) {
				//修改昵称
				startEditActivity(ChangeNicknameActivity.class, "nickName", 
						8193, nickName);
			} else if (id == R.id.ll_gender) {
				//修改性别
				startEditActivity(ChoiceGenderActivity.class, "gender", 
						8196, gender);
			} else if (id == R.id.ll_birthday) {
				//修改生日
				showTimePicker();
			} else if (id == R.id.ll_profession) {
				//修改行业
				startEditActivity(ChangeNicknameActivity.class, "profession", 
						8194, profession);
			} else if (id == R.id.ll_hobby) {
				//修改爱好信息
				startEditActivity(ChangeNicknameActivity.class, "hobby", 
						8195, interest);
			} else if (id == R.id.ll_affective) {
				//修改感情信息
				startEditActivity(ChoiceGenderActivity.class, "affective_str", 
						8197, null);
			} else if (id == R.id.ll_signature) {
				//修改个性签名
				startEditActivity(ChangeNicknameActivity.class, "signature", 
						8199, sign);
			}
		}
	};
	
	/**
	 * @Description: 启动编辑活动
	 */
	private void startEditActivity(Class<?> clazz, String type,
			int requestCode, String content) {
		// The single intent field is reused, so each call overwrites the previous extras.
		// contentStr is null for the phone and affective rows.
		intent.setClass(this, clazz);
		intent.putExtra("infomation_type", type);
		intent.putExtra("contentStr", content);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * @Description: 选择图片
	 */
	public void chooseHeadPicture() {
		Intent intent1 = new Intent(MyEditActivity.this,
				ChoosePicOrTackPicActivity.class);
		// Asks the chooser for one picture; handlePictureResult still reads only the first entry
		// of the list.
		intent1.putExtra("maxCount", 1);
		intent1.putExtra("size", 0);
		startActivityForResult(intent1,
				8200);
	}
	
	/**
	 * @Description:接受传过来的值,初始化界面数据
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		// resultCode is not checked; any returned Intent is processed. These cases only update the
		// views and fields and send nothing to the server. Nickname and phone are also written to
		// userInfoStore.
		if(data != null){
			String info = data.getStringExtra("infomation_str");
			switch (requestCode) {
			case 8193:
				//修改昵称
				if (info != null) {
					nicknameView.setText(info);
					nickName = info;
					userInfoStore.setNickName(nickName);
					// Posts the new nickname so other screens holding it can refresh.
					LoginEventSender.postNicknameEvent(nickName);
				}
				break;
			case 8194:
				//修改行业
				if (info != null) {
					professionView.setText(info);
					profession = info;
				}
				break;
			case 8195:
				//修改爱好
				if (info != null) {
					hobbyView.setText(info);
					interest = info;
				}
				break;
			case 8196:
				//修改性别
				if (info != null) {
					genderView.setText(info);
					gender = info;
				}
				break;
			case 8197:
				//修改感情状态
				if (info != null) {
					// Only the view changes here; maritalStatus is not updated.
					affectiveView.setText(info);
				}
				break;
			case 8198:
				//修改电话
				if (info != null) {
					// Uses the same 3-4-4 split as fillUserInfo and needs at least 11 characters.
					String formatPhone = info.substring(0, 3) + " "
							+ info.substring(3, 7) + " " + info.substring(7, 11);
					phoneView.setText(formatPhone);
					phone = info;
					userInfoStore.setPhone(phone);
				}
				break;
			case 8199:
				//修改签名
				if (info != null) {
					signatureView.setText(info);
					sign = info;
				}
				break;
			case 8200:
				//修改头像
				handlePictureResult(data);
				break;
			default:
				break;
			}
		}
	}
				
	/**
	 * @Description: 处理被选择的图片
	 * @param data
	 */
	private void handlePictureResult(Intent data) {
		List<String> list = new ArrayList<String>();
		try {
			// The cast and the get are in the try block, so a wrong extra type or an empty entry
			// is logged and ignored.
			list = (List<String>) data.getSerializableExtra("pictureList");
			if (list != null && list.size() > 0) {
				picturePath = list.get(0).toString();
				uploadPicture(picturePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Description: 处理上传结果
	 * @param obj
	 */
	private void handleUploadResult(Object obj) {
		// A null upload result clears userPicUrl, so buildUpdateRequest then leaves out picUrl.
		if (null != obj) {
			UploadPictureVo vo = (UploadPictureVo) obj;
			userPicUrl = vo.getSuccessPath();
		}else {
			userPicUrl = "";
		}
		// Re-arms the update guard so the submitChanges call that follows in the handler is not
		// blocked by an earlier pending state.
		updateResponse.setRequestCallBack(true);
	}
	
	/**
	 * @Description: 显示头像
	 */
	private void showHeadPic() {
		if (!TextUtils.isEmpty(userPicUrl)
				&& !TextUtils.isEmpty(picServerUrl)) {
			// Unlike fillUserInfo, no "http" check is made here; the new path is always treated as
			// relative to picServerUrl.
			headPicUrl = CommonUtils.buildThumbnailUrl(
            		picServerUrl, 
            		userPicUrl, 
            		"150", "150")
            		+ "/format/jpg";
			userInfoStore.setPicUrl(headPicUrl);
			if (!CommonUtils.isEmptyText((CharSequence)headPicUrl )) {
				ImageLoader.getInstance().displayImage(headPicUrl, headPhotoView);
			}
        }
	}
	
	/**
	 * @Description:修改信息提交
	 */
	private void submitChanges() {
		// Same guard pattern as loadUserInfo: one update at a time, re-armed on 8211, 8212,
		// 9437187 or 9437188.
		if (updateResponse.isRequestCallBack()
				&& NetworkUtils.isNetworkAvailable(this)) {
			updateResponse.setRequestCallBack(false);
			showLoading();
			// 更新用户信息 
			userInfoApi.updateUserInfo(handler, 
					buildUpdateRequest(), 
					8211,
					8212,
					BaseVo.class);
		} else {
			hideLoading();
		}
	}
	
	/**
	 * @Description: 更新用户信息请求参数
	 * @return
	 */
	private JsonRequest buildUpdateRequest() {
		JsonRequest request = new JsonRequest(
				MyEditActivity.this);
		JSONObject obj = new JSONObject();
		try {
			// Only birthday and picUrl are sent, each one only when non-empty; the id is always
			// sent. A birthday change therefore also resends the current userPicUrl.
			if (!CommonUtils.isEmptyText((CharSequence) birthday)) {
				obj.put("birthday", birthday);
			}
			if(!CommonUtils.isEmptyText((CharSequence)userPicUrl)){
				obj.put("picUrl", userPicUrl);
			}
			obj.put("id", userId);
			request.setParams(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}
	
	/**
	 * @Description: 处理修改结果
	 * @param obj
	 */
	private void handleUpdateResult(Object obj) {
		// The flag is set on the current object before it is replaced by the server's response
		// object below.
		updateResponse.setRequestCallBack(true);
		if (null != obj) {
			updateResponse = (BaseVo) obj;
			String code = updateResponse.getCode();
			// Runs for every non-null response; what the toast shows for each code depends on
			// ToastUtils.showResultToast.
			showUpdateError(updateResponse);
			// Only code "0" updates the birthday view, stores headPicUrl and posts it so other
			// screens can refresh the avatar.
			if (!CommonUtils.isEmptyText((CharSequence) code) && "0".equals(code)) {
				if (!CommonUtils.isEmptyText((CharSequence) birthday)) {
					birthdayView.setText(birthday);
				}
				userInfoStore.setPicUrl(headPicUrl);
				LoginEventSender.postHeadPicEvent(headPicUrl);
			}
		}
	}
	
	/**
	 * @Description: 显示修改错误信息
	 */
	private void showUpdateError(BaseVo vo) {
		if(null!= vo){
			String code = vo.getCode();
			String message = vo.getMessage();
			// The change_pass_fail string is passed as the fallback text next to the server
			// message.
			ToastUtils.showResultToast(this, code, getString(R.string.change_pass_fail), message);
		}
	}

	/**
	 * @Description:显示加载提示
	 */
	private void showLoading() {
		loadingDialog.show();
	}

	/**
	 * @Description:取消加载提示
	 */
	private void hideLoading() {
		loadingDialog.dismiss();
	}
}
