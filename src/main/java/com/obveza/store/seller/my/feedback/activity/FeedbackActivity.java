/*
 * Runs the seller's feedback screen: the user types a message, and a counter under the box tracks
 * its length. Submitting needs a network connection and non-blank text. It then attaches the
 * stored phone number as contact info to the feedback agent and uploads that info on a pool
 * thread. On success it hands off through the handler to the UI thread, which adds the text to the
 * default conversation, syncs it and closes the screen. Leaving through the back key or the back
 * image asks for confirmation whenever the box still holds text.
 */
package com.obveza.store.seller.my.feedback.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.common.util.UserDataManager;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ThreadPoolUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.view.ShieldEmojiEditText;
import com.talmerix.vicinity.res.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: FeedbackActivity <br/>
 * Function: 提交反馈.
 */
public class FeedbackActivity extends BaseActivity {

    private Button submitButton;  //提交意见按钮

    private ShieldEmojiEditText contentEdit;  //意见


    /**
     * Read once from UserDataManager in initViews and sent as the single contact value on every
     * submit.
     */
    private String contactPhone;  //用户手机号

    private FeedbackAgent feedbackAgent;
    /**
     * Holds the trimmed text captured in submitFeedback until onFeedbackSubmitted posts it, so
     * edits made while the upload runs do not change what is sent.
     */
    private String content;  //意见

    /**
     * Obtained in initViews from the agent's default conversation; both onFeedbackSubmitted and
     * syncConversation rely on it being set there first.
     */
    private Conversation conversation;

    private ImageView backImage;  //返回按钮

    private TextView titleView;  //标题

    private TextView wordCountView;  //输入字数

    /**
     * Shared by the back image and the submit button and dispatched on the clicked view's id;
     * clicks from any other id do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_back) {
                confirmExit();

            } else if (id == R.id.btnConfirm) {
                // When offline, only a toast is shown and nothing is queued, so the user must tap
                // submit again later.
                if (NetworkUtils.isNetworkAvailable(FeedbackActivity.this)) {
                    submitFeedback();

                } else {
                    ToastUtils.show(FeedbackActivity.this, R.string.network_suck);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.my_feedback_activity);

        initViews();
        initData();

    }

    /**
     * initViews:(初始化界面视图). <br/>
     */
    public void initViews() {
        UserDataManager manager = new UserDataManager(this);
        contactPhone = manager.getPhone();

        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(clickListener);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.my_feedback));    //标题

        wordCountView = (TextView) findViewById(R.id.txSurplus);

        contentEdit = (ShieldEmojiEditText) findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(textWatcher);
        submitButton = (Button) findViewById(R.id.btnConfirm);
        submitButton.setOnClickListener(clickListener);


        // The agent is synced before the default conversation is read, so the conversation
        // reflects whatever the sync has already loaded.
        feedbackAgent = new FeedbackAgent(this);
        feedbackAgent.sync();
        conversation = feedbackAgent.getDefaultConversation();
    }

    public void initData() {
    }

    private void submitFeedback() {
        // Trimming makes whitespace-only input count as empty, so "   " goes to the prompt toast
        // instead of being sent.
        content = contentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            UserInfo info = new UserInfo();
            Map<String, String> contact = new HashMap<String, String>();
            // The contact map has one entry, keyed by the localized phone-label string, with the
            // phone number as its value.
            contact.put(getResources().getString(R.string.my_phone_num), contactPhone);
            info.setContact(contact);
            feedbackAgent.setUserInfo(info);
            // updateUserInfo runs off the UI thread. Only a true result sends SUCCESS; on false no
            // message is sent, and the screen stays open with its text.
            ThreadPoolUtils.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    boolean success = feedbackAgent.updateUserInfo();
                    if (success) {
                        handler.sendEmptyMessage(SUCCESS);
                    }
                }
            });
        } else {
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(this, R.string.str_please_input_content);
            }
        }
    }


    private void syncConversation() {
        // Sync conversation to server.
        conversation.sync(new SyncListener() {

            @Override
            public void onSendUserReply(List<Reply> replyList) {
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
            }
        });
    }

    private void onFeedbackSubmitted() {
        // Add user's reply to the new conversation.
        // 可使用该方法提交自定义的反馈意见
        conversation.addUserReply(content);
        contentEdit.setText("");
        ToastUtils.show(this, getString(R.string.submitted_successfully));
        syncConversation();
        finish();
    }

    /**
     * Message code that the background upload posts to the handler; it is the only code the
     * handler acts on.
     */
    public static final int SUCCESS = 0x100001;

    /**
     * Brings the upload result back to the UI thread the activity was created on, so the view and
     * conversation updates in onFeedbackSubmitted run there.
     */
    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS: {
                    onFeedbackSubmitted();
                    break;
                }

                default: {
                    break;
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length over a fixed 200; for example, typing 37 characters
            // displays "37/200".
            wordCountView.setText(contentEdit.getText().toString().length() + "/200");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown, so leaving goes only through confirmExit;
        // other keys keep their default handling and result.
        boolean startResult = false;
        // 判断是否为返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.confirmExit();
        } else {
            startResult = super.onKeyDown(keyCode, event);
        }

        return startResult;
    }

    private boolean hasContent() {
        // Unlike submitFeedback, this does not trim, so text of only spaces still triggers the
        // discard dialog.
        return !TextUtils.isEmpty(contentEdit.getText().toString());
    }

    private void confirmExit() {
        // With text present, the dialog's confirm finishes the activity and cancel keeps it open;
        // with an empty box it finishes at once.
        if (hasContent()) {
            MessageDialog dialog = new MessageDialog(this, "", getString(R.string.feed_back_undone));
            dialog.setButtonCallback(new MessageDialog.ButtonCallback() {

                @Override
                public void onConfirm() {
                    FeedbackActivity.this.finish();
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        } else {
            this.finish();
        }
    }


}
