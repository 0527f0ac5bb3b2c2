/*
 * Dialog in the custom_dialog style that shows the stored invitation code with a space between
 * each character. The constructor inflates and sets the layout, then binds the code text and close
 * icon and attaches the close listener. show() reads the code from UserDataManager on every call,
 * so each display reflects the current stored value.
 */
package com.obveza.store.seller.my.userinfo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.common.util.UserDataManager;
import com.talmerix.vicinity.res.R;

public class InvitationCodeDialog extends Dialog {
    private LayoutInflater inflater;
    
    private View rootView;
    
    private Context context;
    
    private ImageView closeButton;
    
    private TextView codeText;
    
    private String invitationCode;
    
    /**
     * 构造邀请码弹窗
     * 
     * @param context 上下文
     */
    public InvitationCodeDialog(Context context) {
        super(context, R.style.custom_dialog);
        
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rootView = LayoutInflater.from(context).inflate(R.layout.my_invitation_code,
                null);
        // Content is set before bindViews because findViewById on a dialog searches this content
        // view.
        setContentView(rootView);
        
        bindViews();
        initListeners();
    }
    
    private void bindViews() {
        codeText = (TextView)findViewById(R.id.tv_invitation_code);
        closeButton = (ImageView)findViewById(R.id.iv_close);
        closeButton.setOnClickListener(closeListener);
    }
    
    @Override
    public void show() {
        UserDataManager userData = new UserDataManager(context);
        invitationCode = userData.getInvitationCode();
        // An empty or null code leaves the buffer empty, so the text view is cleared rather than
        // keeping an older value.
        StringBuffer sb=new StringBuffer();
        if(!TextUtils.isEmpty(invitationCode)){
            // 邀请码各字符之间以空格分隔
            char[] code=invitationCode.toCharArray();
            for (int i = 0; i < code.length; i++) {
                sb.append(code[i]);
                // The separator is skipped after the last character, so "AB12" becomes "A B 1 2"
                // with no trailing space.
                if(i<code.length-1){
                    sb.append(" ");
                    }
            }
        }
        codeText.setText(sb.toString());
        // The text is filled before super.show so the dialog never appears with stale content.
        super.show();
    }
    
    private void initListeners() {
        
    }
    
    /**
     * 消除窗口
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed for any view this listener is attached to, before the id is
            // checked.
            dismiss();
            if (v.getId() == R.id.iv_close) {
                InvitationCodeDialog.this.dismiss();
                
            }
        }
        
    };
    
}
