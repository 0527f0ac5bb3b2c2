/*
 * Renders a refund progress timeline in which each trace entry shows a title, content and time
 * beside a dot with lines above and below. Entries marked done ("1") enable their dot and lines,
 * and other entries disable them. The last done entry disables its bottom line so the finished
 * segment stops there. The first row hides its top line and the last row hides its bottom line.
 * Both the constructor and setTraceList compute lastDonePosition before any rows are drawn.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.my.order.vo.RefundProgressVo;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * ClassName: RefundProgressAdapter2 
 * @Description: 退款进度信息适配器
 */
public class RefundProgressAdapter2 extends BaseAdapter {
	private Context context;
	private List<RefundProgressVo.DataBean.TraceListBean> traceList;
	private LayoutInflater inflater;
	/**最后一个已完成（isDone为1）条目的位置*/
	private int lastDonePosition = 0;
	
	public RefundProgressAdapter2(List<RefundProgressVo.DataBean.TraceListBean> traceList, Context context){
		this.traceList = traceList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		if(this.traceList != null && !traceList.isEmpty()){
			// Scans backwards from the end down to index 1 and stops at the first done entry;
			// index 0 is never checked, so if no later entry is done the field keeps its old
			// value, which starts at 0. Example: isDone values "1","1","0" give 1.
			for(int i=traceList.size() -1; i>0; i--){
				if("1".equals(traceList.get(i).getIsDone())){
					lastDonePosition = i;
					break;
				}
			}
		}
	}
	
	public void setTraceList(List<RefundProgressVo.DataBean.TraceListBean> traceList){
		this.traceList = traceList;
		if(this.traceList != null && !traceList.isEmpty()){
			// Same scan as the constructor; a new list with no done entry after index 0 keeps the
			// position found for the previous list.
			for(int i=traceList.size() -1; i>0; i--){
				if("1".equals(traceList.get(i).getIsDone())){
					lastDonePosition = i;
					break;
				}
			}
		}
		notifyDataSetChanged();
	}
	/** 
	 * @Description: 返回列表条目的总数
	 */
	@Override
	public int getCount() {
		return traceList == null ? 0 : traceList.size();
	}

	/** 
	 * @Description: 获取当前位置的条目数据
	 */
	@Override
	public Object getItem(int position) {
		return traceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 
	 * @Description: 当前位置的条目视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_order_refund_progress_item, null);
			holder.topLine = convertView.findViewById(R.id.iv_line_top);
			holder.dot = convertView.findViewById(R.id.iv_dot);
			holder.bottomLine = convertView.findViewById(R.id.iv_line_bottom);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_progress_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_progress_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_progress_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		RefundProgressVo.DataBean.TraceListBean bean = traceList.get(position);
		holder.titleView.setText(bean.getTitle());
		holder.contentView.setText(bean.getContent());
		holder.timeView.setText(bean.getTime());
		//未完成的动作处理
		if(!"1".equals(bean.getIsDone())){//isDone 1为完成
			holder.dot.setEnabled(false);
			holder.topLine.setEnabled(false);
			holder.bottomLine.setEnabled(false);
		}else{
			holder.dot.setEnabled(true);
			holder.topLine.setEnabled(true);
			//最后完成的动作处理
			if(position == lastDonePosition){
				holder.bottomLine.setEnabled(false);
			}else{
				holder.bottomLine.setEnabled(true);
			}
		}
		
		//第一条记录，顶部竖直线不显示，但要占位
		if(position == 0){
			holder.topLine.setVisibility(View.INVISIBLE);
			holder.bottomLine.setVisibility(View.VISIBLE);
		}else if(position < traceList.size() - 1){//中间条信息
			holder.topLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.VISIBLE);
		}else{//最后一条
			holder.topLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.INVISIBLE);
		}
			
		return convertView;
	}
	

	class ViewHolder{
		/**  顶部竖直线*/
		View topLine;
		/** 圆点 */
		View dot;
		/** 底部竖直线*/
		View bottomLine;
		/** 标题 */
		TextView titleView;
		/** 内容 */
		TextView contentView;
		/** 时间 */
		TextView timeView;
	}

}
