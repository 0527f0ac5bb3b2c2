/*
 * Collects a child passenger's name, sex and birthdate and hands them back to the calling screen
 * as a PassengerVo. onCreate sets the layout. initView then looks up the views, routes the title
 * bar, birthdate text and submit button through one click listener, and builds the date picker.
 * Tapping the birthdate opens the picker, whose callback writes the formatted date into the
 * birthdate text. Submitting runs validateInput and, only if it passes, builds the PassengerVo,
 * sets it as the RESULT_OK result under "PassengerVo" and finishes.
 */
package com.obveza.store.trainticket.passenger.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.obveza.store.trainticket.common.util.DateUtils;
import com.obveza.store.trainticket.passenger.vo.PassengerVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.resource.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PassengerChildActivity extends BaseActivity {

    private TitleBar titleBar;

    private TextView nameText;

    private RadioGroup sexGroup;

    private TextView birthdateText;

    private TextView explainText;

    private Button submitButton;
    private PassengerVo passenger;

    private TimePickerView timePicker;

    /**
     * Dispatches on view id; the TitleBar is given this same listener in initView. The keyboard is
     * hidden first so it does not stay open over the picker.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_submit) {
                submitPassenger();
            } else if (v.getId() == R.id.tv_birthdate) {
                ViewHelper.hideKeyboard(PassengerChildActivity.this);
                showTimePicker();
            } else if (v.getId() == R.id.img_back) {
                finish();
            }
        }

    };

    /**
     * Checks name, then sex, then birthdate, and toasts only the first one that is missing;
     * returns true only when all three are filled. An unchecked RadioGroup reports -1, which the
     * <= 0 test catches.
     */
    private boolean validateInput() {
        boolean result = false;
        if (TextUtils.isEmpty(nameText.getText().toString())) {
            ToastUtils.showToast(this, R.string.please_input_name);
        } else if (sexGroup.getCheckedRadioButtonId() <= 0) {
            ToastUtils.showToast(this, R.string.please_select_sex);
        } else if (TextUtils.isEmpty(birthdateText.getText().toString())) {
            ToastUtils.showToast(this, R.string.please_select_birthdate);
        } else {
            result = true;
        }
        return result;
    }

    private void submitPassenger() {
        if (validateInput()) {
            passenger = new PassengerVo();
            passenger.setPassengerName(nameText.getText().toString());
            passenger.setBirthday(birthdateText.getText().toString());

            // rb_man maps to "0" and rb_woman to "1"; any other checked id leaves sex unset.
            if (sexGroup.getCheckedRadioButtonId() == R.id.rb_man) {
                passenger.setSex("0");
            } else if (sexGroup.getCheckedRadioButtonId() == R.id.rb_woman) {
                passenger.setSex("1");
            }

            // Every passenger built here gets type "2", whatever was entered.
            passenger.setPassengerType("2");

            Intent intent = new Intent();
            intent.putExtra("PassengerVo", passenger);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /** 初始化选择时间控件 */
    private void initTimePicker() {
        timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // The selectable years run from the current year minus 120 up to the current year.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        timePicker.a(calendar.get(Calendar.YEAR) - 120, calendar.get(Calendar.YEAR)); // 设置可选范围
        timePicker.a(new Date());
        timePicker.a(true);
        timePicker.b(true);

        timePicker.a(new TimePickerView.a() {
            @Override
            public void a(String date) {
                // The picked value goes through DateUtils.formatDate before display; validateInput
                // and submitPassenger read the birthday back from this text.
                birthdateText.setText(DateUtils.formatDate(date));
            }
        });

    }

    private void showTimePicker() {
        // timePicker is built in initTimePicker, called from initView, so this must not run before
        // initView.
        timePicker.d();
    }

    public void initView() {
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.add_child_manager);

        nameText = (TextView) findViewById(R.id.tv_name);

        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        birthdateText = (TextView) findViewById(R.id.tv_birthdate);
        birthdateText.setOnClickListener(clickListener);
        explainText = (TextView) findViewById(R.id.tv_buy_ticket_explain);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(clickListener);

        this.initTimePicker();

    }

    public void initData() {

    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, otherwise its findViewById calls return null.
        setContentView(R.layout.buy_passenger_child);// 关联布局文件
        this.initView();
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
