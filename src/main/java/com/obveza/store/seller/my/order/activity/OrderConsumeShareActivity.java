/*
 * Shows the first product of the order passed in the intent under "orderDetails", along with its
 * consumer codes whose status is "0". The user can tick codes one at a time or all at once, then
 * share a text built from the ticked codes to WeChat, QQ and SMS. onCreate runs initViews, which
 * reads the order and wires the adapter, before bindData fills the shared consumerCodes list. The
 * checked flag on each ConsumerCodeVo is the selection state: the adapter changes it, its listener
 * enables the share button and syncs the select-all box, and share reads it back through
 * getCheckedCodes.
 */
package com.obveza.store.seller.my.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.my.order.adapter.SelectableCodeAdapter;
import com.obveza.store.seller.my.order.vo.ConsumeOrderVo;
import com.obveza.store.seller.my.order.vo.ConsumerCodeVo;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.commonlibrary.util.ShareHelper;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.view.CustomListView;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.res.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享消费码页面（服务）.
 */
public class OrderConsumeShareActivity extends BaseActivity {
    private RoundedImageView productPicView; // 商品头像
    private TextView productNameView; // 商品名称
    private TextView productPriceView; // 商品价格
    private TextView productNumView; // 购买数量
    private CustomListView consumerCodeListView; // 消费码列表
    private CheckBox checkAllBox; // 全选按钮
    private Button shareButton; // 分享按钮

    /**
     * Built over consumerCodes in initViews; bindData hands the list to it again once the list has
     * been filled.
     */
    private SelectableCodeAdapter consumerCodeAdapter;
    /**
     * Set only by bindData; while it is null buildShareText returns an empty string.
     */
    private ProductVo product; // 商品
    private ConsumeOrderVo orderVo; // 用户选择的订单详情
    // 消费码
    private List<ConsumerCodeVo> consumerCodes = new ArrayList<ConsumerCodeVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_service_share);
        initViews();
        // Must run after initViews, because bindData uses orderVo, the adapter and the list view
        // created there.
        loadData();
    }

    public void loadData() {
        bindData();
    }

    /**
     * Passes every message on to the base handler unchanged.
     */
    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Created as a field initializer, so it already exists when initViews hands it to the title
     * bar and the buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
            } else if (v.getId() == R.id.cb_check_all) {
                // By the time onClick runs the box has already toggled, so isChecked gives the new
                // state, which the adapter applies to every code.
                CheckBox checkBox = (CheckBox) v;

                if (consumerCodeAdapter != null) {
                    consumerCodeAdapter.setAllChecked(checkBox.isChecked());
                }
            } else if (v.getId() == R.id.btn_share) { // 分享
                share();
            }
        }
    };

    public void initViews() {
        TitleBar titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.share_consumer_code);
        orderVo = (ConsumeOrderVo) getIntent().getSerializableExtra("orderDetails");
        productPicView = (RoundedImageView) findViewById(R.id.iv_product_pic);
        productNameView = (TextView) findViewById(R.id.tv_product_name);
        productPriceView = (TextView) findViewById(R.id.tv_product_price);
        productNumView = (TextView) findViewById(R.id.tv_product_num);
        consumerCodeListView = (CustomListView) findViewById(R.id.ll_consumer_code_list);
        checkAllBox = (CheckBox) findViewById(R.id.cb_check_all);
        shareButton = (Button) findViewById(R.id.btn_share);
        // Stays disabled until onSelectionStateChanged reports at least one selected code.
        shareButton.setEnabled(false);
        shareButton.setOnClickListener(clickListener);
        checkAllBox.setOnClickListener(clickListener);
        consumerCodeAdapter = new SelectableCodeAdapter(consumerCodes, this);
        consumerCodeAdapter.setSelectable(false);
        consumerCodeAdapter.setSelectionListener(new SelectableCodeAdapter.OnSelectionChangedListener() {
            @Override
            public void onItemToggled() {
                // Hands the same shared list back to the adapter after each toggle.
                consumerCodeAdapter.setConsumerCodes(consumerCodes);
            }

            @Override
            public void onSelectionStateChanged(boolean allSelected, int selectedCount) {
                if (selectedCount > 0) {
                    shareButton.setEnabled(true);
                } else {
                    shareButton.setEnabled(false);
                }

                // Keeps the select-all box in step when codes are ticked one by one; for example,
                // unticking one of three ticked codes turns it off.
                checkAllBox.setChecked(allSelected);
            }

        });
    }

    /**
     * 分享<br/>
     * 到微信,QQ及短信平台
     */
    public void share() {
        if (consumerCodeAdapter != null) {
            List<ConsumerCodeVo> checkedCodes = getCheckedCodes();
            // Shares only when at least one code is ticked; with none ticked a toast asks the user
            // to pick one and nothing is sent.
            if (checkedCodes != null && checkedCodes.size() > 0) {
                SHARE_MEDIA[] medias = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SMS };
                String shareContent = buildShareText(checkedCodes);
                ShareHelper.getInstance().shareText(this, medias, "分享", shareContent);
            } else {
                ToastUtils.showToast(this, R.string.please_check_qr_code);
            }
        }
    }

    /**
     * 获取所有选中的商品消费码
     * 
     * @return 选中的消费码
     */
    public List<ConsumerCodeVo> getCheckedCodes() {
        // Walks consumerCodes in list order, so the numbering in the share text follows the list;
        // it never returns null, and an empty list means nothing is ticked.
        List<ConsumerCodeVo> codes = new ArrayList<ConsumerCodeVo>();
        if (consumerCodes != null) {
            for (int i = 0; i < consumerCodes.size(); i++) {
                ConsumerCodeVo code = consumerCodes.get(i);
                if (code.isChecked()) {
                    codes.add(code);
                }
            }
        }
        return codes;
    }

    /**
     * 构建分享内容
     * 
     * @param CheckedCodes 选中的消费码
     * @return 分享内容
     */
    public String buildShareText(List<ConsumerCodeVo> CheckedCodes) {
        String shareStr = "";
        // Needs both the order and the product set by bindData; otherwise the empty string is
        // returned.
        if (product != null && orderVo != null) {
            String productName = product.getSkuName();
            String shopMobile = orderVo.getOrderShopMobile();
            String shopAddress = orderVo.getOrderShopAddress();
            String validityDate = product.getOrderInDate(); // 有效期
            StringBuffer buffer = new StringBuffer();
            if (CheckedCodes != null) {
                // One code gives the single line "消费码为A"; codes A and B give the numbered lines
                // "消费码1:A" and "消费码2:B", counting from 1.
                if (CheckedCodes.size() == 1) {
                    buffer.append("消费码为").append(CheckedCodes.get(0).getConsumeCode()).append("\n");
                } else {
                    for (int i = 0; i < CheckedCodes.size(); i++) {
                        String consumerCode = CheckedCodes.get(i).getConsumeCode();
                        buffer.append("消费码").append(i + 1).append(":").append(consumerCode).append("\n");
                    }
                }
            }
            // 是否需要预约 1：需要
            String isPreContract = "";
            // Only "1" means booking is required, so an appointment hour of 2 gives "需要提前2小时预约";
            // any other value gives "无需预约".
            if ("1".equals(product.getIsPrecontract())) {
                isPreContract = "需要提前" + product.getAppointmentHour() + "小时预约";
            } else {
                isPreContract = "无需预约";
            }
            // Fills the template in this order: code count, product name, the code lines, shop
            // address, shop phone, validity date and the booking line.
            shareStr = String.format("在【示例商城】发现一个不错的商品，分享%s张%s的消费码给你"
                            + "\n%s商家地址:%s" + "\n商家电话:%s" +
                            "\n有效期:%s" +
                            "\n%s，记得要在有效期内消费噢！",
                    CheckedCodes.size(), productName, buffer, shopAddress, shopMobile,
                    validityDate, isPreContract);
        }

        return shareStr;

    }

    /**
     * 绑定数据
     */
    public void bindData() {
        // Nothing is shown when the order or its item list is missing or empty, and only the first
        // item is displayed.
        if (orderVo != null && orderVo.getItems() != null && orderVo.getItems().size() > 0) {

            product = (ProductVo) orderVo.getItems().get(0); // 取订单中的第一个商品
            String headerUrl = product.getNewMainPicPrl(); // 商品头像
            String productName = product.getSkuName(); // 商品名称
            String productPrice = product.getUnitPrice(); // 商品价格
            String productNum = product.getQuantity(); // 购买数量
            List<ConsumerCodeVo> consumerCodeList = orderVo.getConsumeCodeList();
            if (consumerCodeList != null) {
                for (int i = 0; i < consumerCodeList.size(); i++) {
                    ConsumerCodeVo consumerCodeVo = consumerCodeList.get(i);
                    String consunerStatus = "";
                    // A null entry or a null status falls back to the empty string, which never
                    // equals "0", so such entries are skipped.
                    if (consumerCodeVo != null && consumerCodeVo.getConsumeStatus() != null) {
                        consunerStatus = consumerCodeVo.getConsumeStatus();
                    }
                    // 状态为 0 的消费码用于分享
                    if (consunerStatus.equals("0")) {
                        // Each kept code starts unticked, matching the disabled share button.
                        consumerCodeVo.setChecked(false);
                        consumerCodes.add(consumerCodeVo);
                    }
                }
                // The adapter is attached only when the order has a code list.
                consumerCodeAdapter.setConsumerCodes(consumerCodes);
                consumerCodeListView.setAdapter(consumerCodeAdapter);
            }
            ImageLoader.getInstance().displayImage(headerUrl, productPicView,
                    ImageUtils.getDefaultDisplayOptions());
            // Puts the currency symbol resource in front of the raw price text.
            String rmb = getString(R.string.str_rmb);
            String productPriceStr = rmb + productPrice;
            productNameView.setText(productName);
            productPriceView.setText(productPriceStr);
            productNumView.setText(productNum);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the UMeng share API after the base class has handled
        // it.
        UMShareAPI
                .get(this)
                .onActivityResult(requestCode, resultCode, data);
    }

}
