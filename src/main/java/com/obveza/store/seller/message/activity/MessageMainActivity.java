/*
 * Lists the user's messages page by page and lets them open, select and delete messages, or mark
 * them read. Each MessageApi call takes the activity's handler and two what codes; handleMessage
 * updates pageList and calls refreshViews to bring the list, empty view, footer and refresh layout
 * in line. A single JsonRequest is shared by the list, delete and mark-read calls, so each fill
 * method must rewrite it just before its request goes out. The editMode flag, adapter, delete bar,
 * edit button label and select-all box are all switched together.
 */
package com.obveza.store.seller.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveza.store.seller.message.adapter.MessageListAdapter;
import com.obveza.store.seller.message.api.MessageApi;
import com.obveza.store.seller.message.impl.MessageApiImpl;
import com.obveza.store.seller.message.vo.MessageVo;
import com.obveza.store.seller.message.vo.MessageVo.DataBean;
import com.obveza.store.seller.message.vo.MessageVo.DataBean.MsgListBean;
import com.obveza.store.seller.my.order.activity.OrderCommonDetailsActivity;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import org.json.JSONObject;

/**
 * @Description: 消息列表主界面
 */
public class MessageMainActivity extends BaseActivity {

    /**
     * 当前类名
     */
    private static final String TAG = MessageMainActivity.class.getSimpleName();

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 可以上拉加载更多，下拉刷新的view
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 消息显示的列表
     */
    private ListView listView;

    /**
     * 底部显示的view
     */
    private View footerView;

    /**
     * 空view的显示
     */
    private View emptyView;

    /**
     * 右上角的编辑按钮
     */
    private TextView editButton;

    /**
     * messageApi
     */
    private MessageApi messageApi;

    /**
     * 请求参数
     */
    private JsonRequest requestParams;

    /**
     * 存储用户的信息
     */
    private UserDataProvider userInfo;

    /**
     * messageVo对象
     */
    private MessageVo messageResult;

    /**
     * 适配器
     */
    private MessageListAdapter adapter;

    /**
     * 编辑模式
     */
    private boolean editMode;

    /**
     * 编辑栏
     */
    private RelativeLayout deleteBar;

    /**
     * 全选
     */
    private CheckBox selectAllBox;

    /**
     * 删除按钮
     */
    private TextView deleteButton;

    /**
     * 删除返回结果
     */
    private BaseVo deleteResult;

    /**
     * 请求对话框
     */
    private LoadingDialog loadingDialog;

    /**
     * 分页信息
     */
    private PagedList<MsgListBean> pageList = new PagedList<>();

    /**
     * 界面相关的消息处理器
     */
    private ActivityHandler handler = new ActivityHandler(this) {
        // Each case's what value is one passed to a MessageApi call in this class: 66049 and 66050
        // from loadMessages, 66051 from markAsRead, and 66053 and 4134 from deleteSelected.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A response can arrive after the screen has started closing; returning here keeps it
            // from touching the views of a finishing activity.
            if (handler.activityRef == null || handler.activityRef.get().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 66049: // 获取消息列表成功
                    messageResult = (MessageVo) msg.obj;
                    // Page data is merged only when the list response has code 0, but refreshViews
                    // still runs, so the loading dialog and refresh indicators are cleared even on
                    // an error code.
                    if (messageResult != null && messageResult.getCode() == 0) {
                        DataBean data = messageResult.getData();
                        if (data != null) {
                            if (data.getMsgList() != null) {
                                pageList.loadPage(data.getMsgList());
                            }
                            // The total page count is stored on every accepted response so that
                            // hasMore can decide whether another page is worth requesting.
                            pageList.setPageCount(data.getTotalPage());
                        }
                    }
                    refreshViews();
                    break;

                case 66050: // 获取消息列表失败
                    // A failed list request changes no data, but refreshViews is still needed to
                    // dismiss the loading dialog and end the refresh state.
                    refreshViews();
                    break;

                case 66051: // 标记已读成功
                    // After the server accepts a read mark, the getUnreadMsgNum event is
                    // dispatched through the shared CallbackRegistry.
                    CallbackRegistry.getInstance().dispatch(null, "getUnreadMsgNum");
                    break;

                case 66053: // 删除消息成功
                    deleteResult = (BaseVo) msg.obj;
                    // On code "0" the screen leaves edit mode the same way the edit button does,
                    // clearing every check and hiding the delete bar. It then restarts paging and
                    // reloads, so the list matches the server after the deletion.
                    if ("0".equals(deleteResult.getCode())) {
                        for (MsgListBean bean : pageList.getItems()) {
                            bean.setChecked(false);
                        }
                        editMode = false;
                        refreshLayout.b(true);
                        adapter.updateData(pageList.getItems(), editMode);
                        deleteBar.setVisibility(View.GONE);
                        editButton.setText(R.string.str_edit);
                        selectAllBox.setChecked(false);
                        selectAllBox.setText(R.string.select_all);
                        // Paging is reset before loadMessages so that the request it builds asks
                        // for the first page.
                        pageList.resetPage();
                        loadMessages();
                        // A non-empty server message takes precedence over the default toast text,
                        // both here and in the rejection branch below.
                        if (!TextUtils.isEmpty(deleteResult.getMessage())) {
                            ToastUtils.showToast(MessageMainActivity.this, deleteResult.getMessage());
                        } else {
                            ToastUtils.showToast(MessageMainActivity.this, "删除消息成功");
                        }
                        CallbackRegistry.getInstance().dispatch(null, "getUnreadMsgNum");
                    } else {
                        if (!TextUtils.isEmpty(deleteResult.getMessage())) {
                            ToastUtils.showToast(MessageMainActivity.this, deleteResult.getMessage());
                        } else {
                            ToastUtils.showToast(MessageMainActivity.this, "删除消息失败,请稍后再试");
                        }
                    }
                    break;

                // Only a toast is shown here; selections and edit mode stay as they were, so the
                // user can retry the delete.
                case 4134: // 删除消息失败
                    ToastUtils.showToast(MessageMainActivity.this, "删除消息失败,请稍后再试");
                    break;

                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_messagemain);
        // initViews must run before initData, because initData attaches the adapter to listView,
        // and the first response reaches refreshViews, which uses the views bound here.
        initViews();
        initData();
    }

    /**
     * @Description: 初始化界面
     */
    public void initViews() {
        // 返回标题
        this.backButton = (ImageView) findViewById(R.id.img_back);
        this.backButton.setOnClickListener(clickListener);

        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.titleView.setText(R.string.my_message);

        // 初始化上拉加载更多
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeToLoadLayout);
        this.refreshLayout.a(true);
        // Both callbacks only adjust pageList and then call loadMessages; the handler merges
        // whatever page comes back.
        this.refreshLayout.a(new d() {

            // 上拉加载更多
            @Override
            public void a(h refreshLayout) {
                // Advances the page number that fillRequestParams sends as pageNumber.
                pageList.nextPage();
                loadMessages();
            }

            // 下拉刷新
            @Override
            public void b(h refreshLayout) {
                // Resets paging so that the next request fetches the first page again.
                pageList.resetPage();
                loadMessages();
            }

        });

        // 初始化列表
        this.listView = (ListView) findViewById(R.id.listMessage);
        // The footer is added once here; refreshViews shows it only when no more pages remain.
        footerView = LayoutInflater.from(this).inflate(R.layout.cloudstore_item_animation, null);
        this.listView.addFooterView(footerView);
        // emptyView takes the list's place whenever pageList holds no items.
        emptyView = findViewById(R.id.noData);

        // 右边编辑按钮
        this.editButton = (TextView) findViewById(R.id.tv_right);
        this.editButton.setTextColor(ContextCompat.getColor(this, R.color.color_3796ff));
        this.editButton.setText(R.string.str_edit);
        this.editButton.setOnClickListener(clickListener);

        // 编辑栏
        this.deleteBar = (RelativeLayout) findViewById(R.id.rlDelete);
        this.selectAllBox = (CheckBox) findViewById(R.id.cbSelectAll);
        this.selectAllBox.setOnClickListener(clickListener);
        this.deleteButton = (TextView) findViewById(R.id.tvDelete);
        this.deleteButton.setOnClickListener(clickListener);
    }

    /**
     * @Description: 初始化数据
     */
    public void initData() {
        requestParams = new JsonRequest(this);
        userInfo = new UserDataProvider(this);
        messageResult = new MessageVo();
        // The adapter starts on pageList's item list with editMode, which is still false at this
        // point.
        adapter = new MessageListAdapter(this, pageList.getItems(), editMode);
        // Row taps come back to onItemClick through the position tag that the adapter stores on
        // each row.
        adapter.setItemClickListener(new ItemClickListener());
        this.listView.setAdapter(adapter);
        deleteResult = new BaseVo();
        messageApi = MessageApiImpl.getInstance();
        loadingDialog = new LoadingDialog(this);
        // The dialog stays up until the first list response, success or failure, reaches
        // refreshViews.
        loadingDialog.show();
        loadMessages();
    }

    /**
     * Counts the checked items and compares the count with the total: three items with two checked
     * gives false. With an empty list, 0 equals 0, so it returns true.
     */
    private boolean allSelected() {
        int amount = 0;
        for (MsgListBean each : pageList.getItems()) {
            amount = each.isChecked() ? (amount + 1) : amount;
        }
        return amount == pageList.getItems().size();
    }

    /**
     * Runs after every list response. The footer becomes visible only when hasMore is false,
     * marking the end of the list. With no items the edit button is hidden, so edit mode cannot be
     * entered on an empty list.
     */
    private void refreshViews() {
        loadingDialog.dismiss();
        this.refreshLayout.l();
        this.refreshLayout.m();
        if (pageList.hasMore()) {
            this.refreshLayout.a(true);
            this.footerView.setVisibility(View.GONE);
        } else {
            this.refreshLayout.a(false);
            this.footerView.setVisibility(View.VISIBLE);
        }
        if (pageList.size() > 0) {
            adapter.updateData(pageList.getItems(), editMode);
            editButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Rewrites the shared request for the current page before sending; the reply comes back to the
     * handler as 66049 or 66050.
     */
    private void loadMessages() {
        fillRequestParams();
        messageApi.getMessageList(handler, requestParams, 66049, 66050, MessageVo.class);
    }

    /**
     * Page number and size come from pageList and are sent as strings, together with the stored
     * user id. If building the JSON throws, the error is only logged, and loadMessages still sends
     * requestParams with the data it held from the previous call.
     */
    private void fillRequestParams() {
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject();
            jsonObject.put("pageNumber", String.valueOf(pageList.getPageNo()));
            jsonObject.put("pageSize", String.valueOf(pageList.getPageSize()));
            jsonObject.put("userId", userInfo.getUserId());
            requestParams.putData(jsonObject);
            Logger.info(TAG, requestParams.toString());
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage());
        }
    }

    /**
     * Stops at the first checked item; the delete button uses it to refuse a delete with nothing
     * selected.
     */
    private boolean hasSelection() {
        for (MsgListBean bean : pageList.getItems()) {
            if (bean.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * One listener serves the back button, edit toggle, delete button and select-all box, choosing
     * its branch by view id.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (R.id.img_back == v.getId()) {
                finish();
            } else if (R.id.tv_right == v.getId()) {
                if (editMode) {
                    // Leaving edit mode clears every check so that selections never carry into the
                    // next edit session. The refresh layout's setting is restored from hasMore.
                    editMode = false;
                    // 如果退出编辑模式，则打开下拉加载的功能，否则，不开启下拉加载的功能
                    refreshLayout.b(true);
                    refreshLayout.a(pageList.hasMore());
                    for (MsgListBean bean : pageList.getItems()) {
                        bean.setChecked(false);
                    }
                    selectAllBox.setChecked(false);
                    adapter.updateData(pageList.getItems(), editMode);
                    deleteBar.setVisibility(View.GONE);
                    editButton.setText(R.string.str_edit);
                } else {
                    // Entering edit mode resets the select-all box to unchecked with its
                    // select-all label, whatever state it held before.
                    editMode = true;
                    // 如果进入编辑模式，则关闭下拉加载的功能,否则，打开下拉加载的功能
                    refreshLayout.a(false);
                    refreshLayout.b(false);
                    adapter.updateData(pageList.getItems(), editMode);
                    deleteBar.setVisibility(View.VISIBLE);
                    selectAllBox.setText(R.string.select_all);
                    selectAllBox.setChecked(false);
                    editButton.setText(R.string.my_complete);
                }
            } else if (R.id.tvDelete == v.getId()) {
                if (hasSelection()) {
                    deleteSelected();
                } else {
                    ToastUtils.showToast(MessageMainActivity.this, "请选择你要删除的消息");
                }
            } else if (R.id.cbSelectAll == v.getId()) {
                // Select-all acts on the real item states, not on the box's own checked state: if
                // every item is checked, all are cleared, otherwise all are checked.
                if (allSelected()) {
                    for (MsgListBean bean : pageList.getItems()) {
                        bean.setChecked(false);
                    }
                    adapter.updateData(pageList.getItems(), editMode);
                    selectAllBox.setText(R.string.select_all);
                } else {
                    for (MsgListBean bean : pageList.getItems()) {
                        bean.setChecked(true);
                    }
                    adapter.updateData(pageList.getItems(), editMode);
                    selectAllBox.setText(R.string.unselect_all);
                }
            }
        }
    };

    public class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is the Integer that MessageListAdapter.getView stores under tag_id on each
            // row layout; it is turned into text and parsed back into a position.
            int position = Integer.valueOf(v.getTag(R.id.tag_id).toString());
            onItemClick(position);
        }

    }

    /**
     * In edit mode a tap toggles the row's check and sets the select-all box to match; otherwise
     * it marks the message read and opens it.
     */
    private void onItemClick(int position) {
        MsgListBean bean = pageList.getItems().get(position);
        if (editMode) {
            bean.setChecked(!(bean.isChecked()));
            if (allSelected()) {
                selectAllBox.setText(R.string.unselect_all);
                selectAllBox.setChecked(true);
            } else {
                selectAllBox.setText(R.string.select_all);
                selectAllBox.setChecked(false);
            }
            adapter.updateData(pageList.getItems(), editMode);
        } else {
            // The read request is sent and status is set to "5" locally at once, so the row turns
            // grey without waiting for the server.
            markAsRead(bean.getId());
            bean.setStatus("5");
            adapter.updateData(pageList.getItems(), editMode);
            String url = bean.getContent();
            // Routing order: a non-empty order id wins, then content that starts with the http or
            // https prefix, and anything else opens the plain details screen. For example, a
            // message with no order id whose content begins with the https prefix opens in the web
            // view, using its name as the title.
            if (!TextUtils.isEmpty(bean.getOrderId())) {// 打开订单详情
                Intent intent = new Intent(this, OrderCommonDetailsActivity.class);
                intent.putExtra("orderId", bean.getOrderId());
                startActivity(intent);
            } else if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                // 打开链接
                openWebPage(url, bean.getMessageName());
            } else {
                // 打开消息详情
                openDetails(bean);
            }
        }
    }

    private void openWebPage(String url, String title) {
        // The web view receives the URL and the message name as its url and title extras.
        Intent it = new Intent(this, MyWebViewActivity.class);
        it.putExtra("url", url);
        it.putExtra("title", title);
        startActivity(it);
    }

    private void openDetails(MsgListBean bean) {
        if (bean != null) {
            // The bean is sent as a serializable extra under messageDetails, the key
            // MessageDetailsActivity reads back.
            Intent it = new Intent(this, MessageDetailsActivity.class);
            it.putExtra("messageDetails", bean);
            startActivity(it);
        }
    }

    /**
     * @Description: 删除选择
     */
    private void deleteSelected() {
        // requestParams is filled with the checked ids first; the reply comes back to the handler
        // as 66053 or 4134.
        fillDeleteParams();
        messageApi.deleteMessages(handler, requestParams, 66053, 4134, BaseVo.class);
    }

    /**
     * @Description: 设置删除参数
     */
    private void fillDeleteParams() {
        // Appends each checked id followed by a comma, so checked ids 12 and 15 give "12,15,".
        // Unchecked items are skipped, and hasSelection ensures at least one id before this runs.
        try {
            String selectedIds = "";
            JSONObject jsonObject = new JSONObject();
            for (MsgListBean bean : pageList.getItems()) {
                selectedIds = bean.isChecked() ? (selectedIds + bean.getId() + ",") : selectedIds;
            }
            jsonObject.put("msgIds", selectedIds);
            requestParams.putData(jsonObject);
            Logger.info(TAG, requestParams.toString());
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage());
        }
    }

    /**
     * @Description: 标记消息为已读
     * @param messageId
     */
    private void markAsRead(String messageId) {
        // Replaces the shared requestParams with just msgId; the next list request rewrites it
        // again before sending.
        fillReadParams(messageId);
        messageApi.markAsRead(handler, requestParams, 66051, 66052, BaseVo.class);
    }

    /**
     * @Description: 填充请求参数
     * @param messageId
     */
    private void fillReadParams(String messageId) {
        // A JSON failure is only logged, and the read request still goes out with whatever
        // requestParams last held.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgId", messageId);
            requestParams.putData(jsonObject);
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage());
        }
    }
}
