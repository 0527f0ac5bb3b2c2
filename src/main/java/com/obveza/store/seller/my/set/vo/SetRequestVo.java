/*
 * Holds six independent boolean flags, one per settings operation, each read or changed only
 * through its own getter and setter pair; no member touches another member's flag.
 */
package com.obveza.store.seller.my.set.vo;

/**
* @descript 系统设置服务请求参数
*/
public class SetRequestVo
{
	/**
	 * 退出
	 */
	private boolean exitLogin = true;
	
	/**
	 * 获取验证码
	 */
	private boolean getAuthCode = true;
	
	/**
	 * 修改登录密码
	 */
	private boolean changeLoginPwd = true;
	
	/**
	 * 获取推送状态
	 */
	private boolean getPushState = true;
	
	/**
	 * 提交推送状态
	 */
	private boolean commitPushState = true;
	
	/**
	 * 检查更新
	 */
	private boolean checkUpdate = true;

	/**
	 * @return 返回退出标记
	 */
	public boolean isExitLogin() 
	{
		return exitLogin;
	}

	/**
	 * @param 退出标记
	 */
	public void setExitLogin(boolean exitLogin) 
	{
		this.exitLogin = exitLogin;
	}

	/**
	 * @return 返回获取验证码标记
	 */
	public boolean isGetAuthCode() 
	{
		return getAuthCode;
	}

	/**
	 * @param 获取验证码标记
	 */
	public void setGetAuthCode(boolean getAuthCode) 
	{
		this.getAuthCode = getAuthCode;
	}

	/**
	 * @return 返回修改登录密码标记
	 */
	public boolean isChangeLoginPwd() 
	{
		return changeLoginPwd;
	}

	/**
	 * @param 修改登录密码标记
	 */
	public void setChangeLoginPwd(boolean changeLoginPwd) 
	{
		this.changeLoginPwd = changeLoginPwd;
	}

	/**
	 * @return 返回获取推送状态标记
	 */
	public boolean isGetPushState() 
	{
		return getPushState;
	}

	/**
	 * @param 获取推送状态标记
	 */
	public void setGetPushState(boolean getPushState) 
	{
		this.getPushState = getPushState;
	}

	/**
	 * @return 返回提交推送状态标记
	 */
	public boolean isCommitPushState() 
	{
		return commitPushState;
	}

	/**
	 * @param 提交推送状态标记
	 */
	public void setCommitPushState(boolean commitPushState) 
	{
		this.commitPushState = commitPushState;
	}

	/**
	 * @return 返回检查更新标记
	 */
	public boolean isCheckUpdate() 
	{
		return checkUpdate;
	}

	/**
	 * @param 检查更新标记
	 */
	public void setCheckUpdate(boolean checkUpdate) 
	{
		this.checkUpdate = checkUpdate;
	}
}
