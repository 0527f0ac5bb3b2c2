/*
 * Stores search history in the shared xUtils database, one row per search type and search key
 * text. Each helper fetches the database from CloudDbManager and handles DbException by printing
 * it, so a failure shows up as a null result or a silent no-op. saveSearchKey combines the
 * helpers: it updates a matching entry, or for a new key it may trim that type's history before
 * inserting.
 */
package com.obveza.store.seller.common.widget;

import android.content.Context;

import com.obveza.store.seller.common.vo.SearchKeyVo;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Description: 搜索历史操作类
 * 
 */
public class SearchHistoryDao {
	private static SearchHistoryDao instance;
	
	public static SearchHistoryDao getInstance() {
		if(instance == null) {
			instance = new SearchHistoryDao();
		}
		
		return instance;
	}
	
	/**
	 * Returns null, not an empty list, if the query throws. Otherwise findAll's result is returned
	 * unchanged.
	 */
	public List<SearchKeyVo> queryByType(Context context, String searchType) {
		List<SearchKeyVo> results = null;
		
		try {
			DbManager db = CloudDbManager.getInstance().getDb();
			results = db.selector(SearchKeyVo.class)
					.where("searchType", "=", searchType)
					.findAll();
		} catch(DbException e) {
			e.printStackTrace();
		}
		
		return results;
	}

	public void save(Context context, SearchKeyVo searchKeyVo) {
		try {
			DbManager db = CloudDbManager.getInstance().getDb();
			db.saveOrUpdate(searchKeyVo);
		} catch(DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null both when no row matches and when the query fails, so callers cannot tell the
	 * two cases apart.
	 */
	public SearchKeyVo findByTypeAndKey(Context context, String searchType, String searchKey) {
		SearchKeyVo result = null;
		
		try {
			DbManager db = CloudDbManager.getInstance().getDb();
			result = db.selector(SearchKeyVo.class)
					.where("searchType", "=", searchType)
					.and("searchKey", "=", searchKey)
					.findFirst();
		} catch(DbException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void deleteByType(Context context, String searchType) {
		try {
			DbManager db = CloudDbManager.getInstance().getDb();
			db.delete(SearchKeyVo.class, WhereBuilder.b("searchType", "=", searchType));
		} catch(DbException e) {
			e.printStackTrace();
		}
	}

    public void saveSearchKey(Context context, String searchKey, String searchType) {
        try {
            SearchKeyVo searchKeyVo = SearchHistoryDao.getInstance().findByTypeAndKey(context, searchType, searchKey);
            if (searchKeyVo != null) {
                // Setting the same key and saving through saveOrUpdate rewrites the existing row
                // instead of adding a duplicate.
                searchKeyVo.setSearchKey(searchKey);
                SearchHistoryDao.getInstance().save(context, searchKeyVo);
            } else {
                List<SearchKeyVo> searchHistoryList = null;
                try {
                    searchHistoryList = CloudDbManager.getInstance().getDb().selector(SearchKeyVo.class).where("searchType", "=", searchType).findAll();
                } catch (DbException dbE) {
                    dbE.printStackTrace();
                }
                // 历史记录满20条时先删除最早的一条
                if (searchHistoryList != null && searchHistoryList.size() > 0) {
                    // The check is for exactly 20. With 20 stored, the first row findAll returns
                    // is deleted, so adding the new key keeps the count at 20. The delete matches
                    // on type and key, so it removes every row of that type with that key.
                    if (searchHistoryList.size() == 20) {
                        CloudDbManager.getInstance().getDb().delete(SearchKeyVo.class,
                                WhereBuilder.b("searchType", "=", searchType).and("searchKey", "=", searchHistoryList.get(0).getSearchKey()));
                    }
                }
                SearchKeyVo searchHistory = new SearchKeyVo();
                searchHistory.setSearchKey(searchKey);
                searchHistory.setSearchType(searchType);
                SearchHistoryDao.getInstance().save(context, searchHistory);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
