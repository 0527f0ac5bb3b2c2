/*
 * Binds AddressDetailVo entries to rows of an address picker: in-range entries can be chosen, and
 * out-of-range ones offer only an out-of-range label. Each bind uses the entry's addressType, type
 * and beyondType strings to decide which label, choice icon, edit icon and right-hand panel are
 * visible. The choice icon is marked selected when the entry's id equals selectedId. Edit and
 * out-of-range taps share one click listener that reads the row position from the view tag and
 * calls the SelectAddressListener, which getView also notifies when the selected entry is out of
 * range.
 */
package com.obveza.store.seller.my.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.talmerix.vicinity.app.R;

import java.util.List;

/**
 * 选择收货地址适配器
 * ClassName: SelectAddressAdapter 
 */
public class SelectAddressAdapter extends BaseAdapter {
    
    /**
     * 上下文环境
     */
    private Context context;
    
    /**
     * 地址集合，数据源
     */
    private List<AddressDetailVo> addresses;
    
    /**
     * 选中的地址信息
     */
    private String selectedId;
    
    /**
     * Last clicked position, taken from the clicked view's tag by the click handler.
     */
    private int selectedPosition;
    
    /**
     * Set through setOnItemClickListener. It must be in place before the list is drawn, because
     * getView may call onSelectedItemRemoved and the click handler uses it too, neither with a
     * null check.
     */
    private SelectAddressListener listener;
    
    /**
     * selectedId is set only here; no method in this adapter changes it after construction.
     */
    public SelectAddressAdapter(Context context, List<AddressDetailVo> addresses, String selectedId) {
        super();
        this.context = context;
        this.addresses = addresses;
        this.selectedId = selectedId;
    }

    public void setAddresses(List<AddressDetailVo> addresses) {
        this.addresses = addresses;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return this.addresses == null ? 0 : this.addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return this.addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SelectAddressHolder holder;
        if (convertView == null) {
            holder = new SelectAddressHolder();
            // The same row layout is used by ServeAddressAdapter.
            convertView = View.inflate(this.context, R.layout.my_address_item_select_address, null);
            holder.distanceView = convertView.findViewById(R.id.view_distance);
            holder.proTypeText = (TextView) convertView.findViewById(R.id.tv_pro_type);
            holder.rightContent = (RelativeLayout) convertView.findViewById(R.id.rl_right_content);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.choiceImage = (ImageView) convertView.findViewById(R.id.img_choice_address);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            holder.editImage = (ImageView) convertView.findViewById(R.id.img_edit);
            // Both clickable views get the same listener, which tells them apart by view id.
            holder.editImage.setOnClickListener(clickListener);
            holder.outOfRangeText = (TextView) convertView.findViewById(R.id.tv_out_range);
            holder.outOfRangeText.setOnClickListener(this.clickListener);
            convertView.setTag(holder);
        } else {
            holder = (SelectAddressHolder) convertView.getTag();
        }
        
        holder.nameText.setText(this.addresses.get(position).getName());
        holder.phoneText.setText(this.addresses.get(position).getMobile());
        // addressType "2" shows the distance strip and the beyond label, and "3" shows only the
        // inside label. Any other value, null included, hides both, which also clears a recycled
        // row.
        if ("2".equals(this.addresses.get(position).getAddressType())) {
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(this.context.getString(R.string.adr_str_beyond_cloud));
        } else if ("3".equals(this.addresses.get(position).getAddressType())) {
            holder.distanceView.setVisibility(View.GONE);
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(this.context.getString(R.string.adr_str_inside_cloud));
        } else {
            holder.distanceView.setVisibility(View.GONE);
            holder.typeText.setVisibility(View.GONE);
        }
        // type "0" marks a property address and shows its tag; the same value hides the edit
        // controls further down.
        if ("0".equals(this.addresses.get(position).getType())) {
            holder.proTypeText.setVisibility(View.VISIBLE);
        } else {
            holder.proTypeText.setVisibility(View.GONE);
        }
        
        holder.addressText.setText(SellerUtils.formatAddress(this.addresses.get(position)));
        // beyondType "0" means the entry can be chosen; any other value, null included, takes the
        // out-of-range branch.
        if ("0".equals(this.addresses.get(position).getBeyondType())) {
            holder.choiceImage.setVisibility(View.VISIBLE);
            // getId() is dereferenced, so every entry needs a non-null id; a null selectedId
            // leaves every choice icon unselected.
            if (this.addresses.get(position).getId().equals(this.selectedId)) {
                holder.choiceImage.setSelected(true);
            } else {
                holder.choiceImage.setSelected(false);
            }
            // 如果是小区，则改变右边布局的状态
            if ("0".equals(this.addresses.get(position).getType())) {
                holder.rightContent.setVisibility(View.GONE);
                holder.editImage.setVisibility(View.GONE);
                holder.outOfRangeText.setVisibility(View.GONE);
            } else {
                holder.rightContent.setVisibility(View.VISIBLE);
                holder.editImage.setVisibility(View.VISIBLE);
                holder.outOfRangeText.setVisibility(View.GONE);
            }
        } else {
            // Reported while binding, so this runs each time the row is drawn (first display,
            // scrolling back, every notifyDataSetChanged), not once. It also fires only for rows
            // the list actually binds, so the listener has to tolerate repeats.
            if (this.addresses.get(position).getId().equals(this.selectedId)) {
                listener.onSelectedItemRemoved();
            }
            // Out-of-range rows hide the choice icon and the edit icon and show the panel with the
            // out-of-range label instead.
            holder.choiceImage.setVisibility(View.GONE);
            holder.rightContent.setVisibility(View.VISIBLE);
            holder.editImage.setVisibility(View.GONE);
            holder.outOfRangeText.setVisibility(View.VISIBLE);
        }
        // Both tags are refreshed on every bind so the shared listener reports the position this
        // recycled row now holds.
        holder.outOfRangeText.setTag(R.id.position, position);
        holder.editImage.setTag(R.id.position, position);
        return convertView;
    }
    
    class SelectAddressHolder {
        
        View distanceView;
        
        /**
         * 地址类型
         */
        TextView typeText;

        /**
         * 选择图标
         */
        ImageView choiceImage;
        
        /**
         * 物业地址
         */
        TextView proTypeText;

        /**
         * 昵称
         */
        TextView nameText;

        /**
         * 电话
         */
        TextView phoneText;

        /**
         * 地址
         */
        TextView addressText;

        /**
         * 编辑图标
         */
        ImageView editImage;

        /**
         * 超出范围panel
         */
        RelativeLayout rightContent;

        /**
         * 超出范围
         */
        TextView outOfRangeText;
    }
    
    /**
     * Shared by the edit icon and the out-of-range label of every row.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the Integer position set in getView; only the two views tagged there carry
            // this listener.
            selectedPosition = (Integer) v.getTag(R.id.position);
            if (v.getId() == R.id.img_edit) {
                listener.onEditClick(selectedPosition);
            } else if (v.getId() == R.id.tv_out_range) {
                // A click on any other view id only records the position.
                listener.onOutOfRangeClick(selectedPosition);
            }
        }
    };

    public void setOnItemClickListener(SelectAddressListener listener) {
        this.listener = listener;
    }
    
    public interface SelectAddressListener {
        
        void onSelectedItemRemoved();
        
        void onEditClick(int position);

        void onOutOfRangeClick(int position);
    }
}
