/*
 * Binds a list of option labels to ListView rows and highlights one chosen row by putting its
 * TextView in the selected state. The list is held by reference, so changes the owner makes to it
 * appear on the next redraw.
 */
package com.obveza.store.seller.my.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmerix.vicinity.res.R;

import java.util.List;

public class GenderAdapter extends BaseAdapter
{
	private Context context;
	private List<String> mStatus;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedPosition = -1;
	
	public GenderAdapter(Context context,List<String> states)
	{
		this.context = context;
		this.mStatus = states;
	}
	
	public void setSelectedPosition(int position)
	{
		this.selectedPosition = position;
		// Redraws all rows so the old row loses its highlight and the new one gains it.
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return mStatus==null?0:mStatus.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mStatus.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		// Rows are inflated once and reused; the ViewHolder stored in the tag avoids repeated
		// findViewById calls.
		if(convertView == null)
		{
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_userinfo_gender_item, null);
			vh.textView = (TextView) convertView.findViewById(R.id.tv_gender);
			convertView.setTag(vh);
			
		}
		else
		{
			vh = (ViewHolder)convertView.getTag();
		}
		
		if(mStatus != null && mStatus.size() > 0)
		{
			vh.textView.setText(mStatus.get(position));
		}
		
		// Selection is set on every bind, because a reused row may still carry the state of
		// another position.
		if(position == selectedPosition)
		{
			vh.textView.setSelected(true);
		}
		else
		{
			vh.textView.setSelected(false);
		}
		return convertView;
	}
	
	class ViewHolder
	{
		TextView textView;
	}
}
