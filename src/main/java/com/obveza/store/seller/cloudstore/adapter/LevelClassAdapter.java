/*
 * Binds first-level categories to list rows. It shows each name, adds a recommend icon when the
 * flag is "1", and styles the selected entry with the selected state and bold text. Rows are
 * inflated once and recycled through a holder in the view tag. The caller marks the selection on
 * each entry and then calls setLevelClasses to redraw.
 */
package com.obveza.store.seller.cloudstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.cloudstore.vo.LevelClassVo;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * @Description: 一级分类适配器
 *
 */
public class LevelClassAdapter extends BaseAdapter {
	/**
	 * Used only to inflate row layouts.
	 */
	private Context context;
	/** 一级分类List */
	private List<LevelClassVo> levelClasses;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param levelClasses
	 *            一级分类数据
	 */
	public LevelClassAdapter(Context context, List levelClasses) {
		// The raw List parameter is stored unchecked; getView later treats its elements as
		// LevelClassVo.
		this.context = context;
		this.levelClasses = levelClasses;
	}

	/**
	 * 
	 * @Description: 设置数据,并刷新界面
	 * 
	 * @param levelClasses
	 * 
	 */
	public void setLevelClasses(List<LevelClassVo> levelClasses) {
		// Replaces the reference and redraws; selection and recommend flags are read from the
		// entries on each bind.
		this.levelClasses = levelClasses;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return levelClasses == null ? 0 : levelClasses.size();
	}

	@Override
	public Object getItem(int position) {
		return levelClasses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// Inflate and look up views only when no recycled row is offered.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cloudstore_item_class_list, null);
			viewHolder.recommendView = (ImageView) convertView.findViewById(R.id.iv_recommend);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_class_name);
			// The holder is kept in the tag so reused rows skip findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LevelClassVo levelClassVo = levelClasses.get(position);
		// 分类名
		viewHolder.nameView.setText(levelClassVo.getName());
		// 是否推荐
		if ("1".equals(levelClassVo.getIsRecommend())) {
			// The icon shows only for the exact string "1"; null or any other value hides it.
			viewHolder.recommendView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.recommendView.setVisibility(View.GONE);
		}
		// 字体变化
		if (levelClassVo.isSelect()) {
			// Selected state and fake bold are both set in each branch, so a recycled row never
			// keeps another entry's styling.
			viewHolder.nameView.setSelected(true);
			viewHolder.nameView.getPaint().setFakeBoldText(true);
		} else {
			viewHolder.nameView.setSelected(false);
			viewHolder.nameView.getPaint().setFakeBoldText(false);
		}
		return convertView;
	}

	/**
	 * Holds the icon and name views of one row.
	 */
	class ViewHolder {
		// 是否分类推荐
		ImageView recommendView;
		// 一级分类名称
		TextView nameView;
	}

}
