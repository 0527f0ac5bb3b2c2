/*
 * Feeds a list of ProductVo items to a list view in one of two modes fixed at construction: an
 * editable mode, where each row has an EditText and a picture grid for adding photos, and a
 * read-only mode that shows the saved appraisal text and pictures. getView inflates a fresh row on
 * each call, fills the product fields both modes share, then wires the part that belongs to the
 * mode. In editable mode, typed text is written straight back into the ProductVo by
 * AppraiseTextWatcher, which finds its product through the position stored in the EditText tag.
 * The products list is therefore both the input and the collected result. Each row's
 * PhotoGridManager is also kept in pictureAdapters so that callers can read the pictures later.
 */
package com.obveza.store.seller.my.order.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.my.order.activity.helper.PhotoGridManager;
import com.obveza.store.seller.my.order.util.OrderCallback;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.commonlibrary.view.MyGridView;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;
import java.util.List;

public class CommentPublishAdapter extends BaseAdapter {

    /**
     * Grows by one PhotoGridManager on each getView call, in the order rows are bound; callers
     * read it through getPictureAdapters.
     */
    private List<PhotoGridManager> pictureAdapters = new ArrayList<PhotoGridManager>();

    private Activity activity;
    
    private List<ProductVo> products;
    
    private LayoutInflater inflater;

    /**
     * Handed to each editable-mode PhotoGridManager when its row is built, so it should be set
     * before the list first draws; it is null until setCommentListener is called.
     */
    private OrderCallback commentListener;
    
    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    /**
     * Mode flag from the constructor. 13131313 selects the editable publish layout and any other
     * value selects the read-only details layout; the same mode applies to every row.
     */
    private int viewType;
    
    /**
     * Creates a new instance of CommentPublishAdapter.
     */
    public CommentPublishAdapter(Activity activity, List<ProductVo> products, int type) {
        this.viewType = type;
        this.activity = activity;
        this.products = products;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * @return the pictureAdapters
     */
    public List<PhotoGridManager> getPictureAdapters() {
        // Returns the adapter's own list rather than a copy.
        return pictureAdapters;
    }

    @Override
    public int getCount() {
        // A null product list gives an empty list view instead of an exception.
        return products == null ? 0 : products.size();
    }
    
    /**
     * Description: 根据索引获取商品
     * 
     * @param position 索引
     * @return 商品
     */
    public ProductVo getProduct(int position){
        // Throws IndexOutOfBoundsException for a position outside the list.
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        // The result depends only on viewType and not on position, so all rows share one type;
        // both values fall within the count of 2 declared above.
        return viewType == 13131313 ? 0 : 1;
    }
    
    @SuppressLint({ "ViewHolder", "ResourceAsColor" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and layout are built on every call and convertView is ignored, so a row
        // never inherits a text watcher or tag from a recycled view.
        CommentViewHolder holder = new CommentViewHolder();
        View layout;
        int type = viewType;
        // 13131313 为发表评论布局类型
        if(type == 13131313){
            layout = inflater.inflate(R.layout.my_order_common_comment_publish_item, null);
            holder.productPic = (RoundedImageView) layout.findViewById(R.id.iv_product_pic);
            holder.nameText = (TextView) layout.findViewById(R.id.tv_product_name);
            holder.priceText = (TextView) layout.findViewById(R.id.tv_price_x_num);
            holder.specText = (TextView) layout.findViewById(R.id.tv_product_spec);
            holder.commentEdit = (EditText) layout.findViewById(R.id.et_text_msg);
            holder.picGrid = (MyGridView) layout.findViewById(R.id.mgv_pic_list);
        } else {
            layout = inflater.inflate(R.layout.my_order_common_comment_details_item, null);
            holder.productPic = (RoundedImageView) layout.findViewById(R.id.iv_product_pic);
            holder.nameText = (TextView) layout.findViewById(R.id.tv_product_name);
            holder.priceText = (TextView) layout.findViewById(R.id.tv_price_x_num);
            holder.specText = (TextView) layout.findViewById(R.id.tv_product_spec);
            holder.commentText = (TextView) layout.findViewById(R.id.tv_goods_text_msg);
            holder.commentLayout = (LinearLayout) layout.findViewById(R.id.ll_goods_text_msg);
            holder.picGrid = (MyGridView) layout.findViewById(R.id.mgv_pic_list);
        }
        ProductVo product = products.get(position);
        String url = product.getNewMainPicPrl();
        // Prefers the newer main picture URL and falls back to mainPicUrl when that one is null or
        // empty.
        if(TextUtils.isEmpty(url)){
            url = product.getMainPicUrl();
        }

        ImageLoader.getInstance().displayImage(url, holder.productPic, ImageUtils.getDefaultDisplayOptions());
        holder.nameText.setText(product.getSkuName());
        String formatPrice = OrderTextUtils.formatPriceSpec(activity, product.getUnitPrice(), product.getUnit(), product.getQuantity());
        holder.priceText.setText(formatPrice);
        // commentEdit is only looked up in the publish layout, so it is null in read-only mode and
        // this step is skipped there.
        if (holder.commentEdit != null) {
            // The stored words are filled in before the watcher is attached further down, so
            // loading the text does not trigger a write-back into the product.
            holder.commentEdit.setText(product.getAppraiseWords());
        }
        String specValue = product.getPropertiesIndb();
        // With no spec value the spec line is set to GONE, so it takes up no space in the row.
        if(!TextUtils.isEmpty(specValue)){
            String text = CommonUtils.getFormattedString(activity, R.string.goods_spec_value, new Object[]{specValue});
            holder.specText.setText(text);
            holder.specText.setVisibility(View.VISIBLE);
        } else {
            holder.specText.setVisibility(View.GONE);
        }
        if(type == 13131313){
            // The watcher reads its position from the tag on every edit, so the tag set on the
            // next line must hold the row index; without that tag afterTextChanged does nothing.
            holder.commentEdit.addTextChangedListener(new AppraiseTextWatcher(holder.commentEdit));
            holder.commentEdit.setTag(position);
            // Starts from the product's existing pictures through addPictures and reports
            // selections to commentListener.
            PhotoGridManager pictureAdapter = new PhotoGridManager(activity, holder.picGrid, "addPic");
            pictureAdapter.addPictures(product.getPicList());
            pictureAdapter.setSelectListener(commentListener);
            pictureAdapters.add(pictureAdapter);
        } else {
            holder.commentText = (TextView) layout.findViewById(R.id.tv_goods_text_msg);
            holder.commentLayout = (LinearLayout) layout.findViewById(R.id.ll_goods_text_msg);
            String appraise = product.getAppraiseWords();
            holder.commentText.setText(appraise);
            // The read-only grid loads the product pictures through replacePictures and gets no
            // selection listener.
            PhotoGridManager pictureAdapter = new PhotoGridManager(activity, holder.picGrid, "");
            pictureAdapter.replacePictures(product.getPicList());
            pictureAdapters.add(pictureAdapter);
        }
        // Stored under R.id.position so that grid handlers can map a grid back to its product.
        holder.picGrid.setTag(R.id.position, position);
        
        layout.setTag(position);

        return layout;
    }

    /**
     * @param listener the commentListener to set
     */
    public void setCommentListener(OrderCallback listener) {
        commentListener = listener;
    }

    /**
     * ClassName: CommentViewHolder <BR>
     * Function: 评论列表ViewHolder. <BR>
     */
    class CommentViewHolder {


        RoundedImageView productPic;

        TextView nameText;

        TextView priceText;

        TextView specText;

        /**
         * Only looked up for the publish layout.
         */
        EditText commentEdit;

        MyGridView picGrid;
        
        /**
         * Only looked up for the details layout.
         */
        TextView commentText;
        
        LinearLayout commentLayout;
    }

    /**
     * ClassName: AppraiseTextWatcher <BR>
     * Function: 将输入的评论内容写回对应商品. <BR>
     */
    class AppraiseTextWatcher implements TextWatcher {
        
        /**
         * The EditText whose Integer tag names the product to update.
         */
        private EditText editText;
        
        /**
         * Creates a new instance of AppraiseTextWatcher.
         */
        public AppraiseTextWatcher(EditText editText){
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: an EditText tagged 2 that now shows "good" sets the appraise words of
            // products.get(2) to "good". A missing tag or a tag that is not an Integer skips the
            // update.
            Object obj = editText.getTag();
            if (null != obj && obj instanceof Integer) {
                int position = (Integer) obj;
                ProductVo product = products.get(position);
                product.setAppraiseWords(s.toString());
            }
        }
        
    }
}
