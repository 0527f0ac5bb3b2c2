/*
 * Reads and writes the signed-in user's data and related settings through the ContentResolver,
 * using three content URIs: User for account fields, MyConfig for shop and share configuration,
 * and DefaultProperty for community and room fields. Each getter queries one column ordered by
 * _index and returns the value from the last row, or a default when there are no rows. Login flows
 * call saveUser or saveUserAndNotify to insert the account row, and notifyLoginSuccess then sends
 * named events through CallbackRegistry. clearUser and clearMyConfig delete their tables' rows.
 * isLoggedIn needs both userId and token to have been saved.
 */
package com.obveza.store.seller.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.obveza.store.seller.login.activity.LoginActivity;
import com.obveza.store.seller.login.vo.UserInfoVo;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.vo.DefaultProperty;
import com.talmerix.vicinity.commonlibrary.vo.MyConfig;
import com.talmerix.vicinity.commonlibrary.vo.User;

public class UserDataManager {

    /**
     * Created lazily by getInstance and kept afterwards, so the Context given on the first call is
     * the one every later call uses; later Context arguments are ignored.
     */
    private static UserDataManager instance;

    private Context context;

    /**
     * The constructor is public, so an instance built directly is separate from the one
     * getInstance returns.
     */
    public UserDataManager(Context cx) {
        this.context = cx;
    }

    public static UserDataManager getInstance(Context cx) {
        if (instance == null) {
            instance = new UserDataManager(cx);
        }
        return instance;
    }

    /**
     * Walks every returned row and keeps the last token, so if several user rows exist, the one
     * sorted last by _index wins. A null cursor or an empty table gives an empty string.
     */
    public String getToken() {
        String mToken = "";
        Cursor cur = context.getContentResolver().query(User.USER_CONTENT_URI, new String[] {"token"}, null,
                null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                mToken = cur.getString(cur.getColumnIndexOrThrow("token"));
            }
            cur.close();
        }
        return mToken;
    }

    /**
     * Follows the same last-row rule as getToken; together the two decide isLoggedIn.
     */
    public String getUserId() {
        String mUserId = "";
        Cursor cur = context.getContentResolver().query(User.USER_CONTENT_URI, new String[] {"userId"}, null,
                null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                mUserId = cur.getString(cur.getColumnIndexOrThrow("userId"));
            }
            cur.close();
        }
        return mUserId;
    }

    public String getPhone() {
        String phone = "";
        Cursor cur = context.getContentResolver().query(User.USER_CONTENT_URI, new String[] {"phone"}, null,
                null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                phone = cur.getString(cur.getColumnIndexOrThrow("phone"));
            }
            cur.close();
        }
        return phone;
    }

    /**
     * Passes a null selection, so the update targets all user rows; no insert is issued here.
     */
    public void setPhone(String phone) {
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        context.getContentResolver().update(User.USER_CONTENT_URI, values, null, null);
    }

    public String getLoginName() {
        String loginName = "";
        Cursor cur = context.getContentResolver().query(User.USER_CONTENT_URI, new String[] {"loginName"},
                null, null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                loginName = cur.getString(cur.getColumnIndexOrThrow("loginName"));
            }
            cur.close();
        }
        return loginName;
    }

    public String getNickName() {
        String nickName = "";
        Cursor cur = context.getContentResolver().query(User.USER_CONTENT_URI, new String[] {"nickName"}, null,
                null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                nickName = cur.getString(cur.getColumnIndexOrThrow("nickName"));
            }
            cur.close();
        }
        return nickName;
    }

    /**
     * Updates nickName on all user rows and dispatches no event, unlike updateUserInfo.
     */
    public void setNickName(String nickName) {
        ContentValues values = new ContentValues();
        values.put("nickName", nickName);
        context.getContentResolver().update(User.USER_CONTENT_URI, values, null, null);
    }

    public String getInvitationCode() {
        String invitationCode = "";
        Cursor cur = context.getContentResolver().query(User.USER_CONTENT_URI, new String[] {"invitationCode"},
                null, null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                invitationCode = cur.getString(cur.getColumnIndexOrThrow("invitationCode"));
            }
            cur.close();
        }
        return invitationCode;
    }

    /**
     * Unlike most getters here, a null column value is skipped instead of copied, so the result
     * stays the empty string when the stored activityId is null.
     */
    public String getActivityId() {
        String activityId = "";
        Cursor cur = context.getContentResolver().query(MyConfig.MY_CONFIG_CONTENT_URI,
                new String[] {"activityId"}, null,
                null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                String ac = cur.getString(cur.getColumnIndexOrThrow("activityId"));
                if (ac != null) {
                    activityId = ac;
                }
            }
            cur.close();
        }
        return activityId;
    }

    /**
     * picServerUrl and picUrl are stored and read separately; nothing in this class joins them.
     */
    public String getPicServerUrl() {
        String picServerUrl = "";
        Cursor cur = context.getContentResolver().query(User.USER_CONTENT_URI, new String[] {"picServerUrl"},
                null, null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                picServerUrl = cur.getString(cur.getColumnIndexOrThrow("picServerUrl"));
            }
            cur.close();
        }
        return picServerUrl;
    }

    public String getPicUrl() {
        String picUrl = "";
        Cursor cur = context.getContentResolver().query(User.USER_CONTENT_URI, new String[] {"picUrl"}, null,
                null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                picUrl = cur.getString(cur.getColumnIndexOrThrow("picUrl"));
            }
            cur.close();
        }
        return picUrl;
    }

    /**
     * Updates picUrl only, on all user rows, without dispatching any event.
     */
    public void setPicUrl(String picUrl) {
        ContentValues values = new ContentValues();
        values.put("picUrl", picUrl);
        context.getContentResolver().update(User.USER_CONTENT_URI, values, null, null);
    }

    /**
     * Inserts a new row and deletes nothing, so earlier user rows remain, and the getters report
     * whichever row sorts last by _index. The profession column takes getPropNotice's value, which
     * getProfession reads back.
     */
    public void saveUser(UserInfoVo userInfoVo) {
        ContentValues values = new ContentValues();
        values.put("token", userInfoVo.getToken());
        values.put("userId", userInfoVo.getId());
        values.put("loginName", userInfoVo.getLoginName());
        values.put("nickName", userInfoVo.getNickName());
        values.put("picServerUrl", userInfoVo.getPicServerUrl());
        values.put("picUrl", userInfoVo.getUserPicUrl());
        values.put("phone", userInfoVo.getPhone());
        values.put("sysNotice", userInfoVo.getSysNotice());
        values.put("profession", userInfoVo.getPropNotice());
        values.put("invitationCode", userInfoVo.getInvitationCode());
        context.getContentResolver().insert(User.USER_CONTENT_URI, values);
    }
    
    /**
     * Deletes every user row. Afterwards isLoggedIn returns false, because getUserId and getToken
     * both fall back to empty strings.
     */
    public void clearUser() {
        context.getContentResolver().delete(User.USER_CONTENT_URI, null, null);
    }

    /**
     * The row is stored before notifyLoginSuccess runs, so the data is already saved when the
     * login events are dispatched.
     */
    public void saveUserAndNotify(UserInfoVo userInfoVo) {
        saveUser(userInfoVo);
        notifyLoginSuccess(userInfoVo);
    }

    /**
     * Only the exact string 1 counts; null, 0 or any other value gives false.
     */
    private boolean isOneLogin(UserInfoVo userInfoVo) {
        return "1".equals(userInfoVo.getIsOneLogin());
    }

    /**
     * Dispatches six named events with null payloads in a fixed order. Next comes the registration
     * coupon event, only when isOneLogin is 1, and last the login-success event via
     * LoginEventSender. A null userInfoVo throws at the isOneLogin check, after the six events
     * have already gone out.
     */
    public void notifyLoginSuccess(UserInfoVo userInfoVo) {
        CallbackRegistry.getInstance().dispatch(null, "startSellerService");
        CallbackRegistry.getInstance().dispatch(null, "initCameraLoginInfo");
        CallbackRegistry.getInstance().dispatch(null, "loginSuccess");
        CallbackRegistry.getInstance().dispatch(null, "loadIntegral");
        CallbackRegistry.getInstance().dispatch(null, "getUnreadMsgNum");
        CallbackRegistry.getInstance().dispatch(null, "getUserInfo");
        if (isOneLogin(userInfoVo)) {
            showCouponDialog();
        }

        // 发送登录成功通知
        LoginEventSender.postLoginSuccessEvent();
    }

    /**
     * Dispatches the coupon-dialog event on its own, without the other login events.
     */
    public void showCouponDialog() {
        CallbackRegistry.getInstance().dispatch(null, "actionShowCouponDialogByRegister");
    }

    /**
     * Only picUrl and nickName are written, but the full notifyLoginSuccess sequence runs
     * afterwards. A profile refresh therefore re-sends every login event and shows the coupon
     * dialog again when isOneLogin is 1.
     */
    public void updateUserInfo(UserInfoVo userInfoVo) {
        ContentValues values = new ContentValues();
        values.put("picUrl", userInfoVo.getUserPicUrl());
        values.put("nickName", userInfoVo.getNickName());
        context.getContentResolver().update(User.USER_CONTENT_URI, values, null, null);

        notifyLoginSuccess(userInfoVo);
    }

    /**
     * Reads from the DefaultProperty table rather than the user table, with the same last-row
     * rule.
     */
    public String getSmallCommunityId() {
        String smallCommunityId = "";
        Cursor cur = context.getContentResolver().query(DefaultProperty.DEFAULTPROPERTY_CONTENT_URI,
                new String[] {"smallCommunityId"}, null, null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                smallCommunityId = cur
                        .getString(cur.getColumnIndexOrThrow("smallCommunityId"));
            }
            cur.close();
        }
        return smallCommunityId;
    }

    public String getEmptyString() {
        return "";
    }

    /**
     * 获取系统公告
     * 
     * @return 系统公告详情
     */
    public String getSysNotice() {
        String sysNotice = "";
        Cursor cur = context.getContentResolver().query(User.USER_CONTENT_URI, new String[] {"sysNotice"},
                null, null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                sysNotice = cur.getString(cur.getColumnIndexOrThrow("sysNotice"));
            }
            cur.close();
        }
        return sysNotice;
    }

    /**
     * 获取 profession 字段中保存的公告
     * 
     * @return 公告详情
     */
    public String getProfession() {
        String profession = "";
        Cursor cur = context.getContentResolver().query(User.USER_CONTENT_URI, new String[] {"profession"},
                null, null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                profession = cur.getString(cur.getColumnIndexOrThrow("profession"));
            }
            cur.close();
        }
        return profession;
    }

    /**
     * 保存系统公告和 profession 字段中的公告
     * 
     * @param sysNotice
     *            系统公告详情
     * @param profession
     *            profession 字段中的公告详情
     */
    public void saveSysNoticeAndProfession(String sysNotice, String profession) {
        // Overwrites both notice columns on all user rows in one update, storing each value
        // exactly as given.
        ContentValues values = new ContentValues();
        values.put("sysNotice", sysNotice);
        values.put("profession", profession);
        context.getContentResolver().update(User.USER_CONTENT_URI, values, null, null);
    }

    /**
     * Runs two separate queries; a null or empty value in either column means not logged in.
     */
    public boolean isLoggedIn() {
        String userId = getUserId();
        String ticket = getToken();
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(ticket);
    }

    /**
     * Starts LoginActivity with the Context passed in, which shadows the stored field.
     */
    public void goToLogin(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public String getSmallCommunityName() {
        String smallCommunityName = "";
        Cursor cur = context.getContentResolver().query(DefaultProperty.DEFAULTPROPERTY_CONTENT_URI,
                new String[] {"smallCommunityName"}, null, null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                smallCommunityName = cur.getString(
                        cur.getColumnIndexOrThrow("smallCommunityName"));
            }
            cur.close();
        }
        return smallCommunityName;
    }

    public String getRoomId() {
        String roomId = "";
        Cursor cur = context.getContentResolver().query(DefaultProperty.DEFAULTPROPERTY_CONTENT_URI,
                new String[] {"roomId"}, null, null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                roomId = cur.getString(cur.getColumnIndexOrThrow("roomId"));
            }
            cur.close();
        }
        return roomId;
    }

    public String getRoomName() {
        String roomName = "";
        Cursor cur = context.getContentResolver().query(DefaultProperty.DEFAULTPROPERTY_CONTENT_URI,
                new String[] {"roomName"}, null, null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                roomName = cur.getString(cur.getColumnIndexOrThrow("roomName"));
            }
            cur.close();
        }
        return roomName;
    }
    
    /**
     * Defaults to 0 rather than an empty string, and null column values are skipped, so a missing
     * row and a null value both yield 0.
     */
    public String getHasSharePresents() {
        String hasSharePresents = "0";
        Cursor cur = context.getContentResolver().query(MyConfig.MY_CONFIG_CONTENT_URI,
                new String[] {"hasSharePresents"}, null, null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                String val = cur.getString(cur.getColumnIndexOrThrow("hasSharePresents"));
                if (val != null) {
                    hasSharePresents = val;
                }
            }
            cur.close();
        }
        return hasSharePresents;
    }

    /**
     * Any exception from the delete is printed and swallowed, so callers get no signal of failure.
     */
    public void clearMyConfig() {
        try {
            context.getContentResolver().delete(MyConfig.MY_CONFIG_CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getActivityId, this skips null values and keeps the empty default.
     */
    public String getShareUrl() {
        String shareUrl = "";
        Cursor cur = context.getContentResolver().query(MyConfig.MY_CONFIG_CONTENT_URI,
                new String[] {"shareUrl"}, null,
                null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                String ac = cur.getString(cur.getColumnIndexOrThrow("shareUrl"));
                if (ac != null) {
                    shareUrl = ac;
                }
            }
            cur.close();
        }
        return shareUrl;
    }
    
    public void saveMyConfig(String hasSharePresents, String shareUrl, String activityId) {
        // Deleting first keeps the config table to a single row. Values set earlier through
        // setShopId or setData1 are read before the delete and carried into the new row.
        String shopId = getShopId();
        String data1 = getData1();
        context.getContentResolver().delete(MyConfig.MY_CONFIG_CONTENT_URI, null, null);
        
        ContentValues values = new ContentValues();
        values.put("shopId", shopId);
        values.put("data1", data1);
        values.put("hasSharePresents", hasSharePresents);
        values.put("shareUrl", shareUrl);
        values.put("activityId", activityId);
        context.getContentResolver().insert(MyConfig.MY_CONFIG_CONTENT_URI, values);
    }
    
    public void setShopId(String shopId) {
        ContentValues values = new ContentValues();
        values.put("shopId", shopId);
        // Updates every config row; a later saveMyConfig carries this column into the new row.
        context.getContentResolver().update(MyConfig.MY_CONFIG_CONTENT_URI, values, null, null);
    }
    
    /**
     * The last config row wins; saveMyConfig calls this before its delete so the value is carried
     * over.
     */
    public String getShopId() {
        String shopId = "";
        Cursor cur = context.getContentResolver().query(MyConfig.MY_CONFIG_CONTENT_URI,
                new String[] {"shopId"}, null,
                null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                shopId = cur.getString(cur.getColumnIndexOrThrow("shopId"));
            }
            cur.close();
        }
        return shopId;
    }
    /**
     * Works like setShopId: it updates all config rows and issues no insert, and saveMyConfig
     * copies the value into its new row.
     */
    public void setData1(String val) {
        ContentValues values = new ContentValues();
        values.put("data1", val);
        context.getContentResolver().update(MyConfig.MY_CONFIG_CONTENT_URI, values, null, null);
    }
    
    public String getData1() {
        String val = "";
        Cursor cur = context.getContentResolver().query(MyConfig.MY_CONFIG_CONTENT_URI,
                new String[] {"data1"}, null,
                null, "_index");
        if (cur != null) {
            while (cur.moveToNext()) {
                val = cur.getString(cur.getColumnIndexOrThrow("data1"));
            }
            cur.close();
        }
        return val;
    }
}
