/*
 * Lists the vouchers the caller passed in through intent extras, marks the caller's current
 * choice, and returns the user's pick to the caller through setResult and finish. onCreate sets up
 * the title bar, the list and its empty view, then initData reads the extras, resets each
 * voucher's checked flag and attaches the click handler. A tap always ends the screen with
 * RESULT_OK, whether it picks a voucher or clears one.
 */
package com.obveza.store.seller.home.recharge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.home.recharge.adapter.VoucherAdapter;
import com.obveza.store.seller.home.recharge.vo.VoucherVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * ClassName: VoucherListActivity 
 * @Description: 可用抵用券列表选择页面
 */
public class VoucherListActivity extends BaseActivity {
	
	private TitleBar titleBar;
	private ListView voucherListView;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	
	private VoucherAdapter voucherAdapter;
	private List<VoucherVo> vouchers;
	/**
	 * This first holds the voucher passed in under "voucherDetails" and is later replaced by the
	 * voucher the user taps.
	 */
	private VoucherVo selectedVoucher;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_recharge_voucher);
		initViews();
		initData();
	}
	
	/** 
	 * @Description: 初始化视图 
	 */
	@Override
	public void initViews() {
		
		titleBar = new TitleBar(this,backClickListener);
		titleBar.setTitle(R.string.home_cs_act_title);
		voucherListView = (ListView) findViewById(R.id.lv_voucher_list);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_nodata);
		emptyText = (TextView) findViewById(R.id.tvNodata);
		emptyText.setText(R.string.recharge_not_data_tips);
		
	}
	
	
	public void initData(){
		// This is an unchecked cast from the Serializable extra; it is null when the caller put no
		// "voucherList".
		vouchers = (List<VoucherVo>) getIntent().getSerializableExtra("voucherList");
		if((vouchers != null) && (vouchers.size() >0)){
			selectedVoucher = (VoucherVo)getIntent().getSerializableExtra("voucherDetails");
			if (vouchers != null && !vouchers.isEmpty()) {
				for (VoucherVo voucherVo : vouchers) {
					// Vouchers are matched by record id, and every other voucher is cleared so no
					// stale flag carries over. For example, if the selection is B and the list is
					// A, B, C, only B ends up checked; with no selection, none are checked.
					if (selectedVoucher != null && selectedVoucher.getRecordId().equals(voucherVo.getRecordId())) {
						voucherVo.setChecked(true);
					} else {
						voucherVo.setChecked(false);
					}
				}
			}
		}
		
		voucherAdapter = new VoucherAdapter(VoucherListActivity.this, vouchers);
		
		// The ll_nodata layout, with its no-data tip, is shown whenever the adapter has no rows.
		voucherListView.setEmptyView(emptyLayout);
		voucherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectedVoucher = vouchers.get(position);
				voucherAdapter.notifyDataSetChanged();
				// 再次点击已选中的抵用券时取消选择
				Intent intent = new Intent();
				// A tapped voucher that is already checked means clear, so a null "voucherDetails"
				// is returned. For example, if B was passed in, tapping B returns null and tapping
				// C returns C. The caller has to read the extra to tell a pick from a clear.
				if(selectedVoucher.isChecked()){
					selectedVoucher = null;
					intent.putExtra("voucherDetails", selectedVoucher);
				}else{
					selectedVoucher.setChecked(true);
					intent.putExtra("voucherDetails", selectedVoucher);
				}
				
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		voucherListView.setAdapter(voucherAdapter);
	}
	
	
 	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the img_back view closes the screen, and it does so without setting a result.
			if(v.getId() == R.id.img_back){
				VoucherListActivity.this.finish();
			}
		}
	};
	
}
