/*
 * Feeds a grid of square picture cells from a list of image paths in one of two modes. In "addPic"
 * mode the grid adds a trailing add-icon cell while fewer than maxCount pictures exist, and loads
 * local paths as file URIs. In any other mode it shows just the pictures. Cell size is computed
 * once from the screen width in the constructor. Taps are routed through a position tag on each
 * cell to the PicActionListener, as either a picture click or an add click.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * @ClassName: AddPicAdapter 
 * @Description: 添加图片
 *
 */
public class AddPicAdapter extends BaseAdapter {
    
    public interface PicActionListener {
        void onPicClick(List<String> pictures, int index);

        void onAddClick();
    }
    
    /**
     *  模式（addPic: 添加图片
     *        其它: 查看图片）
     */
    private String mode;
	
    

    private Context context;
	
	private LayoutInflater inflater;
	
	
	private List<String> pictures;
	
	/**
	 * 最大数量
	 */
    private int maxCount = 4;
    
    /**
     * 要求显示的列数
     */
    private int columns = 4;
    
    /**
     * 每个元素显示宽度，单位px
     */
    private int itemSize;
	
    /**
     * Reads the position that getView stored as the cell's tag; views without a tag are ignored.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                int position = (Integer)tag;
                onItemClicked(position);
            }
        }
    };
	
	private PicActionListener listener;

	public AddPicAdapter(Context context, List<String> pictures, String mode, int maxCount) {
	    this.mode = mode;
		this.context = context;
		this.pictures = pictures;
		this.maxCount = maxCount;
		inflater = LayoutInflater.from(context);
		int[] screens = ViewHelper.getScreenSize(context);
        // Fits four columns in the screen width after fixed dp margins and three gaps. For
        // example, on a 1080 px screen where the conversions give 81, 36 and 18 px, (1080 − 81 −
        // 72 − 54) / 4 = 218 px, with the fraction dropped by integer division.
        itemSize = (screens[0] - ViewHelper.dpToPx(context, 27) 
                - ViewHelper.dpToPx(context, 12) * 2 
                - (columns - 1) * ViewHelper.dpToPx(context, 6))/columns;
	}
	
	/**
	 * @Description: 设置最多添加数量
	 * @param maxCount
	 */
	public void setMaxCount(int maxCount) {
	    this.maxCount = maxCount;
        notifyDataSetChanged();
	}
	
	/**
	 * @Description: 设置图片列表
	 * @param pictures
	 */
	public void setPictures(List<String> pictures) {
	    this.pictures = pictures;
	    notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Only "addPic" mode reserves room for the add cell; any other mode, including null, shows
		// exactly the pictures.
		return "addPic".equals(mode) ? getDisplayCount() : getPictureCount();
	}

	public int getPictureCount() {
		return pictures == null ? 0 : pictures.size();
	}
	
	/**
	 * 返回要显示的格子数
	 * @return
	 */
	public int getDisplayCount() {
		// With maxCount 4: a null list gives 1 (just the add cell), 2 pictures give 3 (two plus
		// add), and 4 or more give 4, with no add cell.
		return pictures == null ? 1 
				: pictures.size() < maxCount ? pictures.size() + 1 : maxCount;
	}
	
	@Override
	public Object getItem(int position) {
		return getPicture(position);
	}
	
	/**
	 * @description 返回javabean类型为String
	 * @param position
	 * @return
	 */
	public String getPicture(int position)
	{
		// In "addPic" mode the trailing add cell has no picture, so callers must pass a position
		// below getPictureCount().
		return pictures.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setListener(PicActionListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh cell, forces it and its image to itemSize square, and tags it
		// with its position for the click listener.
		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.my_order_add_pic_item, null);
		holder.picture = (RoundedImageView) convertView.findViewById(R.id.picture_img);
		ViewGroup.LayoutParams params = holder.picture.getLayoutParams();
		params.height = itemSize;
		params.width = itemSize;
		holder.picture.setLayoutParams(params);
		convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		convertView.setOnClickListener(itemClickListener);
		
		if ("addPic".equals(mode)) {
		    loadAddPicItem(holder.picture, position);
		} else {
		    loadPicture(holder.picture, position);
		}
		// 保存当前位置
		convertView.setTag(Integer.valueOf(position));
		return convertView;
	}
	
	
	class ViewHolder
	{
		RoundedImageView picture;
	}
	
	/**
	 * @Description: 加载纯查看图片
	 * @param picture
	 * @param position
	 */
	public void loadPicture(ImageView picture, int position) {
        String picPath = pictures.get(position);
        
        ImageLoader.getInstance().displayImage(picPath, picture, ImageUtils.getDefaultDisplayOptions());
	}
	
	/**
	 * @Description: 加载可添加、可删除的图片
	 * @param picture
	 * @param position
	 */
	public void loadAddPicItem(ImageView picture, int position) {
	    // 更换图标显示
        int originalLen = pictures == null ? 0 : pictures.size();
        // Positions below the list size show a picture, and the rest show the add icon; with 2
        // pictures, position 2 is the add cell.
        if (position <= originalLen - 1) {
            // 显示指定图片
            String picPath = pictures.get(position);
            if (picPath.startsWith("http://") || picPath.startsWith("https://")) {
                // 网络图片
                ImageLoader.getInstance().displayImage(picPath, picture,
                        ImageUtils.getDefaultDisplayOptions());
            } else {
                picPath = "file://" + picPath;
                ImageLoader.getInstance().displayImage(picPath, picture,
                        ImageUtils.getDefaultDisplayOptions());
            }
        } else {
          // 显示添加按钮图标
        	picture.setImageResource(R.drawable.common_add_pic);
        }
	}
	
	public void onItemClicked(int position) {
        int originalLen = pictures == null ? 0 : pictures.size();
        if (listener != null) {
            // Uses the same split as loadAddPicItem, so a tap on the add cell calls onAddClick,
            // and in view-only mode every tap is a picture click.
            if (position <= originalLen - 1) {
                listener.onPicClick(pictures, position);
            } else {
                listener.onAddClick();
            }
        }
	}
}
