/*
 * Binds a list of PrizeVo to rows of the prize record layout, reusing rows through a ViewHolder
 * stored as each row's tag. A row shows the store, a status coloured by its code, a picture,
 * names, prices prefixed with the currency symbol, and a QR code of the prize number. The QR
 * bitmaps are built on background threads and kept in a synchronized map keyed by prize number. A
 * main-thread Handler then puts them on the ImageView. setPrizes swaps the list and redraws.
 */
package com.obveza.store.seller.my.prize.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.my.prize.vo.PrizeVo;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.commonlibrary.zxing.QrCodeEncoder;
import com.talmerix.vicinity.res.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 奖品列表的Adapter
 **/
public class PrizeAdapter extends BaseAdapter {
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
	 * adapter must be created on the UI thread for these view updates to run there.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ImageView imgView = (ImageView) msg.obj;
			// The bitmap is looked up by the prize number currently tagged on the view, so a
			// recycled view shows its own prize's code.
			imgView.setImageBitmap(bitmapCache.get(imgView.getTag()));
		}
	};
	private Context context;
	private LayoutInflater inflater;
	private List<PrizeVo> prizes;
	/**
	 * Maps a prize number to its QR bitmap; it is synchronized because encoding threads write to
	 * it while the UI thread reads it, and entries are never removed.
	 */
	private Map<String, Bitmap> bitmapCache;
	private String currencySymbol;// 货币符号￥
	private int codeWidth;
	private int codeHeight;

	public PrizeAdapter(Context context, List<PrizeVo> prizes) {
		this.context = context;
		this.prizes = prizes;
		this.inflater = LayoutInflater.from(context);
		currencySymbol = context.getString(R.string.str_rmb);
		bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		// The QR code size in pixels comes from dimension resources, truncated to int.
		codeWidth = (int) context.getResources().getDimension(R.dimen.prize_code_width);
		codeHeight = (int) context.getResources().getDimension(R.dimen.prize_code_height);
	}

	public void setPrizes(List<PrizeVo> prizes) {
		this.prizes = prizes;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so setPrizes(null) shows no rows.
		return prizes == null ? 0 : prizes.size();
	}

	@Override
	public Object getItem(int position) {
		return getPrize(position);
	}

	public PrizeVo getPrize(int position) {
		// No bounds or null check here, so position must be within 0 to getCount() - 1.
		return prizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_prize_record_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		PrizeVo item = getPrize(position);
		holder.storeName.setText(item.getBranchName());
		String status = item.getPrizeStatus();
		// Grey is the default for any status other than the three codes below, for example null or
		// "3".
		int statusColor = ContextCompat.getColor(context, R.color.color_666666);
		if ("1".equals(status)) {// 未领取
			statusColor = ContextCompat.getColor(context, R.color.color_0099ff);
		}
		else if ("2".equals(status)) {// 已领取
			statusColor = ContextCompat.getColor(context, R.color.color_666666);
		}
		else if ("9".equals(status)) {// 已过期
			statusColor = ContextCompat.getColor(context, R.color.color_999999);
		}
		holder.statusView.setTextColor(statusColor);
		holder.statusView.setText(item.getStatusStr());
		ImageLoader.getInstance().displayImage(item.getPicUrl(), holder.picView, ImageUtils.getDefaultDisplayOptions());
		holder.productName.setText(item.getPrizeName());
		holder.productPrice.setText(currencySymbol + item.getDrawPrice());
		holder.productNum.setText("x" + item.getWinNum());
		holder.marketPrice.setText(currencySymbol + item.getSalePrice());
		holder.amountView.setText(currencySymbol + item.getTotalAmount());
		if (TextUtils.isEmpty(item.getSourceName())) {
			holder.productOrder.setText(R.string.my_goods_order);
		}
		else {
			holder.productOrder.setText(item.getSourceName());
		}
		String code = item.getPrizeNo();
		loadImage(holder.barCodeImage, position);
		holder.barCodeText.setText(code);
		return convertView;
	}

	/**
	 * 加载奖品码图片
	 */
	private void loadImage(final ImageView imgView, final int position) {
		// The prize number serves both as the cache key and as the text encoded into the QR code,
		// and it is set as the view's tag before any lookup.
		final String prizeNo = prizes.get(position).getPrizeNo();
		imgView.setTag(prizeNo);
		// On a cache hit the bitmap is still applied through the handler rather than directly, so
		// it appears after getView has returned.
		if (bitmapCache.containsKey(prizeNo)) {
			Message msg = uiHandler.obtainMessage(position);
			msg.obj = imgView;
			uiHandler.sendMessage(msg);
		}
		else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A new thread starts on each cache miss, and the bitmap is cached before the
					// message is sent so that handleMessage finds it by tag.
					Bitmap bitmap = QrCodeEncoder.encode(prizeNo, codeWidth, codeHeight);
					bitmapCache.put(prizeNo, bitmap);
					Message msg = uiHandler.obtainMessage(position);
					msg.obj = imgView;
					uiHandler.sendMessage(msg);

				}
			}).start();
		}
	}

	class ViewHolder {
		ImageView picView;
		TextView storeName;
		TextView statusView;
		TextView productName;
		TextView productPrice;
		TextView productNum;
		TextView marketPrice;
		TextView productOrder;
		TextView amountView;
		ImageView barCodeImage;
		TextView barCodeText;

		public ViewHolder(View convertView) {
			picView = (ImageView) convertView.findViewById(R.id.iv_pic);
			storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
			statusView = (TextView) convertView.findViewById(R.id.tv_status);
			productName = (TextView) convertView.findViewById(R.id.tv_product_name);
			productPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
			productNum = (TextView) convertView.findViewById(R.id.tv_product_num);
			marketPrice = (TextView) convertView.findViewById(R.id.tv_market_price);
			// setFlags replaces the paint's existing flags with anti-aliasing plus strike-through,
			// so the market price is drawn crossed out.
			marketPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			productOrder = (TextView) convertView.findViewById(R.id.tv_product_order);
			amountView = (TextView) convertView.findViewById(R.id.tv_amount);
			barCodeImage = (ImageView) convertView.findViewById(R.id.iv_bar_code);
			barCodeText = (TextView) convertView.findViewById(R.id.tv_bar_code);
		}
	}
}
