/*
 * Accumulates list items page by page. The caller picks a page with resetPage or nextPage, loads
 * it, then passes the rows to loadPage: page 1 replaces the list and later pages append. hasMore
 * compares the last appended page with the count set through setPageCount. offset, keyword and
 * pageSize are only carried for the caller's query.
 */
package com.obveza.store.seller.my.order.activity.helper;

import java.util.ArrayList;
import java.util.List;

public class PagedList<T> {
	private List<T> items;
	
	// 当前加载偏移量
	private int offset = 0;
	private String keyword = "";
	private int pageCount = 1;
	
	// 加载条目数
	private int pageSize = 10;
	// 当前读取一页
	private int pageNo = 1;
	
	// 已读取页数
	private int loadedPage = 1;
	
	/**
	 * Returns null before the first load and for any index outside 0..size-1, instead of throwing.
	 */
	public T getItem(int position){
		if(items != null && position < items.size() && position >= 0){
			return items.get(position);
		} else {
			return null;
		}
	}
	
	public void removeAt(int position){
		items.remove(position);
	}
	
	public void removeItem(T item){
		items.remove(item);
	}
	
	public int size(){
		return items == null ? 0 : items.size();
	}
	
	public List<T> getItems() {
		return items;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	/**
	 * Derived from loadedPage, not pageNo, so calling it twice without a successful loadPage asks
	 * for the same page: with loadedPage 2 both calls give 3.
	 */
	public int nextPage(){
		pageNo = loadedPage + 1;
		return pageNo;
	}
	
	public int resetPage(){
		pageNo = 1;
		return pageNo;
	}
	
	public void reset(){
		offset = 0;
		keyword = "";
		pageCount = 1;
		pageNo = 1;
		loadedPage = 1;
		if(items != null){
			items.clear();
		}
	}
	
	/**
	 * For example, pageCount 3 and loadedPage 2 give true. A pageCount of 1 or less always gives
	 * false.
	 */
	public boolean hasMore(){
		return pageCount > 1 && loadedPage < pageCount;
	}

	/**
	 * Page 1 keeps the passed list itself and uses an empty list for null. A later page is
	 * appended, and loadedPage advanced, only when it has rows and a first page was loaded. An
	 * empty later page leaves loadedPage unchanged.
	 */
	public void loadPage(List list) {
		if(pageNo == 1){
			loadedPage = 1;
			items = list == null ? new ArrayList<T>() : list;
		} else if(items != null && pageNo > 1){
			if(list != null && list.size() > 0){
				loadedPage = pageNo;
				items.addAll(list);
			}
		}
	}
}
