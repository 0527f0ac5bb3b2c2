/*
 * Shows a bottom-anchored list dialog for picking gender or relationship status, chosen by the
 * "infomation_type" extra, and saves the pick to the server. initViews sizes the window to the
 * screen width, fills the options list for the type and hands that same list to GenderAdapter,
 * with the first entry preselected. Tapping an item records selectedValue. Tapping submit maps the
 * chosen label to a server code and sends it through EditApi with message codes 8211 and 8212. On
 * code "0" the handler returns the chosen label to the caller and closes the dialog.
 */
package com.obveza.store.seller.my.userinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.userinfo.adapter.GenderAdapter;
import com.obveza.store.seller.my.userinfo.provider.EditApiImpl;
import com.obveza.store.seller.my.userinfo.request.EditApi;
import com.obveza.store.seller.my.userinfo.vo.UserInforData;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从底部弹出的选择框，用于选择性别或情感状态
 */
public class ChoiceGenderActivity extends Activity
{
	private GenderAdapter adapter;
	private ListView listView;
	private List<String> options;
	private String selectedValue;
	/**
	 * Its request-callback flag is checked before each send; it starts as a new BaseVo and is
	 * replaced by the server reply.
	 */
	private BaseVo<UserInforData> response;
	private EditApi userInfoRequest;
	private LoadingDialog loadingDialog;
	private Intent resultIntent;
	private String userId;
	private String infoType;
	private TextView deleteView;
	private TextView cancelView;
	private TextView choiceNameView;
	private TextView submitView;
	
	/**
	 * Ignores replies once the activity is gone or finishing; otherwise 8211 handles the parsed
	 * reply and 8212 re-enables sending after a server error.
	 */
	private ActivityHandler handler = new ActivityHandler(this)
	{
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(activityRef == null || activityRef.get() == null || isFinishing())
            {
            	return;
            }
            
            switch (msg.what) 
            {
	           	case 8211:
	           			dismissDialog();
	           			handleResult(msg.obj);
	           			break;
	            	
	            case 8212:
	            		dismissDialog();
	            		response.setRequestCallBack(true);
	           			break;
	           			
	            default:
	            	break;
            }
        }
    };
	
    View.OnClickListener clickListener = new View.OnClickListener()
    {
		
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			// Submit sends the request and applies the slide-down animation; delete closes without
			// saving. The cancel view gets this listener too but matches neither branch.
			if(id == R.id.tv_submit)
			{
				submitChoice();
				overridePendingTransition(R.anim.common_dialog_bottom_enter, 
						R.anim.common_dialog_bottom_exit);
			}
			else if(id == R.id.tv_delete)
			{
				closeWithAnimation();
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The value is recorded only when options exist; the adapter highlight moves either
			// way.
			if(options!=null && options.size()>0)
			{
				selectedValue = options.get(position);
			}
			adapter.setSelectedPosition(position);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_userinfo_choice_gender);
		initViews();
		prepareView();
	}
	
	public void prepareView()
	{
	}
	
	public void initViews()
	{
		// Order matters: infoType must be read before buildOptions and applyTitle, and options
		// must exist before the adapter receives it.
		resultIntent = new Intent();
		options = new ArrayList<String>();
		response = new BaseVo<UserInforData>();
		loadingDialog = new LoadingDialog(this);
		userId = new UserDataManager(this).getUserId();
		infoType = getIntent().getStringExtra("infomation_type");
		userInfoRequest = EditApiImpl.getInstance();
		
		Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参值
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_up_dialog);
        p.x = 0;
        // Width is index 0 of the screen size, so the dialog spans the full screen width at the
        // bottom.
        int[] screenSize = NetworkUtils.getScreenSize(this);
        p.width = screenSize[0];
        window.setAttributes(p); 
		
		deleteView = (TextView) findViewById(R.id.tv_delete);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		choiceNameView = (TextView) findViewById(R.id.tv_choice_name);
		submitView = (TextView) findViewById(R.id.tv_submit);
		listView = (ListView) findViewById(R.id.lv_gender_status);
		
		adapter = new GenderAdapter(this, buildOptions());
		listView.setAdapter(adapter);
		
		submitView.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);
		deleteView.setOnClickListener(clickListener);
		listView.setOnItemClickListener(itemClickListener);
		
		applyTitle();
	}
	
	private void submitChoice()
	{
		if("affective_str".equals(infoType)
				|| "gender".equals(infoType))
		{
			requestUpdate();
		}
	}

	private void applyTitle()
	{
		// Switching on a String throws NullPointerException when infoType is null, so the extra is
		// required here.
		switch (infoType)
		{
		case "gender":
			cancelView.setVisibility(View.GONE);
			choiceNameView.setText(getString(R.string.my_choice_gender));
			submitView.setText(getString(R.string.str_confirm));
			break;
		case "affective_str":
			cancelView.setVisibility(View.GONE);
			choiceNameView.setText(getString(R.string.my_affective_state));
			submitView.setText(getString(R.string.str_confirm));
			break;
		default:
			break;
		}
		
		// Highlights the first row to match getSelectedValue, which falls back to the first option
		// when nothing was tapped.
		adapter.setSelectedPosition(0);
	}
	
	private String getSelectedValue()
	{
		if(selectedValue == null && options!=null && options.size() > 0)
		{
			selectedValue = options.get(0);
		}
		
		return selectedValue;
	}

	/**
	 * Refills the list in place rather than replacing it, so the adapter and itemClickListener
	 * keep sharing one instance. Gender gives two options, relationship status gives four, and any
	 * other type leaves the list empty.
	 */
	private List<String> buildOptions()
	{
        if (!TextUtils.isEmpty(infoType))
        {
            if ("gender".equals(infoType))
            {
                clearOptions();
                options.add(getString(R.string.my_man));
                options.add(getString(R.string.my_woman));
            }
            else if ("affective_str".equals(infoType))
            {
                clearOptions();
                options.add(getString(R.string.my_secrecy));
                options.add(getString(R.string.my_single));
                options.add(getString(R.string.my_in_love));
                options.add(getString(R.string.my_married));
            }
        }
    
        return options;
    }
	
	private void clearOptions()
    {
        if (options != null && options.size() > 0)
        {
            options.clear();
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first press of a held back key closes the dialog; repeats do nothing.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
		{
			finish();
			overridePendingTransition(R.anim.common_dialog_bottom_enter, 
					R.anim.common_dialog_bottom_exit);
		}
		
		return false;
	}
    
	private void requestUpdate()
    {
		// No network, or a cleared request flag, shows the no-network toast and closes the dialog
		// without sending.
		if(!response.isRequestCallBack() || !NetworkUtils.isNetworkAvailable((Context) this))
		{
			dismissDialog();
			ToastUtils.showToast(this, getString(R.string.no_network_tips));
			finish();
			return;
		}
		
        response.setRequestCallBack(true);
        //启动加载指示器
        showDialog();
        
        // TypeToken keeps the generic UserInforData parameter, so the reply parses as
        // BaseVo<UserInforData>.
        Type t = new TypeToken<BaseVo<UserInforData>>(){}.getType();
        userInfoRequest.requestEdit(handler, buildRequestParams(), 8211, 8212, t);
    }
    
    /**
     * 根据所选项生成json请求参数
     * @return
     */
    private JsonRequest buildRequestParams()
    {
        JsonRequest request = new JsonRequest(this);
        JSONObject jsonObj = new JSONObject();
        try
        {
            // Labels are compared against the same string resources used to build the list. Man
            // sends "1" and woman sends "2"; secrecy, single, in love and married send 0 to 3 as
            // numbers. An unmatched label sends only the user id.
            if ("gender".equals(infoType))
            {
            		if(getString(R.string.my_man).equals(getSelectedValue()))
            		{
            			jsonObj.put("gender", "1");
            		}
            		else if(getString(R.string.my_woman).equals(getSelectedValue()))
            		{
            			jsonObj.put("gender", "2");
            		}
            }
            else if ("affective_str".equals(infoType))
            {
            	if(getString(R.string.my_secrecy).equals(getSelectedValue()))
        		{
        			jsonObj.put("maritalStatus", 0);
        		}
            	else if(getString(R.string.my_single).equals(getSelectedValue()))
        		{
        			jsonObj.put("maritalStatus", 1);
        		}
            	else if(getString(R.string.my_in_love).equals(getSelectedValue()))
        		{
        			jsonObj.put("maritalStatus", 2);
        		}
            	else if(getString(R.string.my_married).equals(getSelectedValue()))
        		{
        			jsonObj.put("maritalStatus", 3);
        		}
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

    private void handleResult(Object result)
    {
        if (null == result)
        {
            return;
        }

        response = (BaseVo<UserInforData>)result;

        if (response != null)
        {
        	String resultCode = response.getCode();
            checkResponse(response);
            
            // An empty code does nothing more; only "0" returns the chosen label under
            // "infomation_str".
            if (!CommonUtils.isEmptyText((CharSequence) resultCode))
            {
                if ("0".equals(resultCode))
                {
                	resultIntent.putExtra("infomation_str", getSelectedValue());
            		setResult(RESULT_OK, resultIntent);
            		finish();
                }
            }
        }
    }
    
	private void checkResponse(BaseVo response)
	{
		if(response != null)
		{
			// Codes 200 to 500 inclusive toast the server message and close the dialog; "404"
			// closes it, while "0" or "600" do nothing here. The code must parse as an integer.
			int resultCode = Integer.parseInt(response.getCode());
			String message = response.getMessage();
			boolean errorCondition = (resultCode > 500)?false
					                 :(resultCode >= 200)?true:false;
			
			if(errorCondition)
    		{
				ToastUtils.showToast(this, message);
				closeWithAnimation();
    		}
		}
	}
	
	private void closeWithAnimation()
	{
		finish();
		overridePendingTransition(R.anim.common_dialog_bottom_enter, 
				R.anim.common_dialog_bottom_exit);
	}
	
	private void showDialog()
	{
		loadingDialog.show();
	}
	
	private void dismissDialog()
	{
		loadingDialog.dismiss();
	}
	
	
}
