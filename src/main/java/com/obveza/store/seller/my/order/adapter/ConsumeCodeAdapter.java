/*
 * Feeds a list of redemption codes into a list view, with one row per ConsumerCodeVo. Each row
 * shows the code, a colored status label, an optional time line and a button for the code's QR
 * view. Rows are recycled through a holder kept in each view's tag. The QR button's tag holds the
 * row position, and the shared click listener uses it to look up the code and pass the code text
 * to the registered OnConsumeCodeClickListener.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.my.order.vo.ConsumerCodeVo;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * Description: 核销码 adapter
 * 
 */
public class ConsumeCodeAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * Backing list, used as given. It may be null, in which case getCount reports zero rows, but
	 * getItem and getView index it directly.
	 */
	private List<ConsumerCodeVo> consumerCodes;
	private LayoutInflater inflater;

	/**
	 * Optional; while it is null, taps on the QR button are ignored.
	 */
	private OnConsumeCodeClickListener listener;

	/**
	 * 构造函数
	 */
	public ConsumeCodeAdapter(List<ConsumerCodeVo> consumerCodes, Context context) {
		super();
		this.consumerCodes = consumerCodes;
		this.context = context;

		inflater = LayoutInflater.from(context);
	}

	public void setListener(OnConsumeCodeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return consumerCodes == null ? 0 : consumerCodes.size();
	}

	@Override
	public Object getItem(int position) {
		return consumerCodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsumeItemHolder holder = null;
		// A new row is inflated only when no recycled view is offered. The click listener is
		// attached just once here because it reads the position from the button's tag instead of
		// capturing it.
		if (convertView == null) {
			holder = new ConsumeItemHolder();
			convertView = inflater.inflate(R.layout.my_order_consume_details_consume_item, null);
			holder.consumeCode = (TextView) convertView.findViewById(R.id.tv_consume_code);
			holder.divider = convertView.findViewById(R.id.in_line);
			holder.qrCodeButton = (TextView) convertView.findViewById(R.id.tv_find_qr_code);
			holder.consumeTime = (TextView) convertView.findViewById(R.id.tv_consume_code_time);
			holder.consumeStatus = (TextView) convertView.findViewById(R.id.tv_consume_code_status);
			holder.qrCodeButton.setOnClickListener(itemClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ConsumeItemHolder) convertView.getTag();
		}

		ConsumerCodeVo consumerCode = (ConsumerCodeVo) consumerCodes.get(position);

		// 第一条不需要分割线
		if (position == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		String timeText = "";
		holder.consumeCode.setText(consumerCode.getConsumeCode());
		// 核销状态（0:未核销;1:已核销；2：已退款；;3：已过期）
		switch (String.valueOf(consumerCode.getConsumeStatus())) {
		case "0":
			holder.consumeStatus.setText(R.string.order_status_not_consume);
			holder.consumeStatus.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff));
			holder.consumeCode.getPaint().setFlags(0);
			holder.consumeTime.setVisibility(View.GONE);
			break;
		case "1":
			holder.consumeStatus.setText(R.string.order_status_has_consume);
			holder.consumeStatus.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
			holder.consumeCode.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			// For a used code, the time line fills the consume_time template with the consume
			// time; a refunded code uses refund_time and the refund time instead.
			timeText = CommonUtils.getFormattedString(context, R.string.consume_time,
					consumerCode.getConsumeTime());
			if (!TextUtils.isEmpty(timeText)) {
				holder.consumeTime.setText(timeText);
				holder.consumeTime.setVisibility(View.VISIBLE);
			}
			break;
		case "2":
			holder.consumeStatus.setText(R.string.order_refund_success);
			holder.consumeStatus.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
			holder.consumeCode.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			timeText = CommonUtils.getFormattedString(context, R.string.refund_time,
					consumerCode.getRefundTime());
			if (!TextUtils.isEmpty(timeText)) {
				holder.consumeTime.setText(timeText);
				holder.consumeTime.setVisibility(View.VISIBLE);
			}
			break;
		case "3":
			holder.consumeStatus.setText(R.string.order_status_has_overdue);
			holder.consumeStatus.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
			holder.consumeCode.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			// Unused and expired codes show no time line.
			holder.consumeTime.setVisibility(View.GONE);
			break;
		}

		// Re-tagging on every bind keeps a recycled button pointing at its current row. For
		// example, a view first shown at row 0 and reused at row 5 now reports 5.
		holder.qrCodeButton.setTag(position);
		return convertView;
	}

	class ConsumeItemHolder {

		TextView consumeCode;
		View divider;
		TextView qrCodeButton;
		TextView consumeStatus;
		TextView consumeTime;

	}

	/*** 点击监听器 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			// Taps before a listener is set, or on a view with no tag, do nothing.
			if (listener == null || object == null) {
				return;
			}

			int position = (Integer) object;
			ConsumerCodeVo consumerCode = consumerCodes.get(position);
			listener.onConsumeCodeClick(consumerCode.getConsumeCode());
		}
	};

	/**
	 * Receives the code text of the row whose QR button was tapped.
	 */
	public interface OnConsumeCodeClickListener {
		void onConsumeCodeClick(String consumeCode);
	}

}
