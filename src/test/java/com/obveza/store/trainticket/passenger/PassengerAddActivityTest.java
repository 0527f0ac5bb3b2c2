/*
 * Robolectric tests that drive the passenger forms the way a user would and check both the toast
 * each incomplete submit raises and the JSON the app finally sends to the stub server. For the add
 * form, open builds the activity with a ticket type and an optional stored passenger, and the
 * helpers type, pick and submit. When a save or delete should go out, the test clicks submit
 * itself and then ShopServerRule.await runs the main looper until the activity finishes. The
 * request body is then read back with lastBody. The child form needs no server: it finishes at
 * once and hands its passenger back in the result intent.
 */
package com.obveza.store.trainticket.passenger;

import static com.obveza.store.trainticket.TrainTests.choose;
import static com.obveza.store.trainticket.TrainTests.confirmDialog;
import static com.obveza.store.trainticket.TrainTests.logIn;
import static com.obveza.store.trainticket.TrainTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.common.vo.ItemVo;
import com.obveza.store.trainticket.init.vo.FindRecordVo;
import com.obveza.store.trainticket.passenger.activity.PassengerAddActivity;
import com.obveza.store.trainticket.passenger.activity.PassengerChildActivity;
import com.obveza.store.trainticket.passenger.activity.SelectPreferentialRangeActivity;
import com.obveza.store.trainticket.passenger.activity.SelectSchoolActivity;
import com.obveza.store.trainticket.passenger.vo.CountyCityVo;
import com.obveza.store.trainticket.passenger.vo.PassengerVo;
import com.obveza.store.trainticket.passenger.vo.SchoolVo;
import com.talmerix.vicinity.trainticket.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding, changing and removing a passenger: the form's checks, then what is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class PassengerAddActivityTest {
    /**
     * The field must be public for JUnit to apply the rule. The rule starts a fresh stub on
     * trainorder/passengers for each test and points the app at it through shop.server before the
     * activity is built.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule("trainorder/passengers");

    /**
     * A null passenger opens the form for a new passenger, whose saved body then carries no id.
     * setup() takes the activity to resumed, so the views exist when this returns.
     */
    static PassengerAddActivity open(String ticketType, PassengerVo passenger) {
        logIn();
        FindRecordVo record = new FindRecordVo();
        record.setPassengerType(ticketType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassengerAddActivity.class)
                .putExtra("findRecordVo", record).putExtra("PassengerVo", passenger);
        return Robolectric.buildActivity(PassengerAddActivity.class, intent).setup().get();
    }

    /**
     * The form's checks report by toast, so the returned text names the first field still missing.
     */
    static String submit(Activity activity) {
        activity.findViewById(R.id.btn_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks today on the date picker that the birth date opens. */
    static void pickBirthdate(Activity activity) {
        // Clicking the date field opens the picker dialog, which starts on today; the tests
        // compare against today's date as yyyy-MM-dd.
        activity.findViewById(R.id.tv_birthdate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The confirm button is reached by position, as the second child of the first child of the
        // dialog content, so a change to the dialog layout breaks this path.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        Button confirm = (Button) ((ViewGroup) buttons.getChildAt(0)).getChildAt(1);
        confirm.performClick();
    }

    /**
     * Only the last savePassenger request counts, so earlier saves in the same test are ignored.
     */
    static JSONObject saved(ShopServerRule server) throws Exception {
        return new JSONObject(server.lastBody("/train/passenger/V1.2.0/savePassenger")).getJSONObject("data");
    }

    @Test
    public void refusesAnIncompleteAdultThenSavesIt() throws Exception {
        PassengerAddActivity activity = open("1", null);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_student_layout).getVisibility());
        // The checks run in a fixed order: name, then id number, then sex, then birth date. Each
        // submit fills one more field to reach the next message.
        assertEquals("请输入姓名", submit(activity));
        type(activity, R.id.et_name, "王五");
        assertEquals("请输入证件号码", submit(activity));
        type(activity, R.id.et_id_number, "110101199001011234");
        assertEquals("请选择性别", submit(activity));
        ((RadioGroup) activity.findViewById(R.id.rg_sex)).check(R.id.rb_woman);
        assertEquals("请选择出生日期", submit(activity));
        // No submit so far has passed the checks, so the form is still open.
        assertFalse(activity.isFinishing());
        pickBirthdate(activity);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today, text(activity, R.id.tv_birthdate));

        // The save reply comes back on another thread, so await waits for the finish instead of
        // asserting at once.
        activity.findViewById(R.id.btn_submit).performClick();
        ShopServerRule.await(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject data = saved(server);
        assertEquals("u1", data.getString("userId"));
        JSONObject passenger = data.getJSONObject("passenger");
        assertEquals("王五", passenger.getString("passengerName"));
        assertEquals("1", passenger.getString("passengerType"));
        // No id type was chosen, so "1" is the form's own default.
        assertEquals("1", passenger.getString("idType"));
        assertEquals("110101199001011234", passenger.getString("idCard"));
        assertEquals("1", passenger.getString("sex"));
        assertEquals(today, passenger.getString("birthday"));
        // A new adult passenger is sent with no id and no student number.
        assertFalse(passenger.has("id"));
        assertFalse(passenger.has("studentNo"));
    }

    @Test
    public void savesAStudentWithTheSchoolAndCitiesChosen() throws Exception {
        // Ticket type "2" shows the student label and the student fields, yet the saved
        // passengerType is "3".
        PassengerAddActivity activity = open("2", null);
        assertEquals("学生", text(activity, R.id.tv_passenger_type));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_student_layout).getVisibility());
        type(activity, R.id.et_name, "赵六");
        type(activity, R.id.et_id_number, "110101200001011234");
        ((RadioGroup) activity.findViewById(R.id.rg_sex)).check(R.id.rb_man);
        pickBirthdate(activity);
        // For a student, the student number is checked right after the birth date.
        assertEquals("请输入学号", submit(activity));
        type(activity, R.id.et_student_number, "2024001");

        SchoolVo school = new SchoolVo();
        school.setSchoolCode("S1");
        school.setSchoolName("北京大学");
        choose(activity, R.id.tv_school_name, SelectSchoolActivity.class, new Intent().putExtra("schoolVo", school));
        choose(activity, R.id.tv_school_province, null, new Intent().putExtra("itemVo", new ItemVo("11", "北京")));
        // both cities come back from the same screen, each to the field that was tapped
        choose(activity, R.id.tv_hometown_city, SelectPreferentialRangeActivity.class, new Intent().putExtra("CountyCityVo", city("SHH", "上海")));
        choose(activity, R.id.tv_school_city, SelectPreferentialRangeActivity.class, new Intent().putExtra("CountyCityVo", city("BJP", "北京")));
        // The entrance year is checked last, after school and cities are set. The null body that
        // follows shows that a failed check sends nothing.
        assertEquals("选择入学年份", submit(activity));
        assertNull(server.lastBody("/train/passenger/V1.2.0/savePassenger"));
        choose(activity, R.id.tv_enter_school_date, null, new Intent().putExtra("itemVo", new ItemVo("2024", "2024年")));

        activity.findViewById(R.id.btn_submit).performClick();
        ShopServerRule.await(() -> activity.isFinishing());
        JSONObject passenger = saved(server).getJSONObject("passenger");
        assertEquals("3", passenger.getString("passengerType"));
        assertEquals("2024001", passenger.getString("studentNo"));
        // No step in this test sets eductionalSystem, so "4" comes from the form itself.
        assertEquals("4", passenger.getString("eductionalSystem"));
        assertEquals("2024", passenger.getString("admissionYear"));
        // Province "11" is the ItemVo code picked for the school province; the province name is
        // not asserted.
        assertEquals("11", passenger.getString("provinceCode"));
        assertEquals("S1", passenger.getString("schoolCode"));
        // The hometown pick (SHH) becomes the from-station and the school city pick (BJP) becomes
        // the to-station.
        assertEquals("SHH", passenger.getString("preferenceFromStation"));
        assertEquals("BJP", passenger.getString("preferenceToStation"));
    }

    /**
     * getView is called with no recycled view, so each call inflates a new row. A click on the
     * returned view goes through whatever the adapter set on it.
     */
    static RadioButton idTypeRow(ListView types, int position) {
        return types.getAdapter().getView(position, null, types).findViewById(R.id.tv_item_name);
    }

    static CountyCityVo city(String code, String name) {
        CountyCityVo city = new CountyCityVo();
        city.setCityCode(code);
        city.setCityName(name);
        return city;
    }

    @Test
    public void changesOrRemovesAStoredPassenger() throws Exception {
        // The stored passenger carries id P1, which the delete request must send back.
        PassengerVo stored = new PassengerVo();
        stored.setId("P1");
        stored.setPassengerName("张三");
        stored.setPassengerType("1");
        stored.setIdType("B");
        stored.setIdCard("E1234567");
        stored.setSex("0");
        stored.setBirthday("1990-01-01");
        PassengerAddActivity activity = open("1", stored);
        assertEquals("张三", text(activity, R.id.et_name));
        // Id type code "B" is shown as the passport label, and it is row 3 in the picker below.
        assertEquals("护照", text(activity, R.id.tv_id_type));
        assertEquals(R.id.rb_man, ((RadioGroup) activity.findViewById(R.id.rg_sex)).getCheckedRadioButtonId());

        // the id type picker marks the stored type and hands back the one tapped
        activity.findViewById(R.id.tv_id_type).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_item_list);
        assertTrue(idTypeRow(types, 3).isChecked());
        idTypeRow(types, 1).performClick();
        assertEquals("港澳通行证", text(activity, R.id.tv_id_type));

        // The right-hand title icon starts the delete. Its confirmation text is checked before the
        // request is awaited.
        activity.findViewById(R.id.iv_right).performClick();
        assertEquals("确定要删除该乘客吗？", confirmDialog());
        ShopServerRule.await(() -> activity.isFinishing());
        // Only data.passengerId is checked, and it must match the stored id.
        assertEquals("P1", new JSONObject(server.lastBody("/train/passenger/V1.2.0/deletePassenger"))
                .getJSONObject("data").getString("passengerId"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void addsAChildOnceTheFormIsComplete() throws Exception {
        // The child form is built without open, so there is no log-in and no record extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassengerChildActivity.class);
        PassengerChildActivity activity = Robolectric.buildActivity(PassengerChildActivity.class, intent).setup().get();
        assertEquals("请输入姓名", submit(activity));
        // On this form the name field is tv_name, not et_name.
        type(activity, R.id.tv_name, "张小");
        assertEquals("请选择性别", submit(activity));
        ((RadioGroup) activity.findViewById(R.id.rg_sex)).check(R.id.rb_woman);
        assertEquals("请选择出生日期", submit(activity));
        pickBirthdate(activity);
        activity.findViewById(R.id.btn_submit).performClick();
        // No await is needed: a complete child form finishes in the same click, without a server
        // call.
        assertTrue(activity.isFinishing());
        PassengerVo child = (PassengerVo) shadowOf(activity).getResultIntent().getSerializableExtra("PassengerVo");
        assertEquals("张小", child.getPassengerName());
        // A child is returned with passenger type "2", and the woman button again maps to sex "1".
        assertEquals("2", child.getPassengerType());
        assertEquals("1", child.getSex());
    }
}
