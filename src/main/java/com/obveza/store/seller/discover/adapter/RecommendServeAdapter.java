/*
 * Binds a list of RecommendServeVo entries to rows that each show a title, a cover image and a
 * horizontal RecyclerView of that entry's goods. getView inflates a row only when no recycled view
 * is passed in, and caches its child views in a RecommendServeViewHolder stored as the view's tag.
 * Text, image, inner adapter and click handlers are then rebound on every call. Clicks on the
 * cover, the recommend image and any inner goods item all go to the one RecommendServeListener
 * given to setListener. setRecommendServes replaces the whole list and triggers a redraw.
 */
package com.obveza.store.seller.discover.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.common.view.SpacingItemDecoration;
import com.obveza.store.seller.homepage.view.MyLinearLayoutManager;
import com.obveza.store.seller.homepage.vo.RecommendServeVo;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.res.R;

import java.util.List;

public class RecommendServeAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<RecommendServeVo> recommendServes;
	
	private DisplayImageOptions displayOptions;

	private RecommendServeListener listener;

	/**
	 * The list is kept by reference, so later changes made to it show only after
	 * notifyDataSetChanged is called.
	 */
	public RecommendServeAdapter(Context context, List<RecommendServeVo> recommendServes) {
		this.context = context;
		this.recommendServes = recommendServes;
		inflater = LayoutInflater.from(context);
		displayOptions = new ViewHelper().getProductOptions();
	}
	
	public void setRecommendServes(List<RecommendServeVo> recommendServes) {
		this.recommendServes = recommendServes;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getView is never
		// reached while it is null.
		return this.recommendServes == null ? 0 : recommendServes.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendServes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just the row positions, so row 3 has id 3 whichever entry it currently shows.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecommendServeViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.discover_choicess_serve_item, null);
			holder = new RecommendServeViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover_img);
			holder.recommend = (ImageView) convertView.findViewById(R.id.imgRecommend);
			holder.recycleView = (RecyclerView) convertView.findViewById(R.id.serve_recycle_view);
			convertView.setTag(holder);
			// The layout manager and the 10 dp spacing decoration are set only when a row is first
			// inflated; because addItemDecoration appends, adding it again on every reuse would
			// stack the spacing.
			holder.recycleView.setLayoutManager(new MyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
			holder.recycleView.addItemDecoration(new SpacingItemDecoration(ViewHelper.dpToPx(context, 10)));
		} else {
			holder = (RecommendServeViewHolder) convertView.getTag();
		}
		// 复用的视图也要绑定当前位置
		holder.recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The listener field is read at click time, so a listener set after the row
					// was bound still receives the click.
					listener.onMoreClick(position);
				}
			}
		});
		RecommendServeVo recommendServe = recommendServes.get(position);
		holder.title.setText(recommendServe.getTitle());
		ImageLoader.getInstance().displayImage(recommendServe.getCoverPicUrl(), holder.cover, displayOptions);
		// A fresh inner adapter is built on every bind from this entry's goods list, and it
		// replaces whatever adapter the recycled row held before.
		com.obveza.store.seller.homepage.adapter.RecommendServeAdapter adapter = new com.obveza.store.seller.homepage.adapter.RecommendServeAdapter(context, recommendServe.getGoodsList());
		adapter.setOnItemClickListener(new com.obveza.store.seller.homepage.adapter.RecommendServeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int itemPosition) {
				if (listener != null) {
					// Reports the outer row position captured in getView together with the goods
					// position inside that row; for example, the second goods item of row 0 gives
					// (0, 1).
					listener.onGoodsClick(position, itemPosition);
				}
			}
		});
		holder.recycleView.setAdapter(adapter);
		holder.cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCoverClick(position);
				}
			}
		});
		return convertView;
	}

	class RecommendServeViewHolder {

		private TextView title;

		private ImageView cover;

		private RecyclerView recycleView;

		private ImageView recommend;
		
	}
	
	public void setListener(RecommendServeListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks for the three click targets, with positions taken from this adapter's rows and,
	 * for goods, from the inner list.
	 */
	public interface RecommendServeListener {
		void onCoverClick(int position);
		void onGoodsClick(int parentPosition, int childPosition);
		void onMoreClick(int parentPosition);
	}

}
