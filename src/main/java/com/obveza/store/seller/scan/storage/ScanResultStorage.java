/*
 * Keeps scan-to-buy items as ScanResultVo rows in the xUtils database from CloudDbManager, keyed
 * by user, branch and SKU. saveScanResult merges a new scan into any existing row for the same
 * branch, SKU and user, then stamps all of that user's rows with the current time that
 * deleteExpiredResults compares against. Changes are announced through CallbackRegistry: saves and
 * deletes dispatch scanChangeAction, clearScanResults dispatches scanCleanAction. Database errors
 * are printed and swallowed, so queries then return null and writes do not happen.
 */
package com.obveza.store.seller.scan.storage;

import android.content.Context;

import com.obveza.store.seller.scan.vo.ScanResultVo;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;

import java.util.Calendar;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class ScanResultStorage {

    // 静态singleton实例
    private static ScanResultStorage instance;

    /**
     * Created on the first call and shared by every caller afterwards.
     */
    public static ScanResultStorage getInstance() {
        if (instance == null) {
            instance = new ScanResultStorage();
        }
        return instance;
    }

    /**
     * 获取某一商品的扫码购信息
     *
     * @param context   Context对象
     * @param branchId  店铺ID
     * @param skuId     SKU ID
     * @param userId    用户ID
     * @return          扫码商品对象
     */
    public ScanResultVo findScanResult(Context context, String branchId, String skuId, String userId) {

        UserDataProvider userInfo = new UserDataProvider(context);
        ScanResultVo scanResult = null;
        // All three columns must match; the first matching row is returned, or null when none
        // matches or the query fails.
        try {
            // 查找扫码购数据
            scanResult = CloudDbManager.getInstance().getDefaultDb().selector(ScanResultVo.class)
                        .where("branchId", "=", branchId).and("skuId", "=", skuId).and("userId", "=", userId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return scanResult;
    }
    
    /**
     * 保存扫码购信息
     * @param context
     * @param scanResult
     * @param userId
     */
    public void saveScanResult(Context context, ScanResultVo scanResult, String userId) {
        
        try {
            // 判断是新增还是更新
            if (scanResult.get_id() <= 0) {
                // 先判断是否已存在
                ScanResultVo existedResult = this.findScanResult(context, scanResult.getBranchId(), scanResult.getSkuId(), userId);
                if (existedResult != null) {
                    scanResult.set_id(existedResult.get_id());
                    scanResult.setBuyNum(scanResult.getBuyNum() + existedResult.getBuyNum());
                } 
            }
            // Stamped here so later queries by user, including refreshUpdateTime, cover this row.
            scanResult.setUserId(userId);
            CloudDbManager.getInstance().getDefaultDb().saveOrUpdate(scanResult);
            
            // Touches every row of the user, so expiry counts from the user's latest change, not
            // from each item's own scan.
            refreshUpdateTime(userId);
            CallbackRegistry.getInstance().dispatch(null, "scanChangeAction");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 删除过期的扫码购结果
     * 
     */
    public void deleteExpiredResults() {
        try {
            long time = Calendar.getInstance().getTime().getTime();
            // The cutoff is 30 minutes earlier, 1,800,000 ms; older rows of any user are deleted.
            time = time - 30 * 60 * 1000;
            // 删除过期的扫码购缓存
            CloudDbManager.getInstance().getDefaultDb().
                     delete(ScanResultVo.class, WhereBuilder.b("updateTime", "<", time));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 删除扫码购结果
     * 
     */
    public void clearScanResults(String userId) {
        try {
            // 删除扫码购缓存
            CloudDbManager.getInstance().getDefaultDb().delete(ScanResultVo.class);
            CallbackRegistry.getInstance().dispatch(null, "scanCleanAction");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 刷新扫码购时间
     * 
     */
    public void refreshUpdateTime(String userId) {
        try {
            long time = Calendar.getInstance().getTime().getTime();
            // Current time in milliseconds, the same clock deleteExpiredResults uses.
            KeyValue update = new KeyValue("updateTime", time);
            // 更新扫码购时间
            CloudDbManager.getInstance().getDefaultDb().
                     update(ScanResultVo.class, WhereBuilder.b("skuId", "!=", "").and("userId", "=", userId), update);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 删除某一商品的扫码购信息
     * 
     * @param context   Context对象
     * @param skuId     SKU ID
     * @param userId    用户ID
     */
    public void removeScanResult(Context context, String skuId, String userId) {
        UserDataProvider userInfo = new UserDataProvider(context);
        try {
            // 删除扫码购数据
            CloudDbManager.getInstance().getDefaultDb().
                     delete(ScanResultVo.class, WhereBuilder.b("skuId", "=", skuId).and("userId", "=", userId));
            CallbackRegistry.getInstance().dispatch(null, "scanChangeAction");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 删除其他店铺的扫码信息
     * 
     * @param context   Context对象
     * @param branchId  店铺ID
     * @param userId  用户ID
     */
    public void removeOtherBranchResults(Context context, String branchId, String userId) {
        Logger.debug("扫码购_deleteShopId", branchId);
        // The read and loop only log the branches currently stored; they do not affect the delete.
        List<ScanResultVo>  results = this.queryResultsByUser(context, userId);
        if (results != null) {
            for (ScanResultVo result : results) {
                Logger.debug("扫码购",result.getBranchId());
            }
        }
        try {
            // 删除扫码购数据
            CloudDbManager.getInstance().getDefaultDb().
                     delete(ScanResultVo.class, WhereBuilder.b("branchId", "!=", branchId).and("userId", "=", userId));
            CallbackRegistry.getInstance().dispatch(null, "scanChangeAction");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取最新的扫码购信息
     * @param context Context对象
     * @return        扫码购信息对象
     */
    public ScanResultVo findLatestResult(Context context, String userId) {

        ScanResultVo scanResult = null;
        try {
            // Filters on branchId and user, orders by scanTime descending, and takes the newest
            // row.
            scanResult = CloudDbManager.getInstance().getDefaultDb().selector(ScanResultVo.class)
                                        .where("branchId", "!=", "").and("branchId", "!=", null).and("userId", "=", userId)
                                        .orderBy("scanTime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return scanResult;
    }

    /**
     * 查询用户扫码购数据
     *
     * @param context Context对象
     * @param userId  用户ID
     * @return         扫码购数据对象集合
     */
    public List<ScanResultVo> queryResultsByUser(Context context, String userId) {

        List<ScanResultVo> scanResults = null;
        try {
            // Newest scan first, matching the order ScanResultActivity shows.
            scanResults = CloudDbManager.getInstance().getDefaultDb().selector(ScanResultVo.class)
                                            .where("userId", "=", userId).orderBy("scanTime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return scanResults;
    }
}
