/*
 * Keeps a per-user shopping cart in a local xUtils database reached through CloudDbManager, with
 * one CartProductVo row per product and one CartStoreVo row per store. Product saves reuse the id
 * of an existing row for the same store and product, write the product, then rebuild the store row
 * from the store details carried on the product through syncStore and saveStore. Removing the last
 * product of a store also deletes its store row. Lookups and deletes filter by the user id from
 * UserDataProvider, and changeUser moves rows saved with an empty user id to a given user and
 * drops duplicates. Changes are announced by an "actionCartNum" dispatch on CallbackRegistry and
 * two preference flags.
 */
package com.talmerix.vicinity.commonlibrary.servestorehelper.cart;

import android.content.Context;
import android.text.TextUtils;

import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartStoreVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Lazily created singleton with no instance fields, so all cart state lives in the database and in
 * preferences rather than in this object.
 */
public class ServeCartManager {

    /** 购物车管理 */
    private static ServeCartManager instance = null;
    
    public static ServeCartManager getInstance() {
        if (instance == null) {
            instance = new ServeCartManager();
        }
        return instance;
    }

    /**
     * Flags passed through syncStore into saveStore, where the given flag is compared with
     * updateFlag to choose between saving in place and deleting then inserting.
     */
    public static String addFlag = "";
    public static String updateFlag = "";
    /**
     * These two copy the flag values once, when the class loads; reassigning addFlag or updateFlag
     * later does not change them.
     */
    public static String STORE_SAVE_MODE = addFlag;
    public static String UPDATE_STATUS = updateFlag;

    /**
     * 根据店铺id获取
     * @param context
     * @param storeId 店铺id
     * @return
     */
    public CartStoreVo getCartStore(Context context, String storeId) {
        // Finds the store row for this store and the current user; returns null both when no row
        // exists and when the query throws, because DbException is only logged.
        UserDataProvider provider = new UserDataProvider(context);
        String userId = provider.getUserId();
        CartStoreVo cartStoreVo = null;
        try {
            cartStoreVo = CloudDbManager.getInstance().getDb().selector(CartStoreVo.class).where("storeId", "=", storeId).and("userId", "=", userId)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cartStoreVo;
    }

    /**
     * 根据店铺id和商品Id获取
     * @param context
     * @param storeId 店铺id
     * @param productId 商品id
     * @return
     */
    public CartProductVo getCartProduct(Context context, String storeId, String productId) {
        // Store, product and current user must all match, so the same product under another store
        // or another user is a separate row; null on no match or on a database error.
        UserDataProvider provider = new UserDataProvider(context);
        String userId = provider.getUserId();
        CartProductVo cartProductVo = null;
        try {
            cartProductVo = CloudDbManager.getInstance().getDb().selector(CartProductVo.class).where("storeId", "=", storeId).and("productId", "=", productId)
                    .and("userId", "=", userId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cartProductVo;
    }

    /**
     * 保存商品
     * @param context
     * @param cartProductVo 购物车商品
     */
    public void saveCartProduct(Context context, CartProductVo cartProductVo) {
        try {
            // An id of zero or less means the object has no row yet; copying the id of the
            // existing row for the same store and product makes saveOrUpdate overwrite that row
            // instead of inserting a second one. Example: a new object for product P in store S
            // with id 0, while row 12 already holds S and P, is written as row 12.
            if (cartProductVo.get_id() <= 0) {
                // 如果id不为0，不需要判断是否存在
                CartProductVo tempCartProductVo = this.getCartProduct(context, cartProductVo.getStoreId(), cartProductVo.getProductId());
                if (tempCartProductVo != null) {
                    cartProductVo.set_id(tempCartProductVo.get_id());
                }
            }

            // The product is written before syncStore so the store row is rebuilt from the values
            // just saved, and notifyCartChanged runs after both writes; if saveOrUpdate throws,
            // neither the store sync nor the notification happens.
            CloudDbManager.getInstance().getDb().saveOrUpdate(cartProductVo);
            // 同步店铺缓存中cartStore
            this.syncStore(context, cartProductVo,addFlag);
            this.notifyCartChanged(context);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存商品
     * @param context
     * @param cartProductVo 购物车商品
     */
    public void saveCartProductUpdate(Context context, CartProductVo cartProductVo) {
        // Same steps as saveCartProduct; the only difference is that updateFlag goes to syncStore,
        // so saveStore keeps the store row and calls saveOrUpdate on it instead of deleting and
        // re-inserting it.
        try {
            if (cartProductVo.get_id() <= 0) {
                // 如果id不为0，不需要判断是否存在
                CartProductVo tempCartProductVo = this.getCartProduct(context, cartProductVo.getStoreId(), cartProductVo.getProductId());
                if (tempCartProductVo != null) {
                    cartProductVo.set_id(tempCartProductVo.get_id());
                }
            }

            CloudDbManager.getInstance().getDb().saveOrUpdate(cartProductVo);
            // 同步店铺缓存中cartStore
            this.syncStore(context, cartProductVo,updateFlag);
            this.notifyCartChanged(context);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 同步店铺到数据库
     * @param context
     * @param cartProductVo 购物车商品
     */
    private void syncStore(Context context,CartProductVo cartProductVo,String updateFlag){
        // Starting from the existing store row keeps its id; a new object is used when the store
        // is not yet in the cart. Every field set below is then overwritten from the product, so
        // the product saved last decides the store's name, prices and status.
        CartStoreVo tempCartStoreVo = this.getCartStore(context, cartProductVo.getStoreId());
        if (tempCartStoreVo == null) {
            tempCartStoreVo = new CartStoreVo();
        }

        // The store row takes its user from the product, while getCartStore above looked the row
        // up with the provider's current user.
        tempCartStoreVo.setUserId(cartProductVo.getUserId());
        tempCartStoreVo.setStoreId(cartProductVo.getStoreId());
        tempCartStoreVo.setStoreName(cartProductVo.getStoreName());
        tempCartStoreVo.setStoreType(cartProductVo.getStoreType());
        tempCartStoreVo.setBranchesType(cartProductVo.getBranchesType());
        tempCartStoreVo.setBranchesName(cartProductVo.getBranchesName());
        // The product's shopStatus becomes the store status that saveStore checks against "3".
        tempCartStoreVo.setStoreStatus(cartProductVo.getShopStatus());
        tempCartStoreVo.setRestOrder(cartProductVo.getRestOrder());
        tempCartStoreVo.setStoreLogoUrl(cartProductVo.getStoreLogoUrl());
        tempCartStoreVo.setAddSendPrice(cartProductVo.getAddSendPrice());
        tempCartStoreVo.setFullPrice(cartProductVo.getFullPrice());
        tempCartStoreVo.setSendPrice(cartProductVo.getSendPrice());
        tempCartStoreVo.setHasFullPrice(cartProductVo.getHasFullPrice());
        tempCartStoreVo.setCanConfirmOrder(cartProductVo.getCanConfirmOrder());
        tempCartStoreVo.setHasSendPrice(cartProductVo.getHasSendPrice());
        tempCartStoreVo.setStartCharge(cartProductVo.getStartCharge());
        tempCartStoreVo.setCityName(cartProductVo.getCityName());
        tempCartStoreVo.setServerColumnId(cartProductVo.getServerColumnId());
        tempCartStoreVo.setServerColumnName(cartProductVo.getServerColumnName());
        this.saveStore(context, tempCartStoreVo,updateFlag);
    }
    
    /**
     * 保存店铺
     * @param context
     * @param cartStoreVo 购物车店铺
     */
    public void saveStore(Context context, CartStoreVo cartStoreVo,String updateFlag) {
        try {
            // With updateFlag the row is saved in place; with any other flag every row for this
            // store and the current user is deleted first and the object is then inserted with
            // save.
            if (ServeCartManager.updateFlag.equals(updateFlag)) {
                CloudDbManager.getInstance().getDb().saveOrUpdate(cartStoreVo);
            } else {
                this.removeStore(context, cartStoreVo.getStoreId());
                CloudDbManager.getInstance().getDb().save(cartStoreVo);
            }
            // When the saved store status is "3", each product of that store for the current user
            // gets product status "3" and is saved; getTotalBuyNum counts only status "0", so
            // those products drop out of the cart total. The notification here is sent before the
            // products are updated.
            if ("3".equals(cartStoreVo.getStoreStatus())) {
                this.notifyCartChanged(context);
                List<CartProductVo> products = this.getProductsByStore(context, cartStoreVo.getStoreId());
                if (products != null) {
                    for (CartProductVo cartProductVo : products) {
                        cartProductVo.setProductStatus("3");
                        // Dispatched once per product inside the loop, so a store with no products
                        // sends no "actionStoreClose" event.
                        CallbackRegistry.getInstance().dispatch(null, "actionStoreClose");
                        CloudDbManager.getInstance().getDb().saveOrUpdate(cartProductVo);
                    }                   
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知购物车数量变化，并通知刷新
     * @param context
     */
    private void notifyCartChanged(Context context) {
        // Each cart change sends the cart-count event and sets both refresh flags to true; nothing
        // in this class resets them.
        CallbackRegistry.getInstance().dispatch(null, "actionCartNum");
        PreferencesUtils.putBoolean(context, "isRefreshServeCartNum", true);
        PreferencesUtils.putBoolean(context, "isRefreshRecommondNum", true);
    }

    /**
     * 移除商品
     * @param context
     */
    public void removeProduct(Context context, String productId, String storeId) {
        UserDataProvider provider = new UserDataProvider(context);
        String userId = provider.getUserId();
        try {
            // Deletes only this user's row for the product in this store, then deletes the store
            // row once the store has no products left; a null result from getProductsByStore is
            // treated the same as an empty store.
            CloudDbManager.getInstance().getDb().delete(CartProductVo.class, WhereBuilder.b("productId", "=", productId).and("storeId", "=", storeId).and("userId", "=", userId));
            List<CartProductVo> products = this.getProductsByStore(context, storeId);
            if (products == null || products.size() == 0) {
                this.removeStore(context, storeId);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Outside the try block, so the notification is sent even when a delete fails.
        this.notifyCartChanged(context);
    }

    /**
     * 移除店铺
     * @param context
     */
    public void removeStore(Context context, String storeId) {
        // Deletes the store row only; the store's product rows are left as they are.
        UserDataProvider provider = new UserDataProvider(context);
        String userId = provider.getUserId();
        try {
            CloudDbManager.getInstance().getDb().delete(CartStoreVo.class, WhereBuilder.b("storeId", "=", storeId).and("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the total quantity in the current user's cart across all stores.
     */
    public int getTotalBuyNum(Context context){
        UserDataProvider provider = new UserDataProvider(context);
        provider.getUserId();
        List<CartProductVo> cartProducts = this.getProducts(context);
        int cartNum = 0;
        if (cartProducts != null) {
            for (int i = 0 ; i <  cartProducts.size() ; i++) {
                // Only products with status "0" count. Example: buyNum 2 with status "0", 5 with
                // status "3" and 1 with status "0" give 3. A null list from a failed query gives
                // 0.
                if ("0".equals(cartProducts.get(i).getProductStatus())) {
                    cartNum += cartProducts.get(i).getBuyNum();
                }
            }
        }
        return cartNum;
    }

    /**
     * 获取店铺
     * @param context
     * @return
     */
    public List<CartStoreVo> getStores(Context context) {
        // All store rows of the current user; null if the query throws.
        UserDataProvider provider = new UserDataProvider(context);
        String userId = provider.getUserId();
        List<CartStoreVo> list = null;
        try {
            list = CloudDbManager.getInstance().getDb().selector(CartStoreVo.class).where("userId", "=", userId).orderBy("", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void changeUser(String newUserId, Context context) {
        
        boolean isProductChanged=false;
        // Nothing happens when the new id is null or empty.
        if(!TextUtils.isEmpty(newUserId) ){
            KeyValue kv = new KeyValue("userId", newUserId);
            try {
                // Store rows saved with an empty user id are given the new user id first, so they
                // join any rows that user already has.
                CloudDbManager.getInstance().getDb().update(CartStoreVo.class, WhereBuilder.b("userId", "=", ""), kv);

                //判断重复storeId
                Map<String,String> storeMap=new HashMap<String,String>();
                // After that merge a store can appear twice; the first row for each storeId in
                // query order is kept and later ones are deleted. Example: rows A (store 7), B
                // (store 9), C (store 7) leave A and B.
                List<CartStoreVo> stores = CloudDbManager.getInstance().getDb().selector(CartStoreVo.class).where("userId", "=", newUserId).orderBy("", true).findAll();
                if (stores != null) {
                
                    for(CartStoreVo store : stores){
                        String storeId=store.getStoreId();
                        if(storeMap.containsKey(storeId)){
                            CloudDbManager.getInstance().getDb().delete(store);
                        }else{
                            storeMap.put(storeId,storeId);
                        }
                    }
                }


                // Product rows are merged the same way, but duplicates are found by productId
                // alone, so equal productIds under two different stores also count as duplicates
                // and the later row is deleted.
                CloudDbManager.getInstance().getDb().update(CartProductVo.class, WhereBuilder.b("userId", "=", ""), kv);

                //判断重复productId
                Map<String,String> productMap=new HashMap<String,String>();
                List<CartProductVo> products = CloudDbManager.getInstance().getDb().selector(CartProductVo.class).where("userId", "=", newUserId).orderBy("", true).findAll();
                if (products != null) {
                
                    for(CartProductVo product : products){
                        String productId=product.getProductId();
                        if(productMap.containsKey(productId)){
                            CloudDbManager.getInstance().getDb().deleteById(CartProductVo.class, product.get_id());
                            isProductChanged=true;
                        }else{
                            productMap.put(productId,productId);
                        }
                    }
                }
                
                // Only deleted product rows trigger a notification; the reassignments and store
                // deletions on their own do not.
                if(isProductChanged){
                    this.notifyCartChanged(context);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 获取商品
     * @param context
     * @return
     */
    public List<CartProductVo> getProducts(Context context) {
        UserDataProvider provider = new UserDataProvider(context);
        String userId = provider.getUserId();
        // A null user id becomes an empty string, so when the provider has no user id this returns
        // the rows saved with an empty user id, the same rows changeUser later reassigns.
        userId = userId==null ? "" : userId;
        List<CartProductVo> list = null;
        try {
            list = CloudDbManager.getInstance().getDb().selector(CartProductVo.class).where("userId", "=", userId).orderBy("", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据店铺id和isPrivliege获取商品
     * @param context
     * @return
     */
    public List<CartProductVo> getProductsByPrivilege(Context context, String storeId, String isPrivliege) {
        UserDataProvider provider = new UserDataProvider(context);
        String userId = provider.getUserId();
        List<CartProductVo> list = null;
        try {
            // Matches store, current user and the given isPrivliege value exactly; null on a
            // database error.
            list = CloudDbManager.getInstance().getDb().selector(CartProductVo.class)
                    .where("storeId", "=", storeId).and("userId", "=", userId).and("isPrivliege", "=", isPrivliege).orderBy("", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 根据店铺id获取商品
     * @param context
     * @return
     */
    public List<CartProductVo> getProductsByStore(Context context, String storeId) {
        UserDataProvider provider = new UserDataProvider(context);
        String userId = provider.getUserId();
        List<CartProductVo> list = null;
        try {
            // Used by saveStore and removeProduct to find a store's products for the current user;
            // null on a database error.
            list = CloudDbManager.getInstance().getDb().selector(CartProductVo.class).where("storeId", "=", storeId).and("userId", "=", userId).orderBy("", true)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * This and the methods below only delegate to the methods above and add no behavior of their
     * own.
     */
    public CartStoreVo getStore(Context context, String storeId) {
        return getCartStore(context, storeId);
    }

    public CartStoreVo queryStore(Context context, String storeId) {
        return getCartStore(context, storeId);
    }

    public List<CartStoreVo> queryStoreList(Context context) {
        return getStores(context);
    }

    public void updateStore(Context context, CartStoreVo cartStoreVo, String updateFlag) {
        saveStore(context, cartStoreVo, updateFlag);
    }

    public void deleteStore(Context context, String storeId) {
        removeStore(context, storeId);
    }

    public CartProductVo getProduct(Context context, String storeId, String productId) {
        return getCartProduct(context, storeId, productId);
    }

    public CartProductVo queryProduct(Context context, String storeId, String productId) {
        return getCartProduct(context, storeId, productId);
    }

    public void saveProduct(Context context, CartProductVo cartProductVo) {
        saveCartProduct(context, cartProductVo);
    }

    public void updateProduct(Context context, CartProductVo cartProductVo) {
        saveCartProductUpdate(context, cartProductVo);
    }

    public void deleteProduct(Context context, String productId, String storeId) {
        removeProduct(context, productId, storeId);
    }

    public void removeFromCart(Context context, String productId, String storeId) {
        removeProduct(context, productId, storeId);
    }

    public void removeGoods(Context context, String productId, String storeId) {
        removeProduct(context, productId, storeId);
    }

    public List<CartProductVo> getCartProducts(Context context) {
        return getProducts(context);
    }

    public List<CartProductVo> getCartProducts(Context context, String storeId) {
        return getProductsByStore(context, storeId);
    }

    public List<CartProductVo> queryProductList(Context context, String storeId) {
        return getProductsByStore(context, storeId);
    }

    public List<CartProductVo> queryProducts(Context context, String storeId, String isPrivliege) {
        return getProductsByPrivilege(context, storeId, isPrivliege);
    }

    public int getCartNum(Context context) {
        return getTotalBuyNum(context);
    }

    public int getCartCount(Context context) {
        return getTotalBuyNum(context);
    }

    /**
     * Same as changeUser, including doing nothing for an empty or null id.
     */
    public void initCart(String newUserId, Context context) {
        changeUser(newUserId, context);
    }

}
