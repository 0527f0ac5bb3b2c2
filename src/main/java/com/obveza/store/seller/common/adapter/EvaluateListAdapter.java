/*
 * Binds evaluation rows to a ListView, each showing the reviewer's avatar, name, content and time
 * plus a nested grid of attached pictures. setData swaps the whole list and triggers a rebind.
 * getView reuses row views through EvaluateViewHolder, so the child lookups run once per inflated
 * row rather than on every bind.
 */
package com.obveza.store.seller.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.common.vo.EvaluateListVo;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.CircleImageView;
import com.talmerix.vicinity.commonlibrary.view.MyGridView;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * ClassName: EvaluateListAdapter 
 */
public class EvaluateListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * May be null, in which case getCount reports 0. getItem and getView index into it directly,
	 * which works because ListView only asks for positions below getCount.
	 */
	private List<EvaluateListVo.EvaluateDetailVo> evaluates;
	private ViewHelper imageOptions;
	
	public EvaluateListAdapter(Context context, List<EvaluateListVo.EvaluateDetailVo> evaluates) {
		super();
		this.context = context;
		this.evaluates = evaluates;
		imageOptions = new ViewHelper();
	}	
	
	public void setData(List<EvaluateListVo.EvaluateDetailVo> evaluates) {
		this.evaluates = evaluates;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return evaluates==null?0:evaluates.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EvaluateViewHolder holder ;
		if (convertView == null) {
			holder = new EvaluateViewHolder();
			convertView = View.inflate(context, R.layout.common_evaluate_list_item, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_pic);
			holder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.picGrid = (MyGridView) convertView.findViewById(R.id.gv_pic_list);
			
			convertView.setTag(holder);
		} else {
			holder = (EvaluateViewHolder) convertView.getTag();
		}
		
		// Every bind sets all five child views, which overwrites anything a reused row still
		// showed from its previous item.
		ImageLoader.getInstance().displayImage(evaluates.get(position).getNewPicUrl(), holder.avatar, imageOptions.getHeadOptions());
		holder.phoneText.setText(evaluates.get(position).getUserName());
		holder.contentText.setText(evaluates.get(position).getContent());
		holder.timeText.setText(evaluates.get(position).getCreateTime());
		// A new PicGridAdapter is built on each bind, so a reused row's grid always shows this
		// item's getNewImagePath list. A null list gives an empty grid.
		holder.picGrid.setAdapter(new PicGridAdapter(context,evaluates.get(position).getNewImagePath()));
		return convertView;
	}
	
	/**
	 * Stored as the row's tag when the row is inflated, and read back when the row is reused.
	 */
	class EvaluateViewHolder {
		CircleImageView avatar;
		TextView phoneText;
		TextView contentText;
		TextView timeText;
		MyGridView picGrid;
	}

}
