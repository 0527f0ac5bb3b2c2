/*
 * Lists the coupons, free-shipping coupons, full-subtract deals and discounts passed in an
 * ActAllVo, and returns the one the user picks. initData flattens the source lists into actList,
 * one ConfirmOrderActVo per entry, in a fixed order. Each group's first source entry is marked
 * with its own showFlag, and entries can be dropped by the pay-method filter. selectActivity
 * returns the chosen entry as the activity result, unless it matches the already selected actId.
 */
package com.obveza.store.seller.cloudstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.cloudstore.adapter.PrivilegeActAdapter;
import com.obveza.store.seller.cloudstore.vo.ActAllVo;
import com.obveza.store.seller.cloudstore.vo.ConfirmOrderActVo;
import com.obveza.store.seller.cloudstore.vo.CouponDetailVo;
import com.obveza.store.seller.cloudstore.vo.DiscountDetailsVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 优惠活动
 *
 */
public class PrivilegeActActivity extends BaseActivity {
    
    /**返回按钮**/
    private ImageView backButton;
    
    /**标题*/
    private TextView titleView;
    
    /**
     * 无数据提示
     */
    private LinearLayout noDataLayout;
    private TextView noDataText;
    
    /**优惠活动列表**/
    private ListView listView;
    
    /** 列表适配器 */
    private PrivilegeActAdapter adapter;

    /**  活动集合 */
    private List<ConfirmOrderActVo> actList;
    
    /**  优惠卷集合 */
    private List<CouponDetailVo> couponList;
    
    /**
     * Filled only when privilegeType is not "2"; in that case the other three lists stay null and
     * are skipped.
     */
    private List<CouponDetailVo> freightList;
    
    /**  满减活动集合 */
    private List<DiscountDetailsVo> fullSubtractList;
    
    /**  折扣活动集合 */
    private List<DiscountDetailsVo> discountList;
    
    /**  已选的活动id */
    private String actId;
    
    /** 支持的支付方式 */
    private String payMethod;
    
    /**
     * When this is "0", full-subtract and discount entries keep their own usable range; otherwise
     * their range is forced to "0".
     */
    private String storeType;

    /**
     * 该页面优惠类型 2：优惠卷；其他：包邮卷
     */
    private String privilegeType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudstore_activity_privilege_act);
        // initViews must come first: it creates actList and the adapter that initData fills.
        initViews();
        initData();
    }
    
    /**
     * 初始化布局组件
     */
    public void initViews() {
        // 返回
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.home_cs_act_title));
        
        
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        noDataText = (TextView) findViewById(R.id.tvNodata);
        // 无数据提示
        noDataText.setText(R.string.not_coupon_tips);
        
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(itemClickListener);
        actList = new ArrayList<ConfirmOrderActVo>();
        adapter = new PrivilegeActAdapter(this, actList);
        listView.setAdapter(adapter);
    }

    /**
     * 获取优惠类型以及对应集合
     */
    public void initData() {
        // The extra "actAllData" must be present; its fields are read here without a null check.
        ActAllVo actAllVo = (ActAllVo) getIntent().getSerializableExtra("actAllData");
        actId = actAllVo.getActId();
        payMethod = actAllVo.getPayMethod();
        storeType = actAllVo.getStoreType();
        privilegeType = getIntent().getStringExtra("privilegeType");
        
        // Type "2" loads coupons, discounts and full-subtract deals; any other value loads only
        // free-shipping coupons.
        if ("2".equals(privilegeType)) {
            couponList = actAllVo.getCouponList();
            discountList = actAllVo.getDiscountList();
            fullSubtractList = actAllVo.getFullSubtractList();
        } else {
            freightList = actAllVo.getFreightList();
        }
        
        // 优惠卷
        if (couponList != null && couponList.size() > 0) {
            for (int i = 0; i < couponList.size(); i++) {
                ConfirmOrderActVo vo = new ConfirmOrderActVo();
                // showFlag is set on source index 0 before filtering, so the group's mark appears
                // only if that first entry passes the pay-method filter.
                if (i == 0) {
                    vo.setShowFlag("0");
                }
                // Coupons and free-shipping coupons both use activity type "1", and their actId is
                // the record ID.
                vo.setActivityType("1");
                vo.setActId(couponList.get(i).getRecordId());
                vo.setArrive(couponList.get(i).getArrive());
                vo.setIndate(couponList.get(i).getIndate());
                vo.setUsableRange(couponList.get(i).getUsableRange());
                vo.setId(couponList.get(i).getId());
                vo.setRecordId(couponList.get(i).getRecordId());
                vo.setCouponsType(couponList.get(i).getCouponsType());
                vo.setActivityItemId(couponList.get(i).getActivityItemId());
                vo.setCouponId(couponList.get(i).getCouponId());
                vo.setCouponPrice(couponList.get(i).getCouponPrice());
                vo.setUseType(couponList.get(i).getType());
                vo.setPreferentialType(privilegeType);
                // With payMethod "1", only entries whose usable range is "2" are kept; any other
                // pay method keeps every entry.
                if ("1".equals(payMethod)) {
                    if ("2".equals(couponList.get(i).getUsableRange())) {
                        actList.add(vo);
                    }
                } else {
                    actList.add(vo);
                }
            }
        }
        // 包邮卷
        if (freightList != null && freightList.size() > 0) {
            for (int i = 0; i < freightList.size(); i++) {
                CouponDetailVo cvo = freightList.get(i);
                ConfirmOrderActVo vo = new ConfirmOrderActVo();
                if (i == 0) {
                    // Free-shipping entries are marked "3", coupons "0", full-subtract "1" and
                    // discount "2".
                    vo.setShowFlag("3");
                }
                vo.setActivityType("1");
                vo.setActId(cvo.getRecordId());
                vo.setArrive(cvo.getArrive());
                vo.setIndate(cvo.getIndate());
                vo.setUsableRange(cvo.getUsableRange());
                vo.setId(cvo.getId());
                vo.setRecordId(cvo.getRecordId());
                vo.setCouponsType(cvo.getCouponsType());
                vo.setActivityItemId(cvo.getActivityItemId());
                vo.setCouponId(cvo.getCouponId());
                vo.setCouponPrice(cvo.getCouponPrice());
                vo.setUseType(cvo.getType());
                vo.setPreferentialType(privilegeType);
                if ("1".equals(payMethod)) {
                    if ("2".equals(cvo.getUsableRange())) {
                        actList.add(vo);
                    }
                } else {
                    actList.add(vo);
                }
            }
        }
        //满减
        if (fullSubtractList != null && fullSubtractList.size() > 0) {
            for (int i = 0; i < fullSubtractList.size(); i++) {
                ConfirmOrderActVo vo = new ConfirmOrderActVo();
                if (i == 0) {
                    vo.setShowFlag("1");
                }
                // Full-subtract entries use activity type "2", and their actId is the activity
                // item ID.
                vo.setActivityType("2");
                vo.setActId(fullSubtractList.get(i).getActivityItemId());
                vo.setArrive(fullSubtractList.get(i).getArrive());
                vo.setIndate(fullSubtractList.get(i).getIndate());
                if ("0".equals(storeType)) {
                    vo.setUsableRange(fullSubtractList.get(i).getUsableRange());
                } else {
                    vo.setUsableRange("0");
                }
                vo.setActivityItemId(fullSubtractList.get(i).getActivityItemId());
                vo.setId(fullSubtractList.get(i).getId());
                vo.setFullSubtractPrice(fullSubtractList.get(i).getFullSubtractPrice());
                vo.setType(fullSubtractList.get(i).getType());
                vo.setPreferentialType(privilegeType);
                if ("1".equals(payMethod)) {
                    // The filter checks the source entry's usable range, not the value that may
                    // have been forced to "0" above.
                    if ("2".equals(fullSubtractList.get(i).getUsableRange())) {
                        actList.add(vo);
                    }
                } else {
                    actList.add(vo);
                }
            }
        }
        //折扣
        if (discountList != null && discountList.size() > 0) {
            for (int i = 0; i < discountList.size(); i++) {
                ConfirmOrderActVo vo = new ConfirmOrderActVo();
                if (i == 0) {
                    vo.setShowFlag("2");
                }
                // Discount entries use activity type "3"; they carry a discount price instead of a
                // full-subtract price and type.
                vo.setActivityType("3");
                vo.setActId(discountList.get(i).getActivityItemId());
                vo.setArrive(discountList.get(i).getArrive());
                vo.setIndate(discountList.get(i).getIndate());
                if ("0".equals(storeType)) {
                    vo.setUsableRange(discountList.get(i).getUsableRange());
                } else {
                    vo.setUsableRange("0");
                }
                vo.setActivityItemId(discountList.get(i).getActivityItemId());
                vo.setId(discountList.get(i).getId());
                vo.setDiscountPrice(discountList.get(i).getDiscountPrice());
                vo.setPreferentialType(privilegeType);
                if ("1".equals(payMethod)) {
                    if ("2".equals(discountList.get(i).getUsableRange())) {
                        actList.add(vo);
                    }
                } else {
                    actList.add(vo);
                }
            }
        }
        
        // The adapter gets the selected actId with the list so it can mark the current choice; an
        // empty list shows the no-data hint instead.
        if (actList.size() > 0) {
            adapter.setData(actList, actId);
        } else {
            showEmpty();
        }
    }
    
    /**
     * 无数据显示
     */
    private void showEmpty() {
        // The list is hidden so only the no-data hint remains visible.
        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE); 
    }
    
    /**
     * 按钮点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                // 返回
                finish();
            } 
        }
    };
    
    /**
     * 列表点击事件，选择活动
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectActivity(position);
        }
    };
    
    /**
     * <p>
     * 根据用户点击的item position 传入不同的活动类型具体数据
     * </p>
     */
    private void selectActivity(int position) {
        //优惠券取记录id，其他的都取活动id
        String activityId = "1".equals(actList.get(position).getActivityType()) ? actList.get(position).getRecordId() 
                : actList.get(position).getActivityItemId();
        // Coupons (activity type "1") are compared by record ID and all other entries by activity
        // item ID, matching how actId was filled for each group.
        Intent intent = new Intent();
        intent.putExtra("privilegeType", privilegeType);
        // Choosing the entry that is already selected returns a result without actDetailsData,
        // carrying only privilegeType.
        if (!actId.equals(activityId)) {
            intent.putExtra("actDetailsData", actList.get(position));
        }
        // Every tap ends the page with RESULT_OK, whether or not a new entry was chosen.
        setResult(RESULT_OK, intent);
        finish();
    }

}
