/*
 * Checks the insurance picker for a signed-in user. The server's list fills one row per insurance,
 * each row with its own clause. Only one choice holds at a time: a ticked insurance or the
 * separate no-need box. Confirming returns the ticked insurance, or none at all when no-need was
 * left ticked.
 */
package com.obveza.store.trainticket.buy;

import static com.obveza.store.trainticket.TrainTests.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.buy.activity.InsuranceListActivity;
import com.obveza.store.trainticket.buy.vo.InsuranceVo;
import com.talmerix.vicinity.res.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The user's insurance choices from the server: one ticked, its clause shown, or none wanted. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceListActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainbuy/insurance");

    /**
     * Asks the adapter for a new view with no view to reuse, so checked state read from it
     * reflects the adapter's data rather than a view returned earlier.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void ticksOneInsuranceShowsItsClauseAndHandsItBack() throws Exception {
        // logIn runs before the activity is built because the very first request already carries
        // the user id.
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceListActivity.class);
        InsuranceListActivity activity = Robolectric.buildActivity(InsuranceListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_insurance_list);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("u1", new JSONObject(server.lastBody("/train/insure/V1.2.0/getInsuranceList"))
                .getJSONObject("data").getString("userId"));

        // Tapping the second row's clause opens a dialog with that insurance's clause text, which
        // is dismissed before the boxes are used.
        row(list, 1).findViewById(R.id.tv_insurance_clause).performClick();
        Dialog clause = ShadowDialog.getLatestDialog();
        assertTrue(clause.isShowing());
        assertEquals("综合险条款", ((TextView) clause.findViewById(R.id.tv_msg_content)).getText().toString());
        clause.dismiss();

        CheckBox noNeed = activity.findViewById(R.id.cb_insurance_no_need);
        // No-need is ticked first so that ticking an insurance afterwards has to clear it.
        noNeed.performClick();
        CheckBox second = row(list, 1).findViewById(R.id.cb_insurance);
        assertEquals("综合险", second.getText().toString());
        second.performClick();
        // ticking an insurance unticks "no need"
        assertEquals(false, noNeed.isChecked());
        activity.findViewById(R.id.btn_confirm).performClick();

        // Confirming returns OK with the second row's insurance, p2.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        InsuranceVo chosen = (InsuranceVo) shadowOf(activity).getResultIntent().getSerializableExtra("insuranceVo");
        assertEquals("p2", chosen.getPubPid());
    }

    @Test
    public void noNeedClearsTheTickedInsurance() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceListActivity.class);
        InsuranceListActivity activity = Robolectric.buildActivity(InsuranceListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_insurance_list);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);

        // An insurance is ticked first, then no-need, which has to untick that row.
        row(list, 0).findViewById(R.id.cb_insurance).performClick();
        activity.findViewById(R.id.cb_insurance_no_need).performClick();
        assertEquals(false, ((CheckBox) row(list, 0).findViewById(R.id.cb_insurance)).isChecked());
        activity.findViewById(R.id.btn_confirm).performClick();
        // The result Intent still exists but holds no insuranceVo, and that absence is how no
        // insurance is reported back.
        assertNull(shadowOf(activity).getResultIntent().getSerializableExtra("insuranceVo"));
    }
}
