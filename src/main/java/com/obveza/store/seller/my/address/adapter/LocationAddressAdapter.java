package com.obveza.store.seller.my.address.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.talmerix.vicinity.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds AddressDetailVo entries to rows showing a default-address check mark, a type flag or an
 * edit icon, the contact name and phone, and the formatted address. Rows are reused through a
 * LocationAddressHolder kept as the view tag, and every bind resets each changing widget, so a
 * recycled row shows only the current entry. Each bind puts a new click listener on the edit icon;
 * it captures that row's position and passes it to the OnEditClickListener set through
 * setOnEditClickListener.
 */
public class LocationAddressAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    
    /**
     * The empty list here is replaced by whatever the constructor receives, so null can still
     * arrive; getCount treats null as no rows.
     */
    private List<AddressDetailVo> addresses = new ArrayList<AddressDetailVo>();
    
    private Context context;
    
    /**
     * Must be set before an edit icon is clicked; the click handler calls it without checking for
     * null.
     */
    private OnEditClickListener listener;
    
    
    
    public LocationAddressAdapter(Context context, List<AddressDetailVo> addresses) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addresses = addresses;
    }

    public void setAddresses(List<AddressDetailVo> addresses) {
        this.addresses = addresses;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row until a list is
        // set.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LocationAddressHolder holder = null;
        
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.location_address_list_item, null);
            holder = new LocationAddressHolder();
            holder.checkImage = (ImageView) convertView.findViewById(R.id.check_img);
            holder.editImage = (ImageView) convertView.findViewById(R.id.edit_img);
            holder.flagText = (TextView) convertView.findViewById(R.id.flag_tv);
            holder.userNameText = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.userPhoneText = (TextView) convertView.findViewById(R.id.user_phone_tv);
            holder.addressText = (TextView) convertView.findViewById(R.id.address_tv);
            convertView.setTag(holder);
        } else {
            holder = (LocationAddressHolder) convertView.getTag();
        }
        // Looked up once per bind and used for every field below.
        final AddressDetailVo vo = addresses.get(position);
        
        // 设置选中状态
        if (vo.isDefault()) {
            // Default entries get the selected check image; the else branch resets rows recycled
            // from a default entry.
            holder.checkImage.setImageResource(R.drawable.common_check_selected);
        } else {
            holder.checkImage.setImageResource(R.drawable.common_check_unselected);
        }
        
        // 设置当前地址列表项类型
        if (vo.getType().equals("0")) {
            // Type "0" shows the flag and hides the edit icon, and any other type does the
            // reverse. getType() is dereferenced directly, so each entry needs a non-null type.
            holder.flagText.setVisibility(android.view.View.VISIBLE);
            holder.editImage.setVisibility(android.view.View.GONE);
        } else {
            holder.flagText.setVisibility(android.view.View.GONE);
            holder.editImage.setVisibility(android.view.View.VISIBLE);
        }
        
        // 设置地址栏数据
        holder.addressText.setText(SellerUtils.formatAddress(vo));
        
        // Empty or null names are written as an empty string, so a recycled row does not keep the
        // previous entry's name.
        if (!TextUtils.isEmpty(vo.getName())) {
            holder.userNameText.setText(vo.getName());
        } else {
            holder.userNameText.setText("");
        }
        // Same reset rule for the phone number as for the name above.
        if (!TextUtils.isEmpty(vo.getMobile())) {
            holder.userPhoneText.setText(vo.getMobile());
        } else {
            holder.userPhoneText.setText("");
        }
        
        // A new listener is set on every bind, so the captured final position always matches the
        // entry now shown in this row.
        holder.editImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                listener.onEditClick(position);
            }
        });
        
        return convertView;
    }

    class LocationAddressHolder {
        private ImageView checkImage;
        private ImageView editImage;
        private TextView flagText;
        private TextView userNameText;
        private TextView userPhoneText;
        private TextView addressText;
    }

    public interface OnEditClickListener {
        void onEditClick(int position);
    }
    
    public void setOnEditClickListener(OnEditClickListener listener){
        this.listener = listener;
    }
}
