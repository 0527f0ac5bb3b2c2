/*
 * Binds group-buy entries to rows that show the joiner's avatar, joined count, remaining time and
 * a join button. getCount can cap the rows at maxCount. A value of 0 or less, or one at or above
 * the list size, shows every entry. The join button carries its row position and group id as tags
 * for the click listener supplied from outside. That listener is attached when a row's holder is
 * created, so it has to be set before rows are first built.
 */
package com.obveza.store.seller.home.servestore.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.home.servestore.vo.GroupBuyInfoVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 拼团信息Adapter
 */
public class GroupBuyInfoAdapter extends BaseAdapter {
	
	/** 是否设置最多显示数量(默认显示全部数据) */
	private int maxCount;
	
	/** 拼团倒计时显示格式 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * Used for inflation, string formatting and colour lookup.
	 */
	private Context context;
	
	/**
	 * Supplies the avatar display options.
	 */
	private ViewHelper viewHelper; 
	
	private List<GroupBuyInfoVo> groupBuyInfos;
	
	/**
	 * The list can be null; getCount then reports zero.
	 */
	public GroupBuyInfoAdapter(Context context, List<GroupBuyInfoVo> groupBuyInfos) {
		this.context = context;
		this.groupBuyInfos = groupBuyInfos;
		viewHelper = new ViewHelper();
	}
	
	/**
	 * Keeps the list reference and redraws. The maxCount cap still applies to the new list.
	 */
	public void setData(List<GroupBuyInfoVo> groupBuyInfos) {
		this.groupBuyInfos = groupBuyInfos;
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw by itself, so it takes effect at the next layout or data change.
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	@Override
	public int getCount() {
		int count = groupBuyInfos == null ? 0 : groupBuyInfos.size();
		// The cap applies only when it is positive and below the list size. For example, maxCount
		// 3 with 5 entries gives 3 rows, and maxCount 10 with 5 gives 5.
		if (maxCount < count && maxCount > 0) {
			count = maxCount;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return groupBuyInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 拼团点击事件
	 */
	private View.OnClickListener clickListener;
	
	public void setOnSpellGroupClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupBuyInfoHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_group_buy_info_item, null);
			holder = new GroupBuyInfoHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupBuyInfoHolder) convertView.getTag();
		}
		
		final GroupBuyInfoVo groupBuyInfo = groupBuyInfos.get(position);
		// 头像
		String url = groupBuyInfo.getUserImgUrl();
		// The avatar URL cached in the view's tag skips reloading when a recycled row is bound
		// again to the same image.
		Object tag = holder.headImage.getTag();
		if (tag == null || !tag.toString().equals(url)) {
			ImageLoader.getInstance().displayImage(url, holder.headImage, viewHelper.getHeadOptions());
			holder.headImage.setTag(url);
		}
		
		// 已参与人员数量
		String nums = groupBuyInfo.getHadOrderCount();
		String allPerson = CommonUtils.getFormattedString(context, R.string.differ_person_str, nums);
		int color = ContextCompat.getColor(context, R.color.color_0099ff);
		// Colours the count from index 2 onward. For example, nums "12" colours characters 2 to 4,
		// which assumes the formatted text puts the count right after two leading characters.
		CommonUtils.setColorSpan(holder.differText, allPerson, 2, nums.length() + 2, color);
		
		// 拼团倒计时
		String time = CommonUtils.formatDuration(groupBuyInfo.getExpireTimeSeconds() * 1000L);
		holder.timeText.setText(time);
		
		// The position and group id tags let one shared listener know which group was tapped.
		holder.spellButton.setTag(R.id.position, position);
		holder.spellButton.setTag(R.id.spell_group_id, groupBuyInfo.getId());
		// The button is enabled only while the remaining time is above zero.
		if (groupBuyInfo.getExpireTimeSeconds() > 0) {
			holder.spellButton.setEnabled(true);
		} else {
			holder.spellButton.setEnabled(false);
		}
		
		return convertView;
	}

	/**
	 * 拼团信息ViewHolder
	 */
	class GroupBuyInfoHolder {

		/** 头像  */
		RoundedImageView headImage;
		
		// 已参与人数
		TextView differText;
		
		// 拼团倒计时
		TextView timeText;
		
		// 参与拼团
		Button spellButton;
		
		/**
		 * Looks up each child once. The click listener captured here is whatever was set when this
		 * row was first created.
		 */
		public GroupBuyInfoHolder(View convertView) {
			if (convertView != null) {
				headImage = (RoundedImageView) convertView.findViewById(R.id.iv_person_head);
				differText = (TextView) convertView.findViewById(R.id.tv_differ_person);
				timeText = (TextView) convertView.findViewById(R.id.tv_time);
				spellButton = (Button) convertView.findViewById(R.id.btn_spell_group);
				spellButton.setOnClickListener(clickListener);
			}
		}
	}
}
