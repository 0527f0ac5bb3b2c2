/*
 * Shows a shopping cart in an ExpandableListView, giving each store two consecutive groups. The
 * even group is the store header and owns the product rows as children. The odd group is the
 * footer with totals, shipping hints and the settle button. Both groups inflate one shared layout
 * and toggle its sections by group parity and the store's flags. getGroupView and getChildView
 * bind recycled holders and delegate pricing and hint text to private helpers. The store index and
 * child index are stored as view tags so that one shared click listener can report the clicked
 * view id and positions to an OnCartClickListener. updateData swaps the list and the edit mode and
 * then triggers a rebind.
 */
package com.obveza.store.seller.cart.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.common.util.SellerUtils;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartStoreVo;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;

import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车可扩展列表适配器
 */
public class CartExpandableAdapter extends BaseExpandableListAdapter{

	/**
	 * Created from the constructor's context and used for both the group layout and the child
	 * layout.
	 */
	private LayoutInflater layoutInflater;
	
	/**
	 * Supplies the image-loading options for both valid and invalid product pictures.
	 */
	private ViewHelper mImageOptions;
	
	/**
	 * The caller's list is kept by reference and replaced in updateData. getGroupCount tolerates
	 * null, but every other method indexes it directly.
	 */
	private List<CartStoreVo> stores;
	
	private Context context;

	/**
	 * Currency symbol prefixed to every price string this adapter displays.
	 */
	private String rmbSymbol;
	
	/**
	 * Only updateData changes this flag. When true, footer sections are hidden and the shipping
	 * and start-charge hints are skipped.
	 */
	private boolean editMode;
	
	/**
	 * 条目中监听器
	 */
	private OnCartClickListener listener;
	
	/**
	 * No click listener is set here, so clicks are ignored until setOnCartClickListener is called.
	 */
	public CartExpandableAdapter(Context context,List<CartStoreVo> stores){
		this.stores=stores;
		this.context=context;
		layoutInflater =LayoutInflater.from(context);
		mImageOptions= new ViewHelper();
		rmbSymbol = context.getString(R.string.str_rmb);
	}
	
	/**
	 * 刷新数据
	 * @param editMode
	 * @param stores
	 */
	public void updateData(boolean editMode,List<CartStoreVo> stores){
		// Mode and data are assigned before notifying, so the rebind that follows sees both new
		// values together.
		this.editMode = editMode;
		this.stores=stores;
		super.notifyDataSetChanged();
	}
	
	/**
	 * Two groups per store: for example, 3 stores give groups 0 to 5, and group/2 recovers the
	 * store index. A null or empty list gives 0 groups.
	 */
	@Override
	public int getGroupCount() {
		return stores != null && stores.size() > 0 ? stores.size() * 2 : 0;
	}

	/**
	 * Only the even header group returns its products. For example, group 2 is store 1's header
	 * with its product count, while group 3 is store 1's footer with 0 children, so footers never
	 * expand.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count=0;
		//每个商店占两组，只有偶数组（商店头部）包含商品
		if(groupPosition % 2 == 0){
			List<CartProductVo> products=stores.get(groupPosition/2).getProductList();
			count=products==null?0:products.size();
		}
		return count;
	}

	/**
	 * Header and footer both map to the same store object.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return stores.get(groupPosition/2);
	}

	/**
	 * Only valid for even groups, because odd groups report no children. A null product list would
	 * throw here.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return stores.get(groupPosition/2).getProductList().get(childPosition);
	}

	/**
	 * Every id is 0 and hasStableIds is false, so the list cannot track rows by id across data
	 * changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		// Store index shared by the header and footer of one store, for example group 5 gives
		// store 2.
		final int realPosition=groupPosition/2;

		StoreViewHolder holder=null;
		// Views are looked up and listeners attached only when a view is inflated. The listener
		// reads its positions from tags refreshed on every bind, so recycled views report the
		// current row.
		if(convertView == null){
			holder = new StoreViewHolder();
			// The same layout serves header and footer groups; the visibility rules below decide
			// which sections show.
			convertView = layoutInflater.inflate(R.layout.cart_goods_item_head_end, null);
			holder.a= (RelativeLayout) convertView.findViewById(R.id.rl_store);
			holder.b= (ImageView) convertView.findViewById(R.id.iv_store_all);
			holder.c= (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.d= (RelativeLayout) convertView.findViewById(R.id.rl_send_price);
			holder.e = (TextView) convertView.findViewById(R.id.tv_send_price);
			holder.f = (TextView) convertView.findViewById(R.id.tv_add_goods);
			holder.q = (ImageView) convertView.findViewById(R.id.imgStoreToPatchWorkOrder);
			holder.g = (RelativeLayout) convertView.findViewById(R.id.rl_bottom);
			holder.h = (TextView) convertView.findViewById(R.id.tv_confirm);
			holder.i = (TextView) convertView.findViewById(R.id.tv_total_price);
			holder.j = (TextView) convertView.findViewById(R.id.tv_product_price);
			// The strike-through is set once at inflate time. Paint flags persist on the recycled
			// view, so they need no reset on rebind.
			holder.j.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.k = (TextView) convertView.findViewById(R.id.tv_tips);
			holder.l =  convertView.findViewById(R.id.list_line);
			holder.m = (TextView) convertView.findViewById(R.id.tv_str_wrong);
			holder.n = (RelativeLayout) convertView.findViewById(R.id.rl_wrong_name);
			holder.o = (TextView) convertView.findViewById(R.id.tv_wrong_name);
			holder.p = (TextView) convertView.findViewById(R.id.tv_delete_all);
			holder.f.setOnClickListener(itemClickListener);
			holder.b.setOnClickListener(itemClickListener);
			holder.n.setOnClickListener(itemClickListener);
			holder.a.setOnClickListener(itemClickListener);
			holder.h.setOnClickListener(itemClickListener);
			holder.p.setOnClickListener(itemClickListener);
			convertView.setTag(holder);
		}else{
			holder=(StoreViewHolder) convertView.getTag();
		}
		
		// The store is resolved by real index, so header and footer read the same flags and
		// amounts.
		final CartStoreVo group=stores.get(realPosition);

		
		//商店
		int storeVisibility = group.isWrongFlag() ? View.GONE : View.VISIBLE;
		// The store bar shows only on even groups of stores without wrongFlag.
		storeVisibility = groupPosition % 2 == 0 ? storeVisibility : View.GONE;
		//商店运费和总价和结账按钮
		int sendPriceVisibility = group.isWrongFlag() ? View.GONE : View.VISIBLE;
		// The shipping row shows only on odd groups, only for stores without wrongFlag, and never
		// in edit mode. For example, group 3 with both flags false is VISIBLE.
		sendPriceVisibility = groupPosition % 2 == 1 ? sendPriceVisibility : View.GONE;
		//编辑状态隐藏
		sendPriceVisibility = editMode ? View.GONE : sendPriceVisibility;
		//商店运费和总价和结账按钮
		int bottomVisibility = group.isWrongFlag() ? View.GONE : View.VISIBLE;
		// The bottom bar with total and settle button follows the same odd-group, not-wrong,
		// not-edit rule as the shipping row.
		bottomVisibility = groupPosition % 2 == 1 ? bottomVisibility : View.GONE;
		//编辑状态隐藏
		bottomVisibility = editMode ? View.GONE : bottomVisibility;
		// All three sections are set on every bind, because one recycled view may alternate
		// between header and footer positions.
		holder.a.setVisibility(storeVisibility);
		holder.d.setVisibility(sendPriceVisibility);
		holder.g.setVisibility(bottomVisibility);
			
		//失效商品区头部提示
		int wrongVisibility = group.isHeaderFlag() && groupPosition%2==0?View.VISIBLE:View.GONE;
		//商店为失效或错误商店状态
		int wrongCheckVisibility = group.isWrongFlag()&& groupPosition%2==0?View.VISIBLE:View.GONE;
		// The invalid-store bar replaces the normal store bar on the header of a store with
		// wrongFlag.
		holder.n.setVisibility(wrongCheckVisibility);
		
		// Select-all is hidden for stores with wrongFlag and shown for all others.
		if(group.isWrongFlag()==false){
			holder.b.setVisibility(View.VISIBLE);
		}else{
			holder.b.setVisibility(View.GONE);
		}
		// The invalid-section heading depends on headerFlag and appears only on even groups.
		holder.m.setVisibility(wrongVisibility);
		//失效商品末尾删除全部
		int deleteAllVisibility=group.isFloorFlag()&& groupPosition%2==1?View.VISIBLE:View.GONE;
		// Delete-all appears only on the footer of a store with floorFlag.
		holder.p.setVisibility(deleteAllVisibility);
		// Both name views receive the store name, because at most one of the two bars is visible
		// at a time.
		holder.c.setText(group.getStoreName());
		holder.o.setText(group.getStoreName());

		SellerUtils.setStoreTypeIcon(context, holder.c, group.getBranchesType());
		SellerUtils.setStoreTypeIcon(context, holder.o, group.getBranchesType());
		// The formatted total is reused below as the base for the pre-discount price.
		String totalAmount = DecimalUtils.formatValue(group.getProductAmount());
		holder.i.setText(rmbSymbol + totalAmount);
		
		// When a positive coupon amount exists, the struck-through pre-discount price is total
		// plus coupon. For example, a total of 90 and a coupon of 10 show 100.
		BigDecimal lowCoupon = DecimalUtils.parseDecimal(group.getLowCouponAmount());
		if(lowCoupon.doubleValue() > 0){
			//优惠前价格
			String price = DecimalUtils.addAsString(totalAmount, lowCoupon);
			holder.j.setText(rmbSymbol + price);
			holder.j.setVisibility(View.VISIBLE);
		}else{
			holder.j.setVisibility(View.GONE);
		}
		
		holder.b.setSelected(group.isChecked());
		
		//提示不同调用不同显示方法
		if("0".equals(group.getStoreType())){
			showStartCharge(holder.e, holder.f, holder.q, group);
		}else{
			updateStoreActions(holder.e, holder.f, holder.q, holder.h, group);
		}
		//免运费
		showFreeShippingLabel(holder.k, group);
		// Runs after the hint helpers, so its enabled state and background are the final ones for
		// the settle button.
		updateSettleButton(holder.h, group);
		// The divider shows after every footer except the last store's. For example, with 2 stores
		// (groups 0 to 3), only group 1 shows it.
		if(groupPosition != stores.size() * 2 - 1 && groupPosition % 2 != 0){
			holder.l.setVisibility(View.VISIBLE);
		}else{
			holder.l.setVisibility(View.GONE);
		}
		
		// Tags are refreshed on every bind so that recycled views report their current store
		// index.
		setGroupTag(holder, groupPosition);
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		final int realPosition=groupPosition/2;
		
		ProductViewHolder holder=null;
		// The child holder is created and its listeners attached only on first inflate, as with
		// the group views.
		if(convertView == null){
			holder = new ProductViewHolder();
			convertView = layoutInflater.inflate(R.layout.cart_goods_item_content, null);
			holder.a = convertView.findViewById(R.id.viewLine);
			holder.b =(RelativeLayout) convertView.findViewById(R.id.rl_goods_content);
			holder.c = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.d = (RoundedImageView) convertView.findViewById(R.id.img_pic);
			holder.f = (ImageView) convertView.findViewById(R.id.img_new_pic);
			holder.e=(ImageView) convertView.findViewById(R.id.img_limit);
			holder.g = (TextView) convertView.findViewById(R.id.tv_lowPrice);
			holder.h=(TextView) convertView.findViewById(R.id.tv_start_num);
			holder.i = (TextView) convertView.findViewById(R.id.tv_low_price_tips);
			holder.j = (TextView) convertView.findViewById(R.id.tv_name);
			holder.k = (TextView) convertView.findViewById(R.id.tv_class);
			holder.l = (TextView) convertView.findViewById(R.id.tv_price);
			holder.m = (TextView) convertView.findViewById(R.id.tv_market_price);
			holder.n = (ImageView) convertView.findViewById(R.id.img_sub);
			holder.o = (TextView) convertView.findViewById(R.id.tv_goods_num);
			holder.p = (ImageView) convertView.findViewById(R.id.img_add);
			holder.q = (RelativeLayout) convertView.findViewById(R.id.rl_bad_content);
			holder.r = (ImageView) convertView.findViewById(R.id.img_wrong_select);
			holder.s = (TextView) convertView.findViewById(R.id.tv_wrong);
			holder.t = (RoundedImageView) convertView.findViewById(R.id.img_wrong_pic);
			holder.u = (TextView) convertView.findViewById(R.id.tv_wrong_name);
			holder.v = (TextView) convertView.findViewById(R.id.tv_wrong_class);
			holder.w = (TextView) convertView.findViewById(R.id.tv_wrong_reason);
			holder.x = (ImageView) convertView.findViewById(R.id.img_delete);
			// Strike-through for the market price, kept on the recycled view like the group's
			// pre-discount price.
			holder.m.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.u.setOnClickListener(itemClickListener);
			holder.n.setOnClickListener(itemClickListener);
			holder.p.setOnClickListener(itemClickListener);
			holder.c.setOnClickListener(itemClickListener);
			holder.r.setOnClickListener(itemClickListener);
			holder.x.setOnClickListener(itemClickListener);
			// The whole row also gets the listener, and setChildTag gives it positions, so a tap
			// on the row reports the row's own id.
			convertView.setOnClickListener(itemClickListener);
			convertView.setTag(holder);
		}else{
			holder=(ProductViewHolder) convertView.getTag();
		}
		
		CartProductVo product =(CartProductVo)stores.get(realPosition).getProductList().get(childPosition);
		List<CartProductVo> products=stores.get(realPosition).getProductList();
		// Product status "0" binds the normal layout; every other status binds the invalid layout.
		if("0".equals(product.getProductStatus())){
			bindNormalProduct(realPosition, product, holder);
		}else{
			bindInvalidProduct(product, holder);
		}
		
		// The divider is reset to visible before hiding it for the last child, because recycled
		// rows may carry the hidden state.
		holder.a.setVisibility(View.VISIBLE);
		if(childPosition == products.size() - 1){
			holder.a.setVisibility(View.GONE);
		}
		// Tags are refreshed after binding so the listener reports this row's positions.
		setChildTag(holder, convertView, groupPosition, childPosition);
		
		return convertView;
	}

	/**
	 * Children report not selectable, so taps are handled by the OnClickListener on the row view.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * 有效商品
	 * @param group
	 * @param product
	 * @param holder
	 */
	private void bindNormalProduct(int group,CartProductVo product,
			ProductViewHolder holder) {
		// Both areas are toggled because the recycled view may last have shown an invalid product.
		holder.q.setVisibility(View.GONE);
		holder.b.setVisibility(View.VISIBLE);
		
		holder.c.setSelected(product.isChecked());
		
		// The image's tag caches the last bound URL, so rebinding the same product skips a reload.
		// A new URL updates the tag and loads the picture.
		Object bindUrl = holder.d.getTag();
		String picUrl = product.getPicUrl();
		if(bindUrl == null || !bindUrl.toString().equals(picUrl)){
			holder.d.setTag(picUrl);
			ImageLoader.getInstance().displayImage(picUrl, holder.d, mImageOptions.getProductOptions());
		}
		
		// The badge shows only for tag type "1".
		if("1".equals(product.getTagType())){
			holder.f.setVisibility(View.VISIBLE);
		}else{
			holder.f.setVisibility(View.GONE);
		}
		
		// The limit icon needs both the privilege flag "1" and a positive maximum buy count.
		int limit = DecimalUtils.parseDecimal(product.getMaxBuyCount()).intValue();
		if("1".equals(product.getIsPrivliege()) && limit > 0){
			holder.e.setVisibility(View.VISIBLE);
		}else{
			holder.e.setVisibility(View.GONE);
		}
		
		// A start quantity above 1 shows a formatted hint, for example a value of 3 is passed into
		// serve_store_start_num. A value of 0 or 1 hides the hint.
		int startNumber = DecimalUtils.parseDecimal(Integer.valueOf(product.getStartBuyNum())).intValue();
		if(startNumber > 1){
			//起购数量提示
			String startMsg = CommonUtils.getFormattedString(context, R.string.serve_store_start_num,startNumber);
			holder.h.setText(startMsg);
			holder.h.setVisibility(View.VISIBLE);
		}else{
			holder.h.setVisibility(View.GONE);
		}
		
		holder.j.setText(product.getProductName());
		holder.k.setText(product.getPropertiesIndb());
		//商品单位
		CartStoreVo store = stores.get(group);
		String price = product.getProductPrice();
		// The unit is appended only for store type "1" with a non-empty unit, for example price
		// "12.50" with unit "box" shows "12.50/box".
		if(!TextUtils.isEmpty(product.getUnit()) && "1".equals(store.getStoreType())){
			price = price + "/" + product.getUnit();
		}
		holder.l.setText(rmbSymbol + price);
		holder.o.setText(String.valueOf(product.getBuyNum()));
		//减号变化
		updateSubButton(product, holder.p, holder.n);
		//低价优惠时的提示
		bindLowPrice(holder, product);
	}
	
	/**
	 * Decides between the low price and the normal price for the price view, and fills the
	 * discount hint. A zero lock stock or a low-price flag other than "1" takes the plain path.
	 */
	private void bindLowPrice(ProductViewHolder holder,CartProductVo product) {
		int lockStock = DecimalUtils.parseDecimal(product.getLockStock()).intValue();
		
		String defaultPrice = product.getProductPrice();
		
		if("1".equals(product.getIsLowPrice()) && lockStock > 0){
			String lowPrice = product.getLowPrice();
			//购物车购买数量
			int buyNum = product.getBuyNum();
			//优惠购买数量限制
			int lowPriceUpper = DecimalUtils.toInt(product.getLowPriceUpper());
			//每件节省金额
			String sumPrice = DecimalUtils.subtractAsString(defaultPrice, lowPrice);
			//可按优惠价购买的数量
			lowPriceUpper = CommonUtils.minOfThree(buyNum, lowPriceUpper, lockStock);
			sumPrice = DecimalUtils.multiplyAsString(lowPriceUpper, sumPrice);
			
			String showPrice = CommonUtils.getFormattedString(context, R.string.cart_low_price_tips, lowPrice, lowPriceUpper,sumPrice);
			
			// If the whole cart quantity fits the offer (for example buy 2 with cap 3), the low
			// price is shown against the normal price. Otherwise (buy 5 with cap 3), the normal
			// price is shown against the market price.
			if(buyNum <= lowPriceUpper){
				holder.l.setText(rmbSymbol + product.getLowPrice());
				//最初价钱
				showMarketPrice(holder.m, lowPrice, defaultPrice);
			}else{
				holder.l.setText(rmbSymbol + product.getProductPrice());
				//超出优惠数量按原价显示
				showMarketPrice(holder.m, product.getProductPrice(), product.getMarketPrice());
			}
			
			holder.i.setText(showPrice);
			holder.i.setVisibility(View.VISIBLE);
			holder.g.setVisibility(View.VISIBLE);
		}else{
			// Without an offer, both hints are hidden and only the market price comparison
			// remains.
			holder.i.setVisibility(View.GONE);
			holder.g.setVisibility(View.GONE);
			showMarketPrice(holder.m, defaultPrice, product.getMarketPrice());
		}
	}
	
	/**
	 * 显示市场价格
	 * @param textView
	 * @param price
	 * @param marketPrice
	 */
	private void showMarketPrice(TextView textView,String price,String marketPrice){
		// Commas are stripped so values such as "1,299.00" parse as numbers. The market price is
		// shown only when it is strictly greater than the price. Any exception, such as a null
		// price, is printed and leaves the view's visibility unchanged.
		try {
			//商品市场价格
			if(TextUtils.isEmpty(marketPrice)){
				textView.setVisibility(View.GONE);
			}else{
				BigDecimal priceFloat=DecimalUtils.parseDecimal(price.replace(",", ""));
				BigDecimal marketPriceFloat=DecimalUtils.parseDecimal(marketPrice.replace(",", ""));
				if(marketPriceFloat.doubleValue()<=priceFloat.doubleValue()){
					textView.setVisibility(View.GONE);
				}else{
					textView.setVisibility(View.VISIBLE);
					textView.setText(rmbSymbol+marketPrice);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断是否为1 从而更新减按钮ui
	 * @param productVo
	 * @param add
	 * @param sub
	 */
	private void updateSubButton(CartProductVo productVo,ImageView add,ImageView sub){
		// At a quantity of 1 or less, the minus button is disabled and made INVISIBLE, which keeps
		// its layout space so the quantity text does not shift. Above 1 it is visible and enabled.
		if(productVo.getBuyNum() <= 1){
			sub.setVisibility(View.INVISIBLE);
			sub.setEnabled(false);
			sub.setImageResource(R.drawable.cart_disable_btn);
			sub.setImageResource(R.drawable.common_sub_false);
		}else{
			sub.setVisibility(View.VISIBLE);
			sub.setEnabled(true);
			sub.setImageResource(R.drawable.cart_settlement_btn);
			sub.setImageResource(R.drawable.common_sub_true);
		}
	}
	
	/**
	 * 失效商品
	 * @param product
	 * @param holder
	 */
	private void bindInvalidProduct(CartProductVo product,ProductViewHolder holder) {
		// The normal area is hidden and the invalid area shown. The selection state is still
		// applied to the hidden selector, so it is correct whenever that view is shown.
		holder.b.setVisibility(View.GONE);
		holder.q.setVisibility(View.VISIBLE);
		holder.s.setVisibility(View.VISIBLE);
		holder.r.setVisibility(View.GONE);
		holder.r.setSelected(product.isChecked());
		//根据商品状态显示失效原因
		String str=product.getProductStatus();
		// Statuses "1" and "3" share the same reason text and status "2" uses another.
		if("1".equals(str)){
			//已下架
			holder.w.setText(context.getString(R.string.cloud_store_product_down));
		}else if ("2".equals(str)) {
			//库存不足
			holder.w.setText(context.getString(R.string.cloud_store_product_empty));
		}else if("3".equals(str)){
			holder.w.setText(context.getString(R.string.cloud_store_product_down));
			//失效
		}
		// Unlike normal rows, there is no URL tag check here, so the picture is requested on every
		// bind.
		ImageLoader.getInstance().displayImage(product.getPicUrl(), holder.t, mImageOptions.getProductOptions());
		holder.u.setText(product.getProductName());
		holder.v.setText(product.getPropertiesIndb());
	}
	
	/**
	 * 根据平台满无邮、起送费和贴心服务设置显示运费提示
	 * @param sendPrice
	 * @param tvAddGoods
	 * @param imgStoreToPatchWorkOrder
	 * @param btnSettleAccounts
	 * @param store
	 */
	private void updateStoreActions(TextView sendPrice,TextView tvAddGoods, ImageView imgStoreToPatchWorkOrder, TextView btnSettleAccounts, CartStoreVo store) {
        //是否支持平台满无邮
		boolean hasFullPrice="1".equals(store.getHasFullPrice());
		 //是否支持平台起送费
		boolean hasSendPrice="1".equals(store.getHasSendPrice());
		 //卖家是否添加贴心服务
		boolean addSendPrice= "1".equals(store.getAddSendPrice());
		//提交订单标识是否为空
		boolean confirmFlagEmpty= "".equals(store.getCanConfirmOrder());
		//默认可以提交订单
		imgStoreToPatchWorkOrder.setVisibility(View.GONE);
		// Defaults are reset first because a recycled footer may carry a disabled button or
		// visible hints from another store.
		tvAddGoods.setVisibility(View.GONE);
		btnSettleAccounts.setEnabled(true);
		btnSettleAccounts.setBackgroundResource(R.drawable.cart_settlement_btn);
		//编辑状态和失效状态下不更新提示
		if(editMode || store.isWrongFlag()){
		}else if(hasFullPrice && hasSendPrice){
			//支持平台满无邮和平台起送费
			showFullPriceHint(store, sendPrice, tvAddGoods, imgStoreToPatchWorkOrder, btnSettleAccounts, addSendPrice);
		}else if(hasFullPrice && !hasSendPrice){
			//支持平台满無邮，不支持平台起送费
			showSendPriceHint(store, sendPrice, tvAddGoods, imgStoreToPatchWorkOrder, btnSettleAccounts, addSendPrice);
		}else if(!hasFullPrice && hasSendPrice){
			//不支持平台满无邮，支持平台起送费
			showSendPriceOnly(store, sendPrice, addSendPrice);
		}else{
			//均不支持起送费贴心服务等
			sendPrice.setVisibility(View.GONE);
			tvAddGoods.setVisibility(View.GONE);
		}
		
		// This block overrides the helpers' visibility for tv_send_price. Everything is hidden
		// when neither platform option applies, when there is no full-price option and no added
		// send price, or when only the full-price option applies and the confirm flag is exactly
		// the empty string. A null flag does not count as empty. For example, full "0", send "1"
		// and added "0" hide the hint.
		if((!hasFullPrice && !hasSendPrice)|| 
				(!hasFullPrice && !addSendPrice)||
				(hasFullPrice && confirmFlagEmpty && !hasSendPrice)){
					sendPrice.setVisibility(View.GONE);
					tvAddGoods.setVisibility(View.GONE);
					imgStoreToPatchWorkOrder.setVisibility(View.GONE);
				}else{//展示提示
					sendPrice.setVisibility(View.VISIBLE);
				}
	}

	
	/**
	 * 支持平台满无邮、不支持平台起送费情况下的提示
	 * @param store
	 * @param isShowAddShowPriceList  是否展示贴心服务
	 */
	private void showSendPriceHint(CartStoreVo store,TextView addShowPriceList, TextView tvAddGoods, ImageView imgStoreToPatchWorkOrder, TextView btnSettleAccounts, boolean isShowAddShowPriceList){
		// The gap is measured against the pre-discount amount. For example, full price 99, amount
		// 80 and coupon 5 give a cost of 85, so 14 is missing and the four-part hint is shown with
		// 99 and 14.
		String canConfirmOrder = store.getCanConfirmOrder();
		
		//优惠前的商品金额
		String cost = DecimalUtils.addAsString(store.getProductAmount(), store.getLowCouponAmount());
		
		String fullPrice=store.getFullPrice();
		
		BigDecimal less = DecimalUtils.subtract2(fullPrice, cost);
		
		if(less.doubleValue() > 0){
			//未达到满邮金额
			String remind = CommonUtils.getFormattedString(context, R.string.serve_store_send_price_four,fullPrice,less);
			addShowPriceList.setText(remind);
			addShowPriceList.setVisibility(View.VISIBLE);
			imgStoreToPatchWorkOrder.setVisibility(View.VISIBLE);
			tvAddGoods.setVisibility(View.VISIBLE);
			// A confirm flag of "0" disables the button here, though updateSettleButton later sets
			// the final state.
			if(canConfirmOrder.equals("0")){
				btnSettleAccounts.setEnabled(false);
				btnSettleAccounts.setBackgroundResource(R.drawable.cart_disable_btn);
			}
		}else{
			//已达到满邮金额
			String remind = CommonUtils.getFormattedString(context, R.string.serve_store_send_price_five,fullPrice);
			addShowPriceList.setText(remind);
		}
	}

	/**
	 * 同时支持平台满无邮和平台起送费时的提示
	 * @param store
	 * @param isShowAddShowPriceList 是否展示贴心服务
	 */
	private void showFullPriceHint(CartStoreVo store,TextView addShowPriceList, TextView tvAddGoods, ImageView imgStoreToPatchWorkOrder, TextView btnSettleAccounts,boolean isShowAddShowPriceList){
		// Unlike showSendPriceHint, this compares the product amount without the coupon added.
		String canConfirmOrder= store.getCanConfirmOrder();
		//满邮金额
		BigDecimal fullPrice =DecimalUtils.parseDecimal(store.getFullPrice());
		BigDecimal cost =DecimalUtils.parseDecimal(store.getProductAmount());
		
		// All three views are shown up front; the reached-threshold branch below turns two of them
		// INVISIBLE.
		addShowPriceList.setVisibility(View.VISIBLE);
		imgStoreToPatchWorkOrder.setVisibility(View.VISIBLE);
		tvAddGoods.setVisibility(View.VISIBLE);
		// Below the threshold, for example full price 50 and amount 30, the missing 20 is shown.
		// The added-service flag picks the serve_store_send_price_four text; otherwise the send
		// price is shown with the shortfall.
		if(cost.doubleValue() < fullPrice.doubleValue()){
			//距离满邮还差的金额
			String lessString = DecimalUtils.subtractAsString(fullPrice, cost);
			if(isShowAddShowPriceList){
				String remind = CommonUtils.getFormattedString(context, R.string.serve_store_send_price_four, store.getFullPrice(),lessString);
				addShowPriceList.setText(remind);
				if(canConfirmOrder.equals("0")){
					btnSettleAccounts.setEnabled(false);
					btnSettleAccounts.setBackgroundResource(R.drawable.cart_disable_btn);
				}
			}else{
				String remind = CommonUtils.getFormattedString(context, R.string.home_cs_short_free_price_change, store.getSendPrice(),lessString);
				addShowPriceList.setText(remind);
				tvAddGoods.setVisibility(View.VISIBLE);
				imgStoreToPatchWorkOrder.setVisibility(View.VISIBLE);
			}
		}else{
			if(isShowAddShowPriceList){
				String remind = CommonUtils.getFormattedString(context, R.string.serve_store_send_price_one,new Object[]{store.getSendPrice()});
				addShowPriceList.setText(remind);
			}else{
				String remind = CommonUtils.getFormattedString(context, R.string.serve_store_send_price_three,new Object[]{fullPrice});
				addShowPriceList.setText(remind);
			}
			if(canConfirmOrder.equals("0")){
				btnSettleAccounts.setEnabled(false);
				btnSettleAccounts.setBackgroundResource(R.drawable.cart_disable_btn);
			}
			// INVISIBLE rather than GONE keeps the row's layout stable once the threshold is met.
			imgStoreToPatchWorkOrder.setVisibility(View.INVISIBLE);
			tvAddGoods.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 仅支持平台起送费的提示信息
	 * @param store
	 * @param addShowPriceList
	 * @param isShowAddShowPriceList 是否展示贴心服务
	 */
	private void showSendPriceOnly(CartStoreVo store, TextView addShowPriceList, boolean isShowAddShowPriceList){
		
		// With the added-service flag the send-price text is shown; otherwise the hint view is
		// hidden.
		if(isShowAddShowPriceList){
			String remind =  CommonUtils.getFormattedString(context, R.string.serve_store_send_price_one,store.getSendPrice());
			addShowPriceList.setText(remind);
		}else{
			addShowPriceList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 起订金额和满邮金额的显示
	 * @param btnSettleAccounts
	 * @param tvAddGoods
	 * @param imgStoreToPatchWorkOrder
	 * @param store
	 */
	private void showStartCharge(TextView btnSettleAccounts, TextView tvAddGoods, ImageView imgStoreToPatchWorkOrder, CartStoreVo store){
		//起送费
		String sendPrice = store.getSendPrice();
		//满邮金额
		String fullPrice=store.getFullPrice();
		//起订金额
		String startCharge = store.getStartCharge();
		//优惠前的商品金额
		String cost = DecimalUtils.addAsString(store.getProductAmount(), store.getLowCouponAmount());
		
		BigDecimal fullPriceFloat=DecimalUtils.parseDecimal(fullPrice);
		BigDecimal costFloat=DecimalUtils.parseDecimal(cost);
		BigDecimal startChargeFloat=DecimalUtils.parseDecimal(startCharge);
		BigDecimal sendPriceFloat=DecimalUtils.parseDecimal(sendPrice);
		
		// Both add-goods controls start hidden and are shown only by the branches that need them.
		tvAddGoods.setVisibility(View.GONE);
		imgStoreToPatchWorkOrder.setVisibility(View.GONE);
		
		//编辑状态和无效状态不显示提示
		if(editMode || store.isWrongFlag()){
			btnSettleAccounts.setVisibility(View.GONE);
		}
		//未达到起订金额
		else if(startChargeFloat.doubleValue() > 0 && costFloat.doubleValue() < startChargeFloat.doubleValue()){
			String less = DecimalUtils.subtractAsString(startChargeFloat, costFloat);
			String minRemain = CommonUtils.getFormattedString(context, R.string.home_cs_start_charge,less);
			btnSettleAccounts.setText(minRemain);
			btnSettleAccounts.setVisibility(View.VISIBLE);
			tvAddGoods.setVisibility(View.VISIBLE);
			imgStoreToPatchWorkOrder.setVisibility(View.VISIBLE);
		}
		
		else if(fullPriceFloat.doubleValue() > 0 && sendPriceFloat.doubleValue() > 0){
			// Reached only when both full price and send price are positive. A pre-discount cost
			// below the full price shows the send price and the shortfall; otherwise the threshold
			// text is shown.
			if(costFloat.doubleValue() < fullPriceFloat.doubleValue()){
				String lessLowCurrency = DecimalUtils.subtractAsString(fullPriceFloat, costFloat);
				String remind = CommonUtils.getFormattedString(context, R.string.home_cs_short_free_price_change, sendPrice,lessLowCurrency);
				btnSettleAccounts.setText(remind);
				tvAddGoods.setVisibility(View.VISIBLE);
				imgStoreToPatchWorkOrder.setVisibility(View.VISIBLE);
			}else{
				String remind = CommonUtils.getFormattedString(context, R.string.serve_store_send_price_three,new Object[]{fullPrice});
				btnSettleAccounts.setText(remind);
			}
			btnSettleAccounts.setVisibility(View.VISIBLE);
		}else{
			btnSettleAccounts.setVisibility(View.GONE);
		}
	}

	/**
	 * 免运费标签
	 * @param freeShippingLabel
	 * @param group
	 */
	private void showFreeShippingLabel(TextView freeShippingLabel,CartStoreVo group) {
		// 设置商店免运费提示信息
		String hasFullPrice = group.getHasFullPrice();
		// The label is used only when the send-price option is "1"; otherwise it is hidden.
		String hasSendPrice = group.getHasSendPrice();
		String addSendPrice = group.getAddSendPrice();
		
		//支持平台起送费
		if("1".equals(hasSendPrice)){ 
			//满邮金额
			BigDecimal fullPrice =DecimalUtils.parseDecimal(group.getFullPrice());
			String lowCoupon = group.getLowCouponAmount();
			BigDecimal productAmount=DecimalUtils.parseDecimal( DecimalUtils.addAsString(group.getProductAmount(), lowCoupon));
			// The threshold check uses amount plus coupon. For example, amount 95, coupon 10 and
			// full price 100 give 105 ≥ 100, which counts as reached.
			boolean isFullPrice = DecimalUtils.subtract2(productAmount, fullPrice).doubleValue() >= 0;
			// "Free" shows either when the full-price option is "1" with added price "0" and the
			// threshold is reached, or when both flags are "0". Every other combination shows the
			// "not free" text.
			if("1".equals(hasFullPrice) && "0".equals(addSendPrice) && isFullPrice){
				freeShippingLabel.setVisibility(View.VISIBLE);
				freeShippingLabel.setText(context.getString(R.string.serve_store_send_price_free));
			}else if("0".equals(hasFullPrice) && "0".equals(addSendPrice)){
				freeShippingLabel.setVisibility(View.VISIBLE);
				freeShippingLabel.setText(context.getString(R.string.serve_store_send_price_free));
			}else{
				freeShippingLabel.setText(context.getString(R.string.serve_store_send_price_not));
				freeShippingLabel.setVisibility(View.VISIBLE);
			}
		}else{
			freeShippingLabel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新结算按钮
	 * @param settleButton
	 * @param group
	 */
	private void updateSettleButton(TextView settleButton,CartStoreVo group) {
		// An empty or null confirm flag is treated as "1", which allows confirmation.
		String canConfirmOrder = TextUtils.isEmpty(group.getCanConfirmOrder()) ? "1" : group.getCanConfirmOrder();
		
		// Despite its name, this holds the store's product amount, not a count.
		BigDecimal buyNum = DecimalUtils.parseDecimal(group.getProductAmount());
		
		BigDecimal fullPrice =DecimalUtils.parseDecimal(group.getFullPrice());
		// For store type "1", below the full price with a confirm flag other than "1", the button
		// is disabled. For example, amount 40, full price 60 and flag "0" disable it. Otherwise
		// any positive amount enables it and 0 disables it.
		if("1".equals(group.getStoreType()) && (buyNum.doubleValue() < fullPrice.doubleValue()) && !"1".equals(canConfirmOrder)){
			settleButton.setEnabled(false);
			settleButton.setBackgroundResource(R.drawable.cart_disable_btn);
		}else if(buyNum.doubleValue() > 0){
			settleButton.setEnabled(true);
			settleButton.setBackgroundResource(R.drawable.cart_settlement_btn);
		}else{
			settleButton.setEnabled(false);
			settleButton.setBackgroundResource(R.drawable.cart_disable_btn);
		}
	}
	
	
	/**
	 * 设置组tag
	 * @param holder
	 * @param position
	 */
	private void setGroupTag(StoreViewHolder holder,int position){
		
		// Store index, not group position, is stored under R.id.position, and the listener reports
		// exactly this value. No child tag is set, so group clicks report child 0.
		final int realPosition=position/2;
		
		holder.b.setTag(R.id.position, realPosition);
		holder.f.setTag(R.id.position, realPosition);
		holder.n.setTag(R.id.position, realPosition);
		holder.a.setTag(R.id.position, realPosition);
		holder.c.setTag(R.id.position, realPosition);
		holder.h.setTag(R.id.position, realPosition);
		
		holder.p.setTag(R.id.position, realPosition);
	}
	
	/**
	 * 设置子项tag
	 * @param holder
	 * @param convertView
	 * @param group
	 * @param child
	 */
	private void setChildTag(ProductViewHolder holder,View convertView,int group,int child){
		// Keyed tags are separate from the holder object stored with setTag(Object), so setting
		// them here does not break the holder lookup in getChildView.
		final int realPosition=group/2;
		
		holder.n.setTag(R.id.position, realPosition);
		holder.p.setTag(R.id.position, realPosition);
		holder.c.setTag(R.id.position, realPosition);
		holder.r.setTag(R.id.position, realPosition);
		holder.x.setTag(R.id.position, realPosition);

		convertView.setTag(R.id.position, realPosition);
		
		// The child index lets the listener tell which product's minus, plus, select or delete
		// control was tapped.
		holder.n.setTag(R.id.child_position, child);
		holder.p.setTag(R.id.child_position, child);
		holder.c.setTag(R.id.child_position, child);
		holder.r.setTag(R.id.child_position, child);
		holder.x.setTag(R.id.child_position, child);
		
		convertView.setTag(R.id.child_position, child);
	}
	
	/**
     * 定义ListView中Item行组件引用封装类参数
     */
    class ProductViewHolder {
        /**商品分割线*/
		View a;
		/**商品*/
		RelativeLayout b;
		/**商品选择*/
		ImageView c;
		/**商品图片*/
		RoundedImageView d;
		/**商品限购标识*/
		ImageView e;
		/**新品标签*/
		ImageView f;
		/**低价购买*/
		TextView g;
		/**起购数量*/
		TextView h;
		/**低价格提示*/
		TextView i;
		/**商品名字*/
		TextView j;
		/**商品属性*/
		TextView k;
		/**商品价格*/
		TextView l;
		/**商品市场价格*/
		TextView m;
		/**减号*/
		ImageView n;
		/***商品数量*/
		TextView o;
		/**+号*/
		ImageView p;
		
		/**错误商品区*/
		RelativeLayout q;
		/**错误商品选择*/
		ImageView r;
		/**错误提示*/
		TextView s;
		/**错误商品图片*/
		RoundedImageView t;
		/**错误商品名字*/
		TextView u;
		/***错误商品属性*/
		TextView v;
		/***错误提示原因*/
		TextView w;
		/**删除图标*/
		ImageView x;

	}
    
    /**
     * 组控件类
     *
     */
    class StoreViewHolder{
    	
		/**商店栏*/
		RelativeLayout a;
		/**商店全选*/
		ImageView b;
		/**商店名字*/
		TextView c;
		/**运费*/
		RelativeLayout d;
		/**满多少的提示语句*/
		TextView e;
		/**去凑单*/
		TextView f;
		/**底部栏*/
		RelativeLayout g;
		/**结算按钮*/
		TextView h;
		/**总价*/
		TextView i;
		/**优惠前的价格*/
		TextView j;
		/**提示信息*/
		TextView k;
		/**分割线*/
		View l;
		/**失效商品提示*/
		TextView m;
		/**失效商店栏*/
		RelativeLayout n;
		/**错误商店名字*/
		TextView o;
		/**清除全部失效品*/
		TextView p;
		/**凑单图标*/
		ImageView q;
    }
    
    /**
	 * 监听事件
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener(){
		@Override
        public void onClick(View v) {
			// Views without a position tag are ignored, as are all clicks while no listener is
			// set. For example, plus on the third product of the second store reports (img_add id,
			// 1, 2).
			Object group_position = v.getTag(R.id.position);
			Object child_position = v.getTag(R.id.child_position);
			if(group_position != null && listener != null){
				int groupPosition = (Integer)group_position;
				int childPosition = child_position == null ? 0 : (Integer)child_position;
				listener.onCartClick(v.getId(), groupPosition, childPosition);
			}
		}
	};
	
	/**
	 * 设置监听
	 * @param listener
	 */
	public void setOnCartClickListener(OnCartClickListener listener){
		// Only one listener is held, and a later call replaces it.
		this.listener = listener;
	}

	/**
	 * 条目中的监听器
	 *
	 */
	public static interface OnCartClickListener{
		/**
		 * viewId tells the receiver which control was tapped. The group argument is the store
		 * index and child is 0 for store-level controls.
		 */
		void onCartClick(int viewId,int group,int child);
	}

}
