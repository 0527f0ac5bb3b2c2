/*
 * Shows OperationColumnVo entries as icon-and-label cells whose width depends on the screen width
 * and the entry count, with icons at a fixed 31:23 ratio. The context is cast to Activity during
 * binding to read the screen width, so it must be an Activity. setColumns swaps the list and
 * rebinds every cell. Clicks go by position to an optional OperationColumnClickListener, which is
 * read at click time.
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
import com.obveza.store.seller.homepage.vo.OperationColumnVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

import java.util.List;

/**
 * ClassName: OperationColumnAdapter Function: 运营栏目适配器
 * 
 * 
 */
public class OperationColumnAdapter extends RecyclerView.Adapter {

	private LayoutInflater inflater;
	private Context context;
	private List<OperationColumnVo> columns;
	private OperationColumnClickListener clickListener;
	private DisplayImageOptions imageOptions;

	public OperationColumnAdapter(Context context, List<OperationColumnVo> columns) {
		this.context = context;
		this.columns = columns;
		this.inflater = LayoutInflater.from(context);
		ViewHelper helper = new ViewHelper();
		this.imageOptions = helper.getProductOptions();
	}

	public void setColumns(List<OperationColumnVo> columns) {
		this.columns = columns;
		this.notifyDataSetChanged();

	}

	/**
	 * Inflated without a parent, so the cell size comes only from bindColumn.
	 */
	public OperationColumnViewHolder createColumnHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.init_home_operation_column_grid_item, null);
		OperationColumnViewHolder holder = new OperationColumnViewHolder(view);
		return holder;
	}

	public void bindColumn(OperationColumnViewHolder holder, final int position) {
		OperationColumnVo column = columns.get(position);

		int width = 0;
		// Up to five entries split the screen evenly. Six or more use the width divided by 5.5;
		// for example, 1080 px gives 196 px, so five and a half cells show.
		if (columns.size() <= 5) {
			width = NetworkUtils.getScreenWidth((Activity) context) / columns.size();
		} else {
			width = (int) (NetworkUtils.getScreenWidth((Activity) context) / 5.5);
		}
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.MATCH_PARENT);
		holder.itemView.setLayoutParams(params);

		// The icon is 24 dp narrower than its cell. Its height divides by 31 before multiplying by
		// 23, so it is truncated to a multiple of 23: a width of 192 gives 6 × 23 = 138.
		int imageWidth = width - ViewHelper.dpToPx(context, 24);
		int imageHeight = (imageWidth / 31) * 23;
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		holder.icon.setLayoutParams(linearParams);

        // Cancels any pending download for this recycled view, so it cannot replace the local
        // drawable.
        if (column.isDefault() && column.getLocalDrawableId() != 0) {
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageResource(column.getLocalDrawableId());
        }else{
            ImageLoader.getInstance().displayImage(column.getNewPicUrl(), holder.icon, imageOptions);
        }

		holder.label.setText(column.getTaskName());

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Reports the position captured when the cell was bound.
				if (clickListener != null) {
					clickListener.onColumnClick(position);
				}
			}
		});

	}

	public class OperationColumnViewHolder extends RecyclerView.ViewHolder {

		private ImageView icon;
		private TextView label;

		public OperationColumnViewHolder(View itemView) {
			super(itemView);

			this.icon = (ImageView) itemView.findViewById(R.id.image_view);
			this.label = (TextView) itemView.findViewById(R.id.text_view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindColumn((OperationColumnViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createColumnHolder(parent, viewType);
	}

	@Override
	public int getItemCount() {
		return columns == null ? 0 : columns.size();
	}

	public void setClickListener(OperationColumnClickListener listener) {
		this.clickListener = listener;
	}

	public interface OperationColumnClickListener {
		public void onColumnClick(int position);
	}
}
