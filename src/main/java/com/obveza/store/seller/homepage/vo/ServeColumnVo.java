/*
 * Describes one service column by type, id, name, target URL and a small icon, all read-only
 * strings.
 */
package com.obveza.store.seller.homepage.vo;

/** 服务栏目 */
public class ServeColumnVo {
	private String type;
	private String serviceId;
	private String serviceName;
	private String serviceUrl;
	private String newIconSmall;

	public String getType() {
		return type;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public String getNewIconSmall() {
		return newIconSmall;
	}
}
