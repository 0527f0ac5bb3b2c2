/*
 * Plain holder for five request prefix strings, each with its own getter and setter and no other
 * logic. Nothing here ties a numbered prefix to a particular endpoint, and every prefix stays null
 * until set.
 */
package com.obveza.store.seller.init.request.vo;

/**
 * 接口请求前缀.
 */
public class InterfaceVo {

	/**
	 * The numbers 1 to 5 are only names; this class gives their order no meaning.
	 */
	private String interfacePrefix1;

	private String interfacePrefix2;

	private String interfacePrefix3;

	private String interfacePrefix4;

	private String interfacePrefix5;

	public String getInterfacePrefix1() {
		return interfacePrefix1;
	}

	public void setInterfacePrefix1(String interfacePrefix1) {
		this.interfacePrefix1 = interfacePrefix1;
	}

	public String getInterfacePrefix2() {
		return interfacePrefix2;
	}

	public void setInterfacePrefix2(String interfacePrefix2) {
		this.interfacePrefix2 = interfacePrefix2;
	}

	public String getInterfacePrefix3() {
		return interfacePrefix3;
	}

	public void setInterfacePrefix3(String interfacePrefix3) {
		this.interfacePrefix3 = interfacePrefix3;
	}

	public String getInterfacePrefix4() {
		return interfacePrefix4;
	}

	public void setInterfacePrefix4(String interfacePrefix4) {
		this.interfacePrefix4 = interfacePrefix4;
	}

	public String getInterfacePrefix5() {
		return interfacePrefix5;
	}

	public void setInterfacePrefix5(String interfacePrefix5) {
		this.interfacePrefix5 = interfacePrefix5;
	}

}
