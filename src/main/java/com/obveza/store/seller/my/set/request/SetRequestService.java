/*
 * Wraps four account endpoints (logout, sending an SMS verification code, password change and
 * profile edit) behind the SetApi interface, each sent as a POST through one shared HttpClient.
 * Every method follows the same path. The caller's JsonRequest builds the full URL from a fixed
 * endpoint and the argument "0". Then post2 sends it with the caller's handler, the two message
 * codes and the response Type used for parsing. Callers get the single instance through
 * getInstance.
 */
package com.obveza.store.seller.my.set.request;

import com.obveza.store.seller.my.set.api.SetApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
* @descript 系统设置请求管理实现类
*/
public class SetRequestService implements SetApi
{
	/**
     * 静态实例
     */
    private static SetRequestService instance = null;
    
    /**
	 * 网络请求
	 */
    private HttpClient client;
	
	/**
	* 私有构造函数
	 */
	private SetRequestService()
	{
		client = HttpClient.getInstance();
	}
	
	/**
	 * @descrpition 获取单例
	 * @return 返回SetRequestService静态实例
	 */
	public static SetRequestService getInstance()
	{
	   // The instance is created on the first call; later calls return that same object and its
	   // HttpClient.
	   if ( instance == null )
	   {
	   		instance = new SetRequestService();
	   }

	   return instance;
	}

	/** 
	 * 退出登录
	 */
	@Override
	public void logout(ActivityHandler handler, int RequestCode, int serverErrorCode, JsonRequest data, Type t)
	{
		// Any exception from building the URL or posting is printed and not rethrown, so the
		// caller receives no exception; the other three methods behave the same way.
		try
		{
			String url = "";
			url = data.buildUrl("https://api.shop.example/buyer/V1.2.0/logout", "0");	
			client.post2(url, handler, data, RequestCode, serverErrorCode, t);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送短信验证码
	 */
	@Override
	public void sendVerCode(ActivityHandler handler, int RequestCode, int serverErrorCode, JsonRequest data, Type t)
	{
		try
		{
			String url = "";
			url = data.buildUrl("https://api.shop.example/message/sms/V2.1.0/send_vercode", "0");	
			client.post2(url, handler, data, RequestCode, serverErrorCode, t);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 
	 * 提交修改的登录密码信息
	 */
	@Override
	public void editPwd(ActivityHandler handler, int RequestCode, int serverErrorCode, JsonRequest jsonRequest, Type t)
	{
		try
		{
			String url = "";
			url = jsonRequest.buildUrl("https://api.shop.example/buyer/V1.2.0/edit_pwd", "0");
			client.post2(url, handler, jsonRequest, RequestCode, serverErrorCode, t);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 
	 * 提交修改的个人信息
	 */
	@Override
	public void edit(ActivityHandler handler,int RequestCode, int serverErrorCode,JsonRequest jsonRequest,Type t)
	{
		try
		{
			String url = "";
			url = jsonRequest.buildUrl("https://api.shop.example/buyer/V1.2.0/edit", "0");
			client.post2(url, handler, jsonRequest, RequestCode, serverErrorCode, t);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
