/*
 * Lets the user edit one text field of their profile (nickname, profession, hobby or signature),
 * chosen by the "infomation_type" extra, and saves it to the server. onCreate binds the views and
 * pre-fills the text from "contentStr", then initInfoType adjusts the hint, title and layout for
 * the chosen field. A TextWatcher keeps the shared content field trimmed to the field's limit and
 * updates the clear button and counter. The save button sends content through EditApi with message
 * codes 8211 and 8212. The handler then either returns the saved text via setResult or shows a
 * failure toast.
 */
package com.obveza.store.seller.my.userinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.userinfo.provider.EditApiImpl;
import com.obveza.store.seller.my.userinfo.request.EditApi;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称、职业、爱好或个性签名
 */
public class ChangeNicknameActivity extends BaseActivity
{
	private EditText inputEdit;
	
	/** 左上角返回按钮 */
	private ImageView backButton;
	/** 清空修改内容按钮 */
	private ImageView clearButton;
	/** 标题 */
	private TextView titleView;
	/** 字数统计 */
	private TextView wordCountView;
	/** 确认按钮 */
	private TextView confirmButton;

	private String content;
	/**
	 * Besides holding the last server reply, its request-callback flag gates submit: it is false
	 * while a request is pending and is set back to true on the 8212 path.
	 */
	private BaseVo response;
	private EditApi userInfoRequest;
	private LoadingDialog loadingDialog;
	private Context context;
	private String wordCountText;
	private String previousText;
	private String infoType;
	private String userId;
	private UserDataManager userIdHelper;
	
	/**
	 * Receives replies to requestEdit: 8211 carries the parsed BaseVo and 8212 is the server-error
	 * code passed in submit. The loading dialog is dismissed first in every case, and results are
	 * ignored once the activity is gone or finishing.
	 */
	private ActivityHandler handler = new ActivityHandler(this)
	{	
		 @Override
		 public void handleMessage(Message msg)
         {
             super.handleMessage(msg);
             dismissDialog();
             
             final Activity activity = handler.activityRef.get();
             if ( activity != null && !activity.isFinishing() )
             {
            	 switch (msg.what) 
                 {
	            	case 8211:
	            		handleResult(msg.obj);
		           		break;
		           		
	            	case 8212: 
	            		// Re-enables submit after a failed request so the user can try again.
	            		response.setRequestCallBack(true);
	            		showUpdateFailTip();
	            		
	            		break;
	            	
	            	default:
	            		break;
                 }
             }
         }
     };
     
     private TextWatcher textWatcher = new TextWatcher()
     {
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) 
         {
             
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) 
         {
        	 // Snapshot taken before each change; afterTextChanged compares against it to decide
        	 // whether to write the trimmed text back.
        	 previousText = s.toString();
         }

         @Override
         public void afterTextChanged(Editable s) 
         {
        	 String changeContent = inputEdit.getText().toString();
        	 // The counter is measured against 40 using the untrimmed text, so 12 typed characters
        	 // show "28".
        	 wordCountText = String.valueOf(40-changeContent.length());
        	 if(changeContent.length() > 0)
        	 {
        		 clearButton.setVisibility(View.VISIBLE);
        	 }
        	 else
        	 {
        		 clearButton.setVisibility(View.GONE);
        	 }
        	 
        	 // Nickname, profession and hobby keep at most 10 characters and the signature at most
        	 // 40: typing a 12-character nickname leaves content as its first 10.
        	 if("nickName".equals(infoType) || "profession".equals(infoType) 
        			 || "hobby".equals(infoType))
        	 {
        		 if(changeContent.length() < 10)
        		 {
        			 content = changeContent;
        		 }
        		 else
        		 {
        			 content = changeContent.substring(0, 10);
        		 }
        	 }
        	 else if("signature".equals(infoType))
        	 {
        		 if(changeContent.length() < 40)
        		 {
        			 content = changeContent;
        		 }
        		 else
        		 {
        			 content = changeContent.substring(0, 40);
        		 }
        	 }
        	 
        	 // Writing back with setText re-enters this watcher with previousText set to the
        	 // pre-write text. If trimming changed nothing, the nested pass finds them equal and
        	 // stops. If text was cut, one more write follows, and the pass after it stops. After
        	 // a user edit the text always differs from the snapshot, so it is rewritten and the
        	 // cursor moved to the end even when nothing was cut.
        	 if(!previousText.equals(changeContent))
        	 {
        		 inputEdit.setText(content);
        		 inputEdit.setSelection(content.length());
        	 }
        	 
        	 wordCountView.setText(wordCountText);
         }
     };
     
     private View.OnClickListener clickListener = new View.OnClickListener()
     {
 		@Override
 		public void onClick(View v)
 		{
 			int id = v.getId();
 			if(id == R.id.img_back)
 			{
 				finish();
 			}
 			else if(id == R.id.img_clear)
 			{
 				inputEdit.setText("");
 			}
 			else if(id == R.id.tv_right)
 			{
 				submit();
 			}
 		}
 	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_userinfo_change_nickname);
		initViews();
		initInfoType();
	}
	
	/**
	 * Toasts the shared update-failed message naming the edited field; an unknown or missing
	 * infoType shows nothing.
	 */
	private void showUpdateFailTip()
	{
		String info = null;
		if(infoType != null)
		{
			if("nickName".equals(infoType))
        	{
				info = getString(R.string.my_nickname);
				ToastUtils.showToast(this, getString(R.string.my_update_fail, info));
        	}
			else if("profession".equals(infoType))
			{
				info = getString(R.string.my_profession);
				ToastUtils.showToast(this, getString(R.string.my_update_fail, info));
			}
			else if("hobby".equals(infoType))
			{
				info = getString(R.string.my_hobby);
				ToastUtils.showToast(this, getString(R.string.my_update_fail, info));
			}
			else if("signature".equals(infoType))
			{
				info = getString(R.string.my_signature);
				ToastUtils.showToast(this, getString(R.string.my_update_fail, info));
			}
		}
	}
	
	public void initInfoType()
	{
		Intent intent = getIntent();
		// Must run after initViews, since it writes to views that method looks up.
		infoType = intent.getStringExtra("infomation_type");
		if(infoType != null)
		{
			if("nickName".equals(infoType))
        	{
				inputEdit.setHint(R.string.my_input_nickname);
				titleView.setText(R.string.my_edit_nickname);
        	}
			else if("profession".equals(infoType))
			{
				inputEdit.setHint(R.string.my_input_profession);
				titleView.setText(R.string.my_profession);
			}
			else if("hobby".equals(infoType))
			{
				inputEdit.setHint(R.string.my_input_hobby);
				titleView.setText(R.string.my_hobby);
			}
			else if("signature".equals(infoType))
			{
				inputEdit.setHint(R.string.my_input_signature);
				// Only the signature gets a taller box, the word counter made visible and the
				// confirm label.
				inputEdit.setMinLines(4);
				inputEdit.setMaxEms(40);
				titleView.setText(R.string.my_signature);
				wordCountView.setVisibility(View.VISIBLE);
				confirmButton.setText(R.string.str_confirm);
			}
		}
	}
	
	public void initViews()
	{
		response = new BaseVo();
		context = this;
		loadingDialog = new LoadingDialog(context);
		userInfoRequest = EditApiImpl.getInstance();
		userIdHelper = new UserDataManager(this);
		userId = userIdHelper.getUserId();
		
		// 返回上一页
		backButton = (ImageView) findViewById(R.id.img_back);
		clearButton = (ImageView) findViewById(R.id.img_clear);
		titleView = (TextView) findViewById(R.id.tv_title);
		confirmButton = (TextView) findViewById(R.id.tv_right);
		wordCountView = (TextView) findViewById(R.id.tv_word_num);
		wordCountView.setText(R.string.my_word_40);
		
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(R.string.my_save);
		inputEdit = (EditText)findViewById(R.id.edt_change_name);
		
		// The initial value is written before the watcher is attached, so a pre-filled value is
		// shown without trimming; content is null when the extra is absent.
		content = getIntent().getStringExtra("contentStr");
		
		if(!CommonUtils.isEmptyText((CharSequence) content))
		{
			inputEdit.setText(content);
			inputEdit.setSelection(content.length());
			wordCountText = String.valueOf(40-content.length());
			wordCountView.setText(wordCountText);
		}
		inputEdit.addTextChangedListener(textWatcher);
		
		clearButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
	}
	
	private void submit()
	{
		// Returns silently while a request is pending or when there is no network.
		if(!response.isRequestCallBack() || !NetworkUtils.isNetworkAvailable(context))
		{
			dismissDialog();
			return;
		}
		
		// Empty content is not sent; the input hint for the current field is toasted instead.
		if(!TextUtils.isEmpty(content))
		{
			response.setRequestCallBack(false);
			// The flag is cleared before sending, so repeated taps are ignored until a reply
			// arrives.
			userInfoRequest.requestEdit(handler, buildRequestParams(), 8211, 8212, BaseVo.class);
		}
		else
		{
			if("nickName".equals(infoType))
			{
				ToastUtils.showToast(this, getString(R.string.my_input_nickname));
			}
			else if("profession".equals(infoType))
			{
				ToastUtils.showToast(this, getString(R.string.my_input_profession));
			}
			else if("hobby".equals(infoType))
			{
				ToastUtils.showToast(this, getString(R.string.my_input_hobby));
			}
			else if("signature".equals(infoType))
			{
				ToastUtils.showToast(this, getString(R.string.my_input_signature));
			}
		}
	}

	/**
	 * Puts content under the server's key for the field (hobby is sent as "interest", signature as
	 * "sign") plus the user id. On JSONException the request is returned without its data set.
	 */
	private JsonRequest buildRequestParams()
    {
        JsonRequest request = new JsonRequest(this);
        JSONObject jsonObj = new JSONObject();
			try
			{
				if("nickName".equals(infoType))
				{
					jsonObj.put("nickName", content);
				}
				else if("profession".equals(infoType))
				{
					jsonObj.put("profession", content);
				}
				else if("hobby".equals(infoType))
				{
					jsonObj.put("interest", content);
				}
				else if("signature".equals(infoType))
				{
					jsonObj.put("sign", content);
				}
				jsonObj.put("id", userId);
				request.putData(jsonObj);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
        return request;
    }

	/**
	 * A null reply is ignored. On code "0" the saved text goes back to the caller under
	 * "infomation_str" and the activity closes; any other code shows the failure toast after
	 * showResultError has reported it.
	 */
	private void handleResult(Object result)
    {
    	if(result == null)
		{
			return;
		}
    	
		response = (BaseVo)result;
			
		if(response != null)
		{
			String resultCode = response.getCode();
			showResultError(response);
			
			if("0".equals(resultCode))
			{
				Intent intent = new Intent();
				intent.putExtra("infomation_str", content);
				setResult(RESULT_OK, intent);
				finish();
			}
			else
			{
				showUpdateFailTip();
		    }	
		}
		else
		{
			showUpdateFailTip();
		}
    }
	
	/**
	 * Codes from 200 to 500 inclusive toast the server message directly; any other non-"0" code
	 * goes to showResultToastQuietly with a fallback text. For example, "401" toasts the message,
	 * "600" takes the quiet path and "0" shows nothing. The code must parse as an integer.
	 */
	private void showResultError(BaseVo result)
    {
		if(result != null)
		{
			String code = result.getCode();
			int resultCode = Integer.parseInt(code);
			String message = result.getMessage();
			boolean errorCondition = (resultCode > 500)?false
					                     :(resultCode >= 200)?true:false;
			
			if(errorCondition)
    		{
				ToastUtils.showToast(this, message);
    		}
			else if (!"0".equals(code))
			{
				ToastUtils.showResultToastQuietly(this, code, 
                		getString(R.string.str_change_mobile_fail), result.getMessage());
			}
		}
    }
	
	private void dismissDialog()
	{
		loadingDialog.dismiss();
	}
}
