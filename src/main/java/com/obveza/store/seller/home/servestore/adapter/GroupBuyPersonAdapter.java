/*
 * Shows the members who have joined a group buy in a RecyclerView. Each row has the member's
 * avatar, a display name and an opener tag. The display name falls back from nickname to phone
 * number. The list reference can be swapped through setData, and a null list shows no rows.
 */
package com.obveza.store.seller.home.servestore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.home.servestore.vo.GroupBuyPersonVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

import java.util.List;

/** 
 * Description:已经参与拼团中的用户adapter
 *
 */
public class GroupBuyPersonAdapter extends RecyclerView.Adapter<GroupBuyPersonAdapter.GroupBuyPersonHolder> {
    /** 上下文 */
    private Context context;

    /**
     * Avatar options, taken once from ViewHelper's head options and shared by every row.
     */
    private DisplayImageOptions options; 

    /** 列表数据源 */
    private List<GroupBuyPersonVo> groupBuyPersons;
    
    /**
     * Created once from the context and reused for every row.
     */
    private LayoutInflater inflater;

    /**
     * 构造函数
     */
    public GroupBuyPersonAdapter(Context context, List<GroupBuyPersonVo> groupBuyPersons) {
        // Keeps the given list reference; it is not copied.
        super();
        this.context = context;
        this.groupBuyPersons = groupBuyPersons;
        inflater = LayoutInflater.from(context);
        ViewHelper helper = new ViewHelper();
        options = helper.getHeadOptions();
    }
    
    /**
     * 更新数据源
     */
    public void setData(List<GroupBuyPersonVo> groupBuyPersons) {
        // Replaces the list and redraws every row.
        this.groupBuyPersons = groupBuyPersons;
        notifyDataSetChanged();
    }

    @Override
    public GroupBuyPersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's root layout parameters in the XML are not
        // applied.
        View view = inflater.inflate(R.layout.home_group_person_item, null);
        GroupBuyPersonHolder holder = new GroupBuyPersonHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GroupBuyPersonHolder holder, int position) {
        // The position must lie inside the current list.
        GroupBuyPersonVo vo = groupBuyPersons.get(position);

        ImageLoader.getInstance().displayImage(vo.getPicUrl(), holder.headImage, options);
        // Uses the nickname when present and otherwise the phone number. If both are empty, the
        // name view keeps whatever text it already had.
        String name = vo.getNickName();
        if (TextUtils.isEmpty(name)) {
        	name = vo.getPhone();
        }
        if (!TextUtils.isEmpty(name)) {
        	holder.nickName.setText(name);
        }
        // A join type of "0" marks the member who opened the group, so only that row shows the
        // opener tag.
        if ("0".equals(vo.getJoinType())) { //开团人展示开团标签
        	holder.openGroupTag.setVisibility(View.VISIBLE);
        } else {
        	holder.openGroupTag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return groupBuyPersons == null ? 0 : groupBuyPersons.size();
    }
    
    /**
     * Description:已经参与拼团中成员的holder
     *
     */
    public class GroupBuyPersonHolder extends RecyclerView.ViewHolder {
        
        /** 头像 */
        private ImageView headImage;
        
        /** 昵称 */
        private TextView nickName;
        
        /** 开团人标签 */
        private TextView openGroupTag;

        /**
         * Looks up the three child views once per holder.
         */
        public GroupBuyPersonHolder(View view) {
            super(view);
            headImage = (ImageView) view.findViewById(R.id.riv_head);
            nickName = (TextView) view.findViewById(R.id.tv_name);
            openGroupTag = (TextView) view.findViewById(R.id.tv_open_group_person);
        }
    }
}
