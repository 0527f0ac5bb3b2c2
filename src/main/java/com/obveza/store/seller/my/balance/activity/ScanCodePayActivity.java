/*
 * Payment-code screen that fetches a code string for the signed-in user and draws it as both a
 * barcode and a QR code. onCreate builds the views and then calls loadData, which posts a request
 * carrying only the userId through BalanceApi. On the first message id the shared handler stores
 * the ScanCodeVo when the response code is "0", then renders the text, barcode and QR image. The
 * second id only clears the pending state. The response field's request-callback flag guards
 * against starting a request while one is outstanding.
 */
package com.obveza.store.seller.my.balance.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.balance.api.BalanceApi;
import com.obveza.store.seller.my.balance.impl.BalanceApiImpl;
import com.obveza.store.seller.my.balance.vo.ScanCodeVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.zxing.QrCodeEncoder;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: ScanCodePayActivity 
 * @Description: 扫码支付
 */
public class ScanCodePayActivity extends BaseActivity {
    
    private TitleBar titleBar;
    private TextView barCodeText;
    private ImageView barCodeImage, qrCodeImage;
    private ScanCodeVo scanCode;
    private UserDataManager session;
    private BalanceApi payApi = BalanceApiImpl.getInstance();
    /**
     * Starts as an empty BaseVo and is replaced by each parsed result. Its request-callback flag
     * decides whether requestScanCode may send.
     */
    private BaseVo<ScanCodeVo> response = new BaseVo<ScanCodeVo>();
    private LoadingDialog loadingDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_scan_code_pay);
        initViews();
        loadData();
    }
    
    public void initViews() {
        this.session = new UserDataManager(this);
        this.loadingDialog = new LoadingDialog(this);
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.my_payments);
        barCodeText = (TextView) findViewById(R.id.tv_bar_code);
        barCodeImage = (ImageView) findViewById(R.id.iv_bar_code);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qr_code);
        
    }
    
    public void loadData() {
        requestScanCode();
    }
    
    private void requestScanCode() {
        if (this.response == null || this.response.isRequestCallBack()) {
            if (this.response == null) {
                response.setRequestCallBack(false);
            }
            JsonRequest request = buildRequest();
            // The TypeToken keeps the generic ScanCodeVo argument, so the payload parses into the
            // response's data field.
            Type type = new TypeToken<BaseVo<ScanCodeVo>>() {
            }.getType();
            this.payApi.loadScanCodeInfo(handler, request, 4199683,
                    4199684, type);
        }
    }
    
    private JsonRequest buildRequest() {
        JsonRequest request = new JsonRequest(this);
        JSONObject json = new JSONObject();
        try {
            json.put("userId", this.session.getUserId());
            request.putData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }
    
    
    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after finish() are ignored, so no views are touched on a closing
            // screen.
            if (!ScanCodePayActivity.this.isFinishing()) {
                switch (msg.what) {
                    case 4199683:
                        // Order matters: the gate is reopened, scanCode is set from the result,
                        // and only then is it drawn. Drawing reads scanCode alone.
                        onRequestFinished();
                        handleScanCodeResult(msg.obj);
                        showCodeImages();
                        break;
                    case 4199684:
                        onRequestFinished();
                        break;
                    default:
                        break;
                }
            }
        }
    };
    
    private void onRequestFinished() {
        this.loadingDialog.dismiss();
        if (this.response != null) {
            this.response.setRequestCallBack(true);
        }
    }
    
    private void handleScanCodeResult(Object object) {
        response = (BaseVo<ScanCodeVo>) object;
        // A non-"0" code keeps the previous scanCode, so showCodeImages redraws whatever was shown
        // before, or nothing on first load.
        if (response != null && "0".equals(response.getCode())) {
            scanCode = response.getData();
        }
    }
    
    private void showCodeImages() {
        // An empty or missing code leaves the text and both images blank.
        if (scanCode != null && !TextUtils.isEmpty(scanCode.getCode())) {
            String codeString = scanCode.getCode();
            this.barCodeText.setText(codeString);
            // Sizes come from dimension resources cast to whole pixels. The same string feeds the
            // label and both encoders.
            Bitmap bitmap2 = QrCodeEncoder.encodeBarCode(codeString, (int)getResources().getDimension(R.dimen.bar_code_width),
                    (int)getResources().getDimension(R.dimen.bar_code_height));
            this.barCodeImage.setImageBitmap(bitmap2);
            Bitmap qrCodeImage = QrCodeEncoder.encodeQrCode(codeString, (int)getResources().getDimension(R.dimen.qr_code_size));
            this.qrCodeImage.setImageBitmap(qrCodeImage);
        }
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
            }
        }
    };
    
}
