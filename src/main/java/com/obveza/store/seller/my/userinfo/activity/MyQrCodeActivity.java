/*
 * Shows the signed-in user's QR card as a centred window. onCreate inflates the layout, makes the
 * window screen-wide with 48 px side padding, and sets the content view. initViews then reads the
 * cached profile from UserDataManager and builds the QR payload from the user and room IDs. It
 * fills the nickname, property, identity, invite-code and avatar views and draws the encoded QR
 * bitmap. A click on the root view whose id is ll_qr_code_dialog finishes the activity with a
 * bottom slide animation.
 */
package com.obveza.store.seller.my.userinfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.common.util.UserDataManager;
import com.talmerix.vicinity.res.R;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.zxing.QrCodeEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: MyQrCodeActivity.java
 * </p>
 * * <p>
 * Description: 展示二维码窗口
 * </p>
 */
public class MyQrCodeActivity extends Activity {
    /**
     * 用户ID
     */
    private String userId;
    
    /**
     * 房间ID
     */
    private String roomId;
    
    /**
     * 昵称
     */
    private String nickName;
    
    /**
     * 小区名字
     */
    private String estateName;
    
    /**
     * 楼号门牌号
     */
    private String roomName;
    
    /**
     * 扫描码图片
     */
    private ImageView scanCodeImage;
    
    /**
     * 头像
     */
    private ImageView headImage;
    
    /**
     * 昵称TV
     */
    private TextView nickNameText;
    
    /**
     * 小区名称和楼号门牌号TV
     */
    private TextView propertyText;
    
    /**
     * 身份TV
     */
    private TextView identityText;
    
    /**
     * 邀请码TV
     */
    private TextView inviteCodeText;
    
    /**
     * 邀请码
     */
    private String inviteCode;
    /**
     * 主窗口的根布局
     */
    private View rootView;
    
    /**
     * 账号
     */
    private String accountName;
    
    /**
     * 二维码内容
     */
    private String qrContent;
    
    /**
     * 用户头像
     */
    private String headUrl;
    
    /**
     * 图片服务器地址
     */
    private String imageHost;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 通过LayoutInflater获取主窗口的布局文件
        rootView = getLayoutInflater().inflate(R.layout.my_userinfo_activity_qr, null);
        
        Window window = getWindow();
        // The 48 px left and right padding on the decor view insets the card, while the window
        // itself is sized to the full screen width below.
        window.getDecorView().setPadding(48, 0, 48, 0);
        
        WindowManager.LayoutParams lp = window.getAttributes();
        // getScreenWidth returns the default display's width in pixels, for example 1080 on a
        // 1080-wide screen.
        lp.width = getScreenWidth();
        
        window.setGravity(Gravity.CENTER);
        
        // This must run before initViews, because findViewById only searches the content view and
        // would return null for every widget if called earlier.
        setContentView(rootView);
        
        initViews();
        initData();
    }
    
    /**
     * The profile fields are read before buildQrContent because it serialises userId and roomId
     * from these fields; reordering would put nulls into the QR payload.
     */
    public void initViews() {
        UserDataManager userData = new UserDataManager(this);
        userId = userData.getUserId();
        roomId = userData.getRoomId();
        nickName = userData.getNickName();
        accountName = userData.getLoginName();
        estateName = userData.getSmallCommunityName();
        roomName = userData.getRoomName();
        imageHost = userData.getPicServerUrl();
        headUrl = userData.getPicUrl();
        inviteCode = userData.getInvitationCode();
        
        // 需要展示的内容
        qrContent = buildQrContent();
        
        scanCodeImage = (ImageView)findViewById(R.id.my_fragment_window_scan_code);
        headImage = (ImageView)findViewById(R.id.my_fragment_window_head);
        nickNameText = (TextView)findViewById(R.id.my_fragment_window_nick_name_tv);
        propertyText = (TextView)findViewById(R.id.my_fragment_window_property_tv);
        identityText = (TextView)findViewById(R.id.my_fragment_window_tv_identity);
        inviteCodeText = (TextView)findViewById(R.id.tv_invite_code);
        
        // An empty nickname falls back to the login name, so the name line is never left blank
        // while a login name exists.
        if (!CommonUtils.isEmptyText(nickName)) {
            nickNameText.setText(nickName);
        } else {
            nickNameText.setText(accountName);
        }
        // With both names present they are joined without a separator (estate "Park" and room
        // "3-101" give "Park3-101"). With the estate missing, the room is shown alone. With the
        // room missing, str_no_room is shown even if an estate is known.
        if (CommonUtils.isEmptyText(roomName) || CommonUtils.isEmptyText(estateName)) {
            if (!CommonUtils.isEmptyText(roomName)) {
                propertyText.setText(roomName);
            } else {
                propertyText.setText(getString(R.string.str_no_room));
            }
        } else {
            propertyText.setText(String.format("%s%s", estateName, roomName));
        }
        
        // The identity label is visible only when both a user ID and a room ID are stored.
        if (CommonUtils.isEmptyText(userId) || CommonUtils.isEmptyText(roomId)) {
            identityText.setVisibility(View.GONE);
        } else {
            identityText.setVisibility(View.VISIBLE);
        }
        
        if (!CommonUtils.isEmptyText(inviteCode)) {
            inviteCodeText.setVisibility(View.VISIBLE);
            // The code is substituted into the str_invitation_code format resource rather than
            // shown bare.
            inviteCodeText.setText(getString(R.string.str_invitation_code, inviteCode));
        } else {
            inviteCodeText.setVisibility(View.GONE);
        }
        
        if (!CommonUtils.isEmptyText(headUrl)) {
            // Any value without the substring "http" is treated as a path relative to imageHost.
            // It is turned into a 150×150 thumbnail URL with "/format/jpg" appended, while full
            // URLs are loaded as stored.
            if (!headUrl.contains("http")) {
                headUrl = CommonUtils.buildThumbnailUrl(imageHost, headUrl, "150", "150")
                        + "/format/jpg";
            }
            ImageLoader.getInstance().displayImage(headUrl, headImage);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.common_default_headview,
                    headImage);
        }
        
        // The JSON payload from buildQrContent is encoded synchronously on the UI thread with size
        // argument 180.
        scanCodeImage.setImageBitmap(QrCodeEncoder.encode(qrContent, 180));
        
        rootView.setOnClickListener(closeListener);
    }
    
    /**
     * 消除窗口
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a click whose view id equals ll_qr_code_dialog closes the window; the listener
            // is attached to rootView, so that is the id it compares.
            if (v.getId() == R.id.ll_qr_code_dialog) {
                MyQrCodeActivity.this.finish();
                // Called right after finish so the bottom exit animation replaces the default
                // transition.
                overridePendingTransition(R.anim.common_dialog_bottom_enter, R.anim.common_dialog_bottom_exit);
            }
        }
        
    };
    
    public void initData() {
        
    }
    
    /**
     * Builds a payload like {"userId":"12","roomId":"34"}; Android's JSONObject.put drops a key
     * whose value is null, so a missing room ID leaves only userId. On JSONException the trace is
     * printed and whatever was added is returned.
     */
    private String buildQrContent() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", userId);
            jsonObj.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
    
    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
    
}
