/*
 * Binds store review rows showing an avatar, nickname, composite score, time, and three rating
 * labels for delivery speed, goods quality and service attitude. Row views are inflated once, and
 * their children are cached in a CommentViewHolder kept in the row's tag. setScore styles the
 * score text. setReputation turns each numeric rating string into one of three colored labels and
 * overwrites all three labels on every bind.
 */
package com.obveza.store.seller.common.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.common.vo.StoreCommentVo;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.CircleImageView;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * ClassName: StoreCommentAdapter 
 */
public class StoreCommentAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Null is treated as empty by getCount. setData replaces the list and triggers a rebind.
	 */
	private List<StoreCommentVo> comments;
	private ViewHelper imageOptions;
	
	public StoreCommentAdapter(Context context, List<StoreCommentVo> comments) {
		super();
		this.context = context;
		this.comments = comments;
		imageOptions = new ViewHelper();
	}	
	
	public void setData(List<StoreCommentVo> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return comments==null?0:comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder ;
		
		if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.common_store_comment_list_item, null);

            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        StoreCommentVo vo=comments.get(position);
        
        ImageLoader.getInstance().displayImage(vo.getPicUrlNew(), holder.avatar, imageOptions.getHeadOptions());
		holder.phoneText.setText(vo.getNickName());
		setScore(holder.gradeText,vo.getCompositeScore());
		holder.timeText.setText(vo.getCreateTime());	
		
		setReputation(holder.deliverySpeedText,vo.getDeliverySpeed());
		setReputation(holder.goodsQualityText,vo.getGoodsQuality());
		setReputation(holder.serviceAttitudeText,vo.getServiceAttitude());
		return convertView;
	}
	/**
	 * Only the first character is enlarged, to 30 dp. For example, "4.8" shows "4" large and ".8"
	 * at the view's normal size. An empty string makes the 0..1 span range invalid. That exception
	 * is caught, and the TextView keeps whatever text it already had.
	 */
	public void setScore(TextView tv,String numStr) {
        try {
            // 第一个字符放大显示
            SpannableStringBuilder style = new SpannableStringBuilder(numStr);
            style.setSpan(new AbsoluteSizeSpan(30, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);// 设置上文
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	/**
	 * Ratings fall into three bands: above 4 is good, 2 through 4 inclusive is middle, and
	 * anything lower is bad. For example, "4.5" gives good in color_0099ff, "4" gives middle in
	 * color_ffb123, and "1.9" gives bad in color_999999.
	 */
	private void setReputation(TextView tv, String str) {
		float f=DecimalUtils.toFloat(str);
		if(f>4){
			tv.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff));
			tv.setText(R.string.good_reputation);
		}else if(f>=2&&f<=4){
			tv.setTextColor(ContextCompat.getColor(context, R.color.color_ffb123));
			tv.setText(R.string.middle_reputation);
		}else{
			tv.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
			tv.setText(R.string.bad_reputation);
		}
	}
	
	class CommentViewHolder {
		CircleImageView avatar;
		TextView phoneText;
		TextView gradeText;
		TextView timeText;
		TextView deliverySpeedText;
		TextView goodsQualityText;
		TextView serviceAttitudeText;
		

		/**
		 * Looks up every child once, when the row is inflated. Any id missing from
		 * common_store_comment_list_item leaves its field null.
		 */
		public CommentViewHolder(View convertView) {
			avatar = (CircleImageView) convertView.findViewById(R.id.iv_user_pic);
			phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
			gradeText = (TextView) convertView.findViewById(R.id.tv_store_grade);
			timeText = (TextView) convertView.findViewById(R.id.tv_time);
			deliverySpeedText = (TextView) convertView.findViewById(R.id.tv_delivery_speed);
			goodsQualityText = (TextView) convertView.findViewById(R.id.tv_goods_quality);
			serviceAttitudeText = (TextView) convertView.findViewById(R.id.tv_service_attitude);
		}
	}
}
