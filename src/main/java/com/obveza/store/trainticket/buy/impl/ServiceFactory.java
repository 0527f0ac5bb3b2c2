/*
 * Lazily creates one TicketServiceImpl on the first call and returns it from then on. getInstance
 * is an alias, so both methods share that instance.
 */
package com.obveza.store.trainticket.buy.impl;

import com.obveza.store.trainticket.buy.service.TicketService;

/**
 * 提供火车票购票接口的唯一实例
 */
public class ServiceFactory {

	private static TicketService ticketService;

	public static TicketService getTicketService() {
		if (ticketService == null) {
			ticketService = new TicketServiceImpl();
		}
		return ticketService;
	}

	public static TicketService getInstance() {
		return getTicketService();
	}
}
