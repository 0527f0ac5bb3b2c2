/*
 * Lists ItemVo entries as radio buttons, where a row is checked when its item id equals
 * selectedId. The selection lives only in selectedId and not in the reused buttons. getView
 * recomputes each button's checked state on every bind. A click updates selectedId, rebinds all
 * rows, and then notifies the optional OnItemSelectListener.
 */
package com.obveza.store.seller.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.talmerix.vicinity.commonlibrary.vo.ItemVo;
import com.talmerix.vicinity.res.R;

import java.util.List;

public class SingleSelectAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ItemVo> items;
    /**
     * When null or empty, no row is checked. If several items share this id, every one of them
     * shows as checked.
     */
    private String selectedId;

    private OnItemSelectListener listener;

    public interface OnItemSelectListener {
        void onItemSelected(ItemVo item, int position);
    }

    public SingleSelectAdapter(Context c, List<ItemVo> items) {
        this.context = c;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the selection and the items together. The id passed here is matched against ItemVo
     * ids, not against positions.
     */
    public void setData(String selectedId,List<ItemVo> items) {
        this.selectedId=selectedId;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int index) {
        return getItemAt(index);
    }

    public ItemVo getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;

        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.common_select_item, null);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.tv_item_name);
            // The click listener is attached once per inflated row. It finds its item through the
            // position tag that is rebound on every call, so reused rows still report the correct
            // entry.
            holder.radioButton.setOnClickListener(itemClickListener);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        ItemVo item = items.get(position);
        holder.radioButton.setText(item.getName());
        // Both branches are needed because a reused button may still carry the checked state of
        // the row it showed before.
        if(!TextUtils.isEmpty(selectedId)&&selectedId.equals(item.getId())){
            holder.radioButton.setChecked(true);
        }else{
            holder.radioButton.setChecked(false);
        }
        // 设置Tag，holder.radioButton与正确的position绑定，这样才会一一对应
        holder.radioButton.setTag(R.id.position, position);

        return convertView;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position stored by getView. For example, tapping the third row gives 2,
            // and items.get(2) supplies the new selectedId.
            int position = (Integer) v.getTag(R.id.position);
            ItemVo item = items.get(position);
            // Only selectedId changes here; the rows are then rebound so they pick up the new
            // checked state.
            selectedId=item.getId();
            notifyDataSetChanged();
            // selectedId is already updated when the listener runs, so asking the adapter about
            // the selection inside the callback sees the new choice.
            if (listener != null) {
                listener.onItemSelected(items.get(position),position);
            }
        }
    };

    class ItemViewHolder {
        RadioButton radioButton;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

}
