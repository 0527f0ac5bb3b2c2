/*
 * Runs the phone top-up screen: a number typed in, picked from recent numbers or chosen from
 * contacts drives everything through phoneWatcher, which validates it, labels it and, for a valid
 * number, fetches that number's call packages. Package and order results come back through
 * responseHandler as message codes 3/4 and 7/8. They update the shared packageList, which the grid
 * adapter also holds, plus packageData and the error line. Picking a package selects its first
 * coupon. Submitting posts an order built from selectedPackage, selectedVoucher and the stored
 * location, and a successful result opens the payment screen. onAttach must run before
 * onCreateView, because the views and handler use the activity and helpers set there.
 */
package com.obveza.store.seller.home.recharge.phone;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.recharge.activity.VoucherListActivity;
import com.obveza.store.seller.home.recharge.adapter.CallPackageAdapter;
import com.obveza.store.seller.home.recharge.api.RechargeApi;
import com.obveza.store.seller.home.recharge.impl.RechargeApiImpl;
import com.obveza.store.seller.home.recharge.phone2.PhoneHistoryHelper;
import com.obveza.store.seller.home.recharge.phone2.PhoneHistoryStore;
import com.obveza.store.seller.home.recharge.phone2.TapDetector;
import com.obveza.store.seller.home.recharge.vo.CallPackageDataVo;
import com.obveza.store.seller.home.recharge.vo.CallPackageVo;
import com.obveza.store.seller.home.recharge.vo.RechargeResultVo;
import com.obveza.store.seller.home.recharge.vo.VoucherVo;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.pay.OrderPaymentActivity;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 充话费Fragment
 */
public class PhoneRechargeFragment2 extends BaseFragment {
    
    /**
     * 联系人                                                                                    
     */
    private Intent data;
    
    /**
     * 错误提示
     */
    private TextView tvError;
    
    /**
     * 手机号
     */
    private EditText edtPhone;
    
    /**
     * 手机号请求返回的状态对应的视图
     */
    private TextView nameText;
    
    /**
     * 联系人选择
     */
    private ImageView phoneListImgView;
    
    /**
     * 优惠券布局
     */
    private RelativeLayout rl_voucher;
    
    /**
     * 优惠券
     */
    private TextView tvVoucher;
    
    /**
     * 充值按钮
     */
    private TextView commitTxt;
    
    /**
     * 通知
     */
    private TextView noticeText;
    
    /**
     * Recent-number list bound to lvRecordList; choosing an entry writes it into edtPhone, so
     * phoneWatcher then handles it like typed input.
     */
    private PhoneHistoryHelper phoneSuggestView;
    
    private RechargeApi rechargeService = RechargeApiImpl.getInstance();
    
    /**
     * Kept across view recreation so onCreateView inflates the layout and wires listeners only
     * once.
     */
    private View rootView;
    private LoadingDialog progressDialog;
    
    /**
     * Its request-callback flag gates requestPackages: set false when a fetch starts and true in
     * finishPackageRequest, so a new fetch is skipped while one is pending. onPackagesLoaded
     * replaces it with each received response.
     */
    private BaseVo<CallPackageDataVo> packageResponse = new BaseVo<CallPackageDataVo>();
    
    /**
     * 话费套餐列表
     */
    private GridView packageGrid;
    
    private CallPackageAdapter packageAdapter;
    
    /**
     * The same list instance is handed to CallPackageAdapter in initViews, so code changes it in
     * place (clear, addAll, setIssupport) and then calls updatePackages rather than replacing it.
     */
    private List<CallPackageVo> packageList;
    
    /**
     * Same in-flight guard as packageResponse, but for order creation in commitRecharge and
     * finishRechargeRequest.
     */
    private BaseVo<RechargeResultVo> rechargeResponse = new BaseVo<RechargeResultVo>();
    
    private AddressStore locationHelper;
    
    private String userId;
    
    private List<VoucherVo> voucherList;
    
    /**
     * Coupon sent with the order; reset on every package pick and replaced by the voucher list
     * screen's result.
     */
    private VoucherVo selectedVoucher;
    
    /**
     * Package chosen in the grid; cleared on every number change, and commitRecharge refuses to
     * submit while it is null.
     */
    private CallPackageVo selectedPackage;
    
    private BaseListVo<VoucherVo> voucherResponse = new BaseListVo<VoucherVo>();
    
    private UserDataManager userInfoHelper;
    
    /**
     * Last text seen by phoneWatcher; used for package lookup, the order, history and the payment
     * extras.
     */
    private String phone;
    
    /**
     * Compared with each entered number so the user's own number gets the login-number label.
     */
    private String loginPhone;
    
    private String operatorName;
    
    /**
     * Written only by checkPackageAvailability and read right after by updateErrorText.
     */
    private boolean hasUnavailablePackage;
    
    /**
     * 页面数据源
     */
    private CallPackageDataVo packageData;
    
    /**
     * 最近充值号码列表
     */
    private ListView lvRecordList;
    
    /**
     * Receives both API results on the main thread: 3/4 are the codes passed to fetchFeePackages,
     * 7/8 those passed to createRechargeOrder.
     */
    private ActivityHandler responseHandler;
    
    /**
     * One listener shared by four views, dispatched by view ID.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_phone_list) {
                openContacts();
            } else if (v.getId() == R.id.tv_commit) {
                // Sends the field phone, which tracks the edit box through phoneWatcher.
                commitRecharge(phone);
            } else if (v.getId() == R.id.rl_voucher) {
                openVoucherList();
            } else if (v.getId() == R.id.tv_notice) {
                openWebPage("http://mallmobile.api.store.example/recharge/V1.2.0/AttentionHtml",
                    activity.getString(R.string.phone_recharge_notice));
            }
        }
    };
    
    private List<CallPackageVo> defaultPackageList;
    
    private Activity activity;
    
    /**
     * Runs before onCreateView, so activity, the handler and both helpers exist when views are
     * built and the first text change fires.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        initHandler();
        locationHelper = new AddressStore(activity);
        userInfoHelper = new UserDataManager(activity);
    }
    
    private void initHandler() {
        responseHandler = new ActivityHandler(activity) {
            
            @Override
            public void handleMessage(Message msg) {
                // Drops results once the activity is gone or finishing, so no views of a closing
                // screen are touched.
                if (responseHandler.activityRef.get() == null || activity.isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    // Order matters: the guard flag and dialog are reset first, then the list and
                    // packageData change before the adapter and error line read them, and the
                    // default list fills in last only if the list is still empty.
                    case 3:
                        finishPackageRequest();
                        onPackagesLoaded(msg.obj);
                        refreshPackageList();
                        updateErrorText();
                        fillPackagesFallback();
                        break;
                    // No response body here; the grid keeps its current entries, or shows the
                    // defaults if it has none.
                    case 4:
                        finishPackageRequest();
                        fillPackagesFallback();
                        break;
                    // Resets the guard and dialog before handling the result, so a new order can
                    // be sent even if this one failed.
                    case 7:
                        finishRechargeRequest();
                        onRechargeResult(msg.obj);
                        break;
                    // No result object for this code; only the pending state is cleared.
                    case 8:
                        finishRechargeRequest();
                        break;
                    default:
                        break;
                
                }
            }
        };
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so on reuse the cached rootView is detached from its
        // old container before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_phonerecharge_fragment, container, false);
            initViews();
            // Must follow initViews: setting the number fires phoneWatcher, which touches nearly
            // every view and the handler.
            loadUserInfo();
        } else {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }
    
    public void initViews() {
        progressDialog = new LoadingDialog(activity);
        tvError = (TextView) rootView.findViewById(R.id.tv_recharge_error);
        
        //初始化手机号编辑框
        edtPhone = (EditText) rootView.findViewById(R.id.edt_phone);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        
        //初始化选择按钮
        phoneListImgView = (ImageView) rootView.findViewById(R.id.img_phone_list);
        phoneListImgView.setOnClickListener(clickListener);
        
        //初始化优惠券布局
        rl_voucher = (RelativeLayout) rootView.findViewById(R.id.rl_voucher);
        tvVoucher = (TextView) rootView.findViewById(R.id.tv_voucher);
        rl_voucher.setOnClickListener(clickListener);
        
        //初始化充值按钮
        commitTxt = (TextView) rootView.findViewById(R.id.tv_commit);
        commitTxt.setOnClickListener(clickListener);
        
        //初始化底部通知
        noticeText = (TextView) rootView.findViewById(R.id.tv_notice);
        // 添加下划线
        noticeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        noticeText.setOnClickListener(clickListener);
        
        lvRecordList = (ListView) rootView.findViewById(R.id.lv_record_list);
        packageGrid = (GridView) rootView.findViewById(R.id.grid_view);
        packageList = new ArrayList<CallPackageVo>();
        packageAdapter = new CallPackageAdapter(activity, packageList);
        packageGrid.setAdapter(packageAdapter);
        // Attached before loadUserInfo sets the stored number, so that first setText already
        // triggers validation and a package fetch.
        edtPhone.addTextChangedListener(phoneWatcher);
        
        // Clearing selectedVoucher first means a package without coupons leaves no voucher from
        // the previous package selected.
        packageAdapter.setListener(new CallPackageAdapter.CallPackageSelectListener() {
            
            @Override
            public void onPackageSelected(int position, CallPackageVo vo) {
                // 选择购买套餐时，清除之前选中的优惠券，选中默认优惠券
                selectedVoucher = null;
                selectedPackage = vo;
                setVouchers(selectedPackage.getCoupons());
                rl_voucher.setVisibility(View.VISIBLE);
            }
        });
        
        // Selecting a history entry goes through setText, so the suggestion filter and
        // handlePhoneInput both run for it.
        phoneSuggestView = new PhoneHistoryHelper(activity, lvRecordList);
        phoneSuggestView.setOnPhoneSelectedListener(new PhoneHistoryHelper.OnPhoneSelectedListener() {
            
            @Override
            public void onPhoneSelected(String phone) {
                edtPhone.setText(phone);
            }
        });
        
    }
    
    /**
     * Takes the first coupon as default and marks it checked; with a null or empty list
     * selectedVoucher is left as set, null after a package pick. Example: coupons [A, B] select A,
     * and the voucher row shows A's price.
     */
    public void setVouchers(List<VoucherVo> vouchers) {
        this.voucherList = vouchers;
        if (voucherList != null && voucherList.size() > 0) {
            selectedVoucher = voucherList.get(0);
            selectedVoucher.setChecked(true);
        }
        // 刷新优惠券金额text
        refreshVoucherText();
    }
    
    /**
     * Three states: a checked selection shows its price in red; coupons without a checked one show
     * the 'has coupons' text in blue; no coupons shows the 'none' text in grey.
     */
    private void refreshVoucherText() {
        if (selectedVoucher != null && selectedVoucher.isChecked()) {
            String price = CommonUtils.getFormattedString(activity, R.string.home_cs_act_price,
                new Object[] { selectedVoucher.getCouponPrice() });
            tvVoucher.setText(price);
            tvVoucher.setTextColor(ContextCompat.getColor(activity, R.color.color_ff3333));
        } else if (voucherList != null && voucherList.size() > 0) {
            tvVoucher.setText(R.string.home_cs_use_has);
            tvVoucher.setTextColor(ContextCompat.getColor(activity, R.color.color_0099ff));
        } else {
            tvVoucher.setText(R.string.home_cs_use_no);
            tvVoucher.setTextColor(ContextCompat.getColor(activity, R.color.color_666666));
        }
    }
    
    /**
     * phone and loginPhone come from the same getter, so the initial number always gets the
     * login-number label in handlePhoneInput.
     */
    public void loadUserInfo() {
        userId = userInfoHelper.getUserId();
        
        phone = userInfoHelper.getPhone();
        loginPhone = userInfoHelper.getPhone();
        
        edtPhone.setText(phone);
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Hides the suggestion list so it does not stay open over the screen when the user comes
        // back.
        lvRecordList.setVisibility(View.GONE);
    }
    
    /**
     * Description: 打开联系人列表
     */
    private void openContacts() {
        // Request code 10000 is matched in onActivityResult to read the chosen contact.
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(pickContactIntent, 10000);
    }
    
    /**
     * Description: 打开优惠券列表页以供选择
     */
    private void openVoucherList() {
        Intent intent = new Intent();
        intent.setClass(activity, VoucherListActivity.class);
        intent.putExtra("voucherList", (Serializable) voucherList);
        intent.putExtra("voucherDetails", selectedVoucher);
        // Request code 1002 returns the chosen voucher under the same "voucherDetails" key.
        startActivityForResult(intent, 1002);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    //已选择的优惠券实例
                    selectedVoucher = (VoucherVo) data.getSerializableExtra("voucherDetails");
                    refreshVoucherText();
                }
                break;
            case 10000:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // On Android 6.0 and later, reading contacts needs a runtime permission, so
                    // the intent is stored in the field data for onRequestPermissionsResult to use
                    // after a grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this.data = data;
                        checkContactPermission(data);
                    } else {
                        readContact(data);
                    }
                }
                break;
        }
    }
    
    /**
     * Description:检测联系人权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkContactPermission(Intent data) {
        boolean hasPermission = true;
        List<String> requestPermissions = new ArrayList<String>();
        if (activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.READ_CONTACTS);
            hasPermission = false;
        }
        if (!hasPermission) {
            requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), 127);
        } else {
            readContact(data);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Reads the intent stored in data by onActivityResult, once the permission is granted.
        if (requestCode == 127 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && data != null) {
            readContact(data);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * The condition reduces to 'empty or not 11 characters': history is filtered while a number is
     * incomplete, and hidden at exactly 11. Example: "138" shows matching history; an 11-digit
     * entry hides the list.
     */
    public void updatePhoneSuggestions(String phone) {
        if (TextUtils.isEmpty(phone) || (!TextUtils.isEmpty(phone) && phone.length() != 11)) {
            phoneSuggestView.filterPhones(phone, edtPhone);
        } else {
            lvRecordList.setVisibility(View.GONE);
        }
    }
    
    /**
     * Description:输入手机号状态处理
     */
    private void handlePhoneInput(String phone, String name) {
        // Runs on every keystroke or programmatic setText.
        this.phone = phone;
        this.operatorName = name;
        // A package chosen for the previous number must be picked again for the new one.
        selectedPackage = null;
        int length = this.phone == null ? 0 : this.phone.length();
        // Label priority: the own login number wins; otherwise a name passed from the contact
        // picker is kept; otherwise an 11-character number is looked up in contacts, falling back
        // to the stranger label.
        if (loginPhone.equals(this.phone)) {
            // 登陆手机号为本机号码
            this.operatorName = getString(R.string.login_number);
        } else if (length == 11 && TextUtils.isEmpty(this.operatorName)) {
            String scName = CommonUtils.getContactName(activity, this.phone);
            if (!TextUtils.isEmpty(scName)) {
                // 通讯录存在联系人名称
                this.operatorName = scName;
            } else {
                // 通讯录中无联系人名称，显示“陌生电话”
                this.operatorName = getString(R.string.strange_number);
            }
        }
        // The operator is passed empty here, so only the label shows until a package response
        // supplies the company via refreshPackageList.
        updateOperatorHint(phone, "");
        // An invalid number hides the voucher row and redraws the current list; a valid one starts
        // a package fetch.
        if (!CommonUtils.isPhoneNumber(phone)) {
            // 无效号码
            rl_voucher.setVisibility(View.GONE);
            refreshPackageList();
        } else {
            // 有效号码
            requestPackages(this.phone);
        }
    }
    
    /**
     * Description: 更新运营商信息
     */
    private void updateOperatorHint(String mobile, String operator) {
        // Under 11 characters hides the label and disables submit; 11 or more that fail
        // isPhoneNumber show the input prompt; a valid number enables submit. Example: a valid
        // number with company "X" and label "Mom" shows both through the operators_name format.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            nameText.setVisibility(View.GONE);
            commitTxt.setEnabled(false);
        } else if (!CommonUtils.isPhoneNumber(mobile)) {
            commitTxt.setEnabled(false);
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(R.string.toast_please_input_mobile);
        } else {
            commitTxt.setEnabled(true);
            nameText.setVisibility(View.VISIBLE);
            
            if (TextUtils.isEmpty(operator)) {
                // 当前供应商未知
                if (!TextUtils.isEmpty(operatorName)) {
                    nameText.setText(operatorName);
                } else {
                    String text = activity.getString(R.string.nonsupport_recharge_num);
                    nameText.setText(text);
                }
            } else {
                // 当前供货商
                String text = CommonUtils.getFormattedString(activity, R.string.operators_name, operatorName, operator);
                nameText.setText(text);
            }
        }
    }
    
    private TextWatcher phoneWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The contact name travels in the R.id.name tag set by readContact; it is used once
            // and reset to "", so later manual edits do not reuse it.
            String phone = s.toString();
            Object name = edtPhone.getTag(R.id.name);
            if (name == null) {
                name = "";
            }
            edtPhone.setTag(R.id.name, "");
            updatePhoneSuggestions(phone);
            handlePhoneInput(phone, name.toString());
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    private void readContact(Intent data) {
        // Expects [name, number]. The tag is set before the text because setText fires
        // phoneWatcher, which reads the tag.
        String[] contactInfo = CommonUtils.getContactInfo(activity, data.getData());
        if (contactInfo != null && contactInfo.length >= 2) {
            edtPhone.setTag(R.id.name, contactInfo[0]);
            edtPhone.setText(contactInfo[1]);
        }
    }
    
    
    /**
     * Clears the box only when the current number is a full 11 characters.
     */
    private TapDetector.OnTapListener clearListener = new TapDetector.OnTapListener() {
        
        @Override
        public void onTap() {
            if (phone.length() == 11) {
                edtPhone.setText("");
            }
        }
    };
    
    /**
     * Builds the package lookup body with the user ID and the number; a JSONException is only
     * logged.
     */
    private JsonRequest buildPackageRequest(String phone) {
        JsonRequest request = new JsonRequest(activity);
        JSONObject jsonData = new JSONObject();
        try {
            request.put("userId", UserDataManager.getInstance(activity).getUserId());
            request.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.putData(jsonData);
        return request;
    }
    
    /**
     * Offline, all current packages are marked unsupported and the defaults are shown. Online, a
     * fetch already pending makes this call do nothing.
     */
    private void requestPackages(String phone) {
        if (NetworkUtils.isConnected(activity)) {
            if (packageResponse.isRequestCallBack()) {
                packageResponse.setRequestCallBack(false);
                progressDialog.show();
                Type typeRef = new TypeToken<BaseVo<CallPackageDataVo>>() {
                }.getType();
                rechargeService.fetchFeePackages(responseHandler, buildPackageRequest(phone), 3, 4, typeRef);
            }
        } else {
            clearPackagePrices();
            fillPackagesFallback();
        }
    }
    
    /**
     * Code "0" means success. An empty server list keeps current entries, or loads defaults if
     * there are none, and marks them all unsupported; a non-zero code clears packageData. The
     * result toast is shown in both cases.
     */
    private void onPackagesLoaded(Object message) {
        if (message != null) {
            packageResponse = (BaseVo) message;
            if ("0".equals(packageResponse.getCode())) {
                //请求成功
                this.packageData = packageResponse.getData();
                List<CallPackageVo> packages = packageData.getList();
                if (packages == null || packages.isEmpty()) {
                    if (packageList.isEmpty()) {
                        List<CallPackageVo> mockPackages = loadDefaultPackages();
                        packageList.addAll(mockPackages);
                    }
                    clearPackagePrices();
                } else {
                    //更新套餐列表
                    packageList.clear();
                    packageList.addAll(packages);
                }
            } else {
                packageData = null;
                clearPackagePrices();
            }
            ToastUtils.showResultToastQuietly(activity, packageResponse.getCode(),
                activity.getString(R.string.get_pay_info_fail), packageResponse.getMessage());
        }
        
    }
    
    
    /**
     * 清除所有套餐的支持状态，供不可更新的状态下使用
     */
    private void clearPackagePrices() {
        // Sets issupport to "0" on every entry, which makes checkPackageAvailability count each
        // one as unavailable.
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                packageList.get(i).setIssupport("0");
            }
        }
        
    }
    
    /**
     * Description: 检查套餐可用性，以做错误提示用
     */
    private void checkPackageAvailability() {
        // Counts entries that are unsupported or whose inprice is zero or not parseable. Example:
        // inprice "abc" falls back to 0 and is counted, so one such entry sets the flag. A null
        // list leaves the flag unchanged.
        if (packageList != null) {
            int count = 0;
            double price;
            for (CallPackageVo p : packageList) {
                try {
                    price = Double.parseDouble(p.getInprice());
                } catch (Exception e) {
                    e.printStackTrace();
                    price = 0;
                }
                if ("0".equals(p.getIssupport()) || price == 0) {
                    count++;
                }
            }
            hasUnavailablePackage = packageList == null || count > 0;
        }
    }
    
    /**
     * Uses the company from the last successful response, so the operator hint can show the
     * previous number's company until new data arrives. Hides the voucher row until
     * onPackageSelected shows it again.
     */
    private void refreshPackageList() {
        if (packageData != null) {
            updateOperatorHint(phone, packageData.getCompany());
        }
        packageAdapter.updatePackages(phone, packageList);
        rl_voucher.setVisibility(View.GONE);
    }
    
    /**
     * Shows the error only when packageData exists; a blank company is formatted as an empty
     * string. Focus is requested so the message comes into view.
     */
    private void updateErrorText() {
        checkPackageAvailability();
        if (hasUnavailablePackage) {
            // 存在不支持的套餐
            if (packageData != null) {
                tvError.setVisibility(View.VISIBLE);
                String type = getString(R.string.str_phone_recharge);
                String error;
                if (TextUtils.isEmpty(packageData.getCompany())) {
                    error = getString(R.string.str_recharge_error, "", type);
                } else {
                    error = getString(R.string.str_recharge_error, packageData.getCompany(), type);
                }
                tvError.setText(error);
                tvError.requestFocus();
            } else {
                tvError.setVisibility(View.GONE);
            }
        } else {
            // 无不支持的套餐
            tvError.setVisibility(View.GONE);
        }
    }
    
    /**
     * Reopens the package guard and hides the dialog; runs for both result codes.
     */
    private void finishPackageRequest() {
        packageResponse.setRequestCallBack(true);
        progressDialog.dismiss();
    }
    
    /**
     * Fields go in only when a package is selected. activityType is "1" with the coupon IDs or "0"
     * without them. The location is nested under tradeOrderLocate. The number comes from the field
     * phone, not the parameter.
     */
    private JsonRequest buildRechargeRequest(String phone) {
        JsonRequest request = new JsonRequest(activity);
        JSONObject jsonData = new JSONObject();
        JSONObject locate = new JSONObject();
        try {
            jsonData.put("userId", userId);
            if (selectedPackage != null) {
                request.put("userId", userId);
                request.put("packageId", selectedPackage.getPackageId());
                request.put("totalAmount", selectedPackage.getAmount());
                request.put("actualAmont", selectedPackage.getInprice());
                request.put("pid", selectedPackage.getCardid());
                request.put("pname", selectedPackage.getCardname());
                request.put("rechargeMobile", this.phone);
                request.put("rechargeType", "3");
                if (selectedVoucher != null) {
                    request.put("recordId", selectedVoucher.getRecordId());
                    request.put("couponId", selectedVoucher.getCouponId());
                    request.put("activityId", selectedVoucher.getActivityId());
                    request.put("activityType", "1");
                } else {
                    request.put("activityType", "0");
                }
                locate.put("longitude", locationHelper.getLongitude());
                locate.put("latitude", locationHelper.getLatitude());
                locate.put("proviceName", locationHelper.getProvince());
                locate.put("cityName", locationHelper.getCity());
                locate.put("areaName", locationHelper.getArea());
                locate.put("areaExt", locationHelper.getAddressName());
                request.put("tradeOrderLocate", locate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.putData(jsonData);
        return request;
    }
    
    /**
     * Checks run in order: a package must be selected, the network must be up, and no order may be
     * pending; each failure gives its own toast or silent skip.
     */
    private void commitRecharge(String phone) {
        if (selectedPackage != null) {
            if (NetworkUtils.isConnected(activity)) {
                if (rechargeResponse.isRequestCallBack()) {
                    rechargeResponse.setRequestCallBack(false);
                    progressDialog.show();
                    Type typeRef = new TypeToken<BaseVo<RechargeResultVo>>() {
                    }.getType();
                    rechargeService.createRechargeOrder(responseHandler, buildRechargeRequest(phone), 7, 8, typeRef);
                }
            } else {
                ToastUtils.showToast(activity, R.string.str_commit_fail);
            }
        } else {
            ToastUtils.showToast(activity, R.string.please_choose_recharge_type);
        }
    }
    
    /**
     * On code "0" it refreshes the packages for the number, then opens payment; the result toast
     * shows whatever the code.
     */
    private void onRechargeResult(Object result) {
        if (result != null) {
            rechargeResponse = (BaseVo) result;
            if ("0".equals(rechargeResponse.getCode())) {
                RechargeResultVo payInfo = rechargeResponse.getData();
                requestPackages(phone);
                openPayment(payInfo);
            }
            ToastUtils.showResultToastQuietly(activity, rechargeResponse.getCode(),
                activity.getString(R.string.get_pay_info_fail), rechargeResponse.getMessage());
        }
    }
    
    private void openPayment(RechargeResultVo payInfo) {
        // The number and its label are saved to history before the null check, so they are kept
        // even when no payment info came back.
        PhoneHistoryStore.getInstance(activity).savePhone(phone, operatorName);
        if (payInfo != null) {
            Intent intent = new Intent();
            intent.setClass(activity, OrderPaymentActivity.class);
            intent.putExtra("orderType", "2");
            intent.putExtra("orderId", payInfo.getOrderId());
            intent.putExtra("tradeNum", payInfo.getTradeNum());
            intent.putExtra("orderPrece", payInfo.getOrderPrice());
            // Number and label joined by a colon in one extra, e.g. number, ':' and the contact
            // name.
            intent.putExtra("orderPayPhone", phone + ":" + operatorName);
            // Countdown value passed to the payment screen as a long.
            intent.putExtra("pay_countdown", DecimalUtils.parseDecimal(1800).longValue());
            intent.putExtra("orderPayContent", CommonUtils.getFormattedString(activity,
                R.string.order_pay_result, packageData != null ? packageData.getCompany() : "", phone,
                selectedPackage.getAmount()));
            startActivity(intent);
        }
    }
    
    private void finishRechargeRequest() {
        rechargeResponse.setRequestCallBack(true);
        progressDialog.dismiss();
    }
    
    /**
     * Parses the default_call_package JSON string resource once and caches it; it is parsed again
     * only while the cached list is empty.
     */
    private List<CallPackageVo> loadDefaultPackages() {
        if (defaultPackageList == null) {
            defaultPackageList = new ArrayList<CallPackageVo>();
        }
        if (defaultPackageList.isEmpty()) {
            String json = getString(R.string.default_call_package);
            defaultPackageList = new Gson().fromJson(json, new TypeToken<List<CallPackageVo>>() {
            }.getType());
        }
        return defaultPackageList;
        
    }
    
    /**
     * Adds the defaults only to an empty list, but always pushes the list to the adapter so the
     * grid reflects any in-place changes.
     */
    private void fillPackagesFallback() {
        if (packageList == null) {
            packageList = new ArrayList<CallPackageVo>();
        }
        if (packageList.isEmpty()) {
            loadDefaultPackages();
            packageList.addAll(defaultPackageList);
        }
        packageAdapter.updatePackages(phone, packageList);
    }
    
    /**
     * Opens the shared web page activity with the URL and title as extras.
     */
    private void openWebPage(String url, String title) {
        Intent intent = new Intent(activity, MyWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
