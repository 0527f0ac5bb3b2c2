/*
 * Lists stored phone numbers, where each entry is a String array holding the number at index 0 and
 * a name at index 1. getView binds the two texts, shows the separator row only on the first item,
 * and tags both the row and its delete icon with the position. One click listener serves both
 * views and tells them apart by view id, then reports the number and position to the
 * PhoneActionListener.
 */
package com.obveza.store.seller.home.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerix.vicinity.app.R;

import java.util.List;

/**
 * 手机号码数据源<br/>
 */
public class PhoneAdapter extends BaseAdapter {
	
	/** 记录数据源 */
	private List<String[]> phones;
	
	/** layout加载器 */
	private LayoutInflater inflater;
	
	/** Context */
	private Context context;
	
	/** 号码操作事件监听 */
	private PhoneActionListener listener;
	
	/**
	 * 初始化
	 * @param context Context
	 * @param phones 数据源
	 */
	public PhoneAdapter(Context context, List<String[]> phones) {
		this.context = context;
		this.phones = phones;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 刷新数据源
	 * @param phones 数据源
	 */
	public void updatePhones(List<String[]> phones) {
		this.phones = phones;
		notifyDataSetChanged();
	}

	/**
	 * 设置号码操作事件监听
	 * @param listener 监听器
	 */
	public void setListener(PhoneActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		return phones == null ? 0 : phones.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	/**
	 * 跟据索引位置取记录
	 * @param position 索引位置
	 * @return String[] 返回该索引位置记录
	 */
	public String[] getItemAt(int position) {
		// Same lookup as getItem, but typed as String[] so callers need no cast.
		return phones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhoneHolder holder;
		// Both the whole row and the delete icon use the same itemClickListener, and it is
		// attached only once, when the view is created.
		if (convertView == null) {
			holder = new PhoneHolder();
			convertView = inflater.inflate(R.layout.home_recharge_phone_item, null);
			holder.row = convertView.findViewById(R.id.in_line_one);
			holder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setOnClickListener(itemClickListener);
			holder.deleteButton.setOnClickListener(itemClickListener);
			convertView.setTag(holder);
		} else {
			holder = (PhoneHolder) convertView.getTag();
		}
		
		String[] phoneArr = phones.get(position);
		// Entries with fewer than two elements leave both text views as they were.
		if (phoneArr.length >= 2) {
			holder.phoneText.setText(phoneArr[0]);
			holder.nameText.setText(phoneArr[1]);
		}
		// Both views are tagged with the position on every bind, because the shared listener reads
		// it from whichever view was tapped.
		convertView.setTag(R.id.position, position);
		holder.deleteButton.setTag(R.id.position, position);
		// Only the first item shows its top separator line, so rows below it have no duplicate
		// line.
		holder.row.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
	
	/**
	 * 点击事件监听
	 */
	OnClickListener itemClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.position);
			String[] phoneArr = phones.get(position);
			// Arrays shorter than two, or a missing listener, make the tap do nothing.
			if (listener != null && phoneArr.length >= 2) {
				// The icon id selects a delete; any other view tagged in getView, which is the row
				// itself, counts as picking the number.
				if (v.getId() == R.id.iv_delete) {
					listener.onDeleteClick(phoneArr[0], position);
				} else {
					listener.onItemClick(phoneArr[0], position);
				}
			}
		}
	};
	
	/**
	 * 选号事件监听器<br/>
	 */
	public interface PhoneActionListener {

		/**
		 * 选中号码事件监听
		 * @param phone 号码
		 * @param position 当前选中位置
		 */
		public void onItemClick(String phone, int position);
		
		/**
		 * 删除号码事件监听
		 * @param phone 号码
		 * @param position 当前选中位置
		 */
		public void onDeleteClick(String phone, int position);
	}

	/**
	 * 号码条目视图缓存<br/>
	 */
	class PhoneHolder {
		
		/** 第一行分隔线 */
		View row;
		
		/** 电话号码 */
		TextView phoneText;
		
		/** 关联号码名称 */
		TextView nameText;
		
		/** 删除按钮 */
		ImageView deleteButton;
	}
}
