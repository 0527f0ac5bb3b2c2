/*
 * Binds a list of AddressDetailVo entries to address-book rows showing name, phone, a formatted
 * address, an optional address-kind label and an edit icon. Rows are recycled through a view
 * holder stored as the row's tag. The edit icon gets one shared click listener when the row is
 * first inflated, and is tagged with the current position on every bind. That lets the handler
 * report which entry was pressed to the OnAddressEditListener registered through
 * setOnAddressEditListener.
 */
package com.obveza.store.seller.my.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.talmerix.vicinity.app.R;

import java.util.List;

/**
 * 地址簿列表适配器
 * ClassName: AddressListAdapter 
 */
public class AddressListAdapter extends BaseAdapter {
    
    /**
     * 上下文环境
     */
    private Context context;
    
    /**
     * 地址集合，数据源
     */
    private List<AddressDetailVo> addresses;
    
    /**
     * Position read from the tag of the last clicked edit icon; only the click handler writes it.
     */
    private int selectedPosition;
    
    /**
     * Must be set before any edit icon is clicked, because the click handler calls it without a
     * null check.
     */
    private OnAddressEditListener listener;
    
    public AddressListAdapter(Context context, List<AddressDetailVo> addresses) {
        super();
        this.context = context;
        this.addresses = addresses;
    }

    /**
     * Keeps the given list by reference and redraws, so later changes to that list show up on the
     * next notify.
     */
    public void setAddresses(List<AddressDetailVo> addresses) {
        this.addresses = addresses;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // Unlike the other address adapters there is no null guard here, so the list given to the
        // constructor or setAddresses must not be null.
        return this.addresses.size();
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
        final AddressViewHolder holder;
        if (convertView == null) {
            holder = new AddressViewHolder();
            convertView = View.inflate(this.context, R.layout.my_address_item_address_manager, null);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            holder.editImage = (ImageView) convertView.findViewById(R.id.img_edit);
            // Attached only when the row is created; the position it reports comes from the tag
            // set at the end of each bind, not from this call.
            holder.editImage.setOnClickListener(this.clickListener);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        holder.addressText.setText(SellerUtils.formatAddress(this.addresses.get(position)));
        // Only entries whose type is "1" get the edit icon; both branches set visibility because a
        // recycled row may still show the previous entry's state.
        if ("1".equals(this.addresses.get(position).getType())) {
            holder.editImage.setVisibility(View.VISIBLE);
        } else {
            holder.editImage.setVisibility(View.GONE);
        }
        // Address type "0" and "1" each get their own label text; any other value, null included,
        // hides the label.
        if ("0".equals(this.addresses.get(position).getAddressType())) {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(this.context.getString(R.string.adr_property_address));
        } else if ("1".equals(this.addresses.get(position).getAddressType())) {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(this.context.getString(R.string.adr_new_address));
        } else {
            holder.typeText.setVisibility(View.GONE);
        }
        
        holder.nameText.setText(this.addresses.get(position).getName());
        holder.phoneText.setText(this.addresses.get(position).getMobile());
        // Re-tagging on every bind keeps the shared click listener pointed at the entry this
        // recycled icon now shows.
        holder.editImage.setTag(R.id.position, position);
        return convertView;
    }
    
    class AddressViewHolder {
        
        TextView typeText;

        TextView nameText;

        TextView phoneText;

        TextView addressText;

        ImageView editImage;
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is set in every getView before the row is shown, so the cast finds an
            // Integer.
            selectedPosition = (Integer) v.getTag(R.id.position);
            if (v.getId() == R.id.img_edit) {
                listener.onEditClick(selectedPosition);
            }
        }
    };
    
    public void setOnAddressEditListener(OnAddressEditListener listener) {
        this.listener = listener;
    }
    
    /**
     * 编辑按钮回调
     */
    public interface OnAddressEditListener {
        void onEditClick(int position);
    }
}
