/*
 * Shows a list of GoodsColumn entries as icon-and-label cells in a RecyclerView, sizing each cell
 * from the screen width and the number of entries. bindColumn casts the constructor's context to
 * Activity to read the screen width, so that context must be an Activity. setColumns swaps the
 * list and redraws every cell, while onCreateViewHolder and onBindViewHolder hand off to
 * createColumnHolder and bindColumn. Clicks are reported by position through an optional
 * GoodsColumnClickListener.
 */
package com.obveza.store.seller.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.homepage.vo.GoodsColumn;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

import java.util.List;

public class GoodsColumnAdapter extends RecyclerView.Adapter {

	private LayoutInflater inflater;
	private Context context;
	private List<GoodsColumn> columns;
	private GoodsColumnClickListener clickListener;
	private DisplayImageOptions imageOptions;

	public GoodsColumnAdapter(Context context, List<GoodsColumn> columns) {
		this.context = context;
		this.columns = columns;
		this.inflater = LayoutInflater.from(context);
		ViewHelper helper = new ViewHelper();
		this.imageOptions = helper.getProductOptions();
	}

	public void setColumns(List<GoodsColumn> columns) {
		this.columns = columns;
		this.notifyDataSetChanged();

	}

	/**
	 * Every view type gets the same layout. It is inflated without a parent, so the cell's layout
	 * params come only from bindColumn.
	 */
	public ColumnViewHolder createColumnHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.init_home_operation_column_grid_item,
				null);
		ColumnViewHolder holder = new ColumnViewHolder(view);
		return holder;
	}

	public void bindColumn(ColumnViewHolder holder, final int position) {
		GoodsColumn column = columns.get(position);

		int width = 0;
		// Up to five entries share the screen evenly; for example, 4 entries on a 1080 px screen
		// give 270 px each. With six or more, each cell is the width divided by 5.5, which is 196
		// px here after truncation, so the row shows five and a half cells.
		if (columns.size() <= 5) {
			width = NetworkUtils.getScreenWidth((Activity) context)
					/ columns.size();
		} else {
			width = (int) (NetworkUtils.getScreenWidth((Activity) context) / 5.5);
		}

		// Cancelling the pending load stops a download started earlier for this recycled view from
		// overwriting the local resource.
		if (column.isDefault() && column.getLocalDrawableId() != 0) {
			ImageLoader.getInstance().cancelDisplayTask(holder.icon);
			holder.icon.setImageResource(column.getLocalDrawableId());
		} else {
			String imageUrl = column.getIconUrl();
			ImageLoader.getInstance().displayImage(imageUrl, holder.icon,
					imageOptions);
		}
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width,
				RecyclerView.LayoutParams.MATCH_PARENT);
		holder.itemView.setLayoutParams(params);

		// The icon is a square 20 dp narrower than its cell.
		int imageWidth = width - ViewHelper.dpToPx(context, 20);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
		holder.icon.setLayoutParams(linearParams);

		holder.label.setText(column.getName());
		// The listener is looked up at click time, so one set after binding still gets clicks. The
		// position reported is the one captured when the cell was bound.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					clickListener.onColumnClick(position);
				}
			}
		});

	}

	public class ColumnViewHolder extends RecyclerView.ViewHolder {

		private ImageView icon;
		private TextView label;

		public ColumnViewHolder(View itemView) {
			super(itemView);

			this.icon = (ImageView) itemView.findViewById(R.id.image_view);
			this.label = (TextView) itemView.findViewById(R.id.text_view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindColumn((ColumnViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createColumnHolder(parent, viewType);
	}

	@Override
	public int getItemCount() {
		return columns == null ? 0 : columns.size();
	}

	public void setClickListener(GoodsColumnClickListener listener) {
		this.clickListener = listener;
	}

	public interface GoodsColumnClickListener {
		public void onColumnClick(int position);
	}
}
