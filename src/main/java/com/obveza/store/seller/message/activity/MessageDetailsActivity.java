/*
 * Shows one message's title and body, taken from the serializable bean the list screen puts in its
 * launch intent. onCreate sets the layout, binds the title bar and two text views, then reads the
 * bean and fills the views, in that order, because showMessage writes into views that initViews
 * must already have looked up.
 */
package com.obveza.store.seller.message.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obveza.store.seller.message.vo.MessageVo.DataBean.MsgListBean;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.res.R;

/**
 * @Description: 消息详情页
 */
public class MessageDetailsActivity extends BaseActivity {

    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * 通知
     */
    private MsgListBean message;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 内容
     */
    private TextView contentView;

    /*
     * (non-Javadoc)
     * 
     * @see com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_details_activity);
        initViews();
        loadMessage();
    }

    /**
     * @Description: 初始化界面
     */
    public void initViews() {
        this.titleBar = new TitleBar(this, this.backClickListener);
        this.titleBar.setTitle(R.string.my_message);
        this.titleView = (TextView) findViewById(R.id.tv_msg_title);
        this.contentView = (TextView) findViewById(R.id.tv_msg_content);
    }

    /**
     * @Description: 获取详情
     */
    public void loadMessage() {
        // The key matches the one MessageMainActivity.openDetails uses; a missing extra gives
        // null, which showMessage tolerates.
        this.message = (MsgListBean) getIntent().getSerializableExtra("messageDetails");
        showMessage();
    }

    /**
     * @Description: 显示消息
     */
    private void showMessage() {
        // With no bean, both text views keep whatever text the layout gives them.
        if (message != null) {
            titleView.setText(message.getMessageName());
            contentView.setText(message.getContent());
        }
    }

    /**
     * @Description: 返回事件监听器
     */
    private OnClickListener backClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only a click from the img_back view closes the screen; any other id passed to this
            // listener is ignored.
            if (v.getId() == R.id.img_back) {
                finish();
            }
        }
    };
}
