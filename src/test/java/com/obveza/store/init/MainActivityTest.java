/*
 * Runs MainActivity under Robolectric against canned server answers from ShopServerRule, starting
 * it through MainScreen with SellerService bound. shown() finds the visible fragment of a given
 * type. The tests click the tab radio buttons and check which fragment is visible, the stored tab
 * index, the icons the server sends, the update dialog and the request the bound service sends.
 */
package com.obveza.store.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.init.activity.MainActivity;
import com.obveza.store.seller.cloudstore.home.CloudStoreHomeFragment;
import com.obveza.store.seller.discover.home.DiscoverFragment;
import com.obveza.store.seller.homepage.home.HomeFragment;
import com.obveza.store.seller.init.mine.MineFragment;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen: four tabs that switch fragments, the icons the server gives a tab, the update
 * check and SellerService.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("init");
    /**
     * Its after() unbinds and destroys the SellerService that start() created for each test.
     */
    @Rule
    public MainScreen screen = new MainScreen();

    /**
     * Returns the first fragment of the type that is added and not hidden. It returns null if the
     * fragment was hidden or removed, which is what the null checks below depend on.
     */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isHidden()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchFragmentsAndTakeTheServersIcons() {
        MainActivity main = screen.start(null);
        assertNotNull(shown(main, HomeFragment.class));

        main.findViewById(R.id.radioFind).performClick();
        ShopServerRule.await(() -> true);
        assertNotNull(shown(main, DiscoverFragment.class));
        assertEquals(null, shown(main, HomeFragment.class));
        // The discover tab is stored in preferences as index 2.
        assertEquals(2, PreferencesUtils.getInt(main, "tabHostIndexString", -1));

        main.findViewById(R.id.radioClassification).performClick();
        ShopServerRule.await(() -> true);
        assertNotNull(shown(main, CloudStoreHomeFragment.class));

        main.findViewById(R.id.radioMy).performClick();
        ShopServerRule.await(() -> true);
        assertNotNull(shown(main, MineFragment.class));
        // The tab buttons are exclusive, so checking "my" unchecks discover.
        assertFalse(((RadioButton) main.findViewById(R.id.radioFind)).isChecked());

        // the skin from the server puts its pictures on the discover tab in place of its label
        RadioButton find = (RadioButton) main.findViewById(R.id.radioFind);
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the icon above the
        // label.
        ShopServerRule.await(() -> find.getCompoundDrawables()[1] != null);
        assertEquals("", find.getText().toString());
        assertEquals("首页", ((TextView) main.findViewById(R.id.radioHome)).getText().toString());
    }

    @Test
    public void aRotatedMainScreenKeepsRunningAndSwitchesAwayFromItsHomeTab() {
        screen.start(null);
        // The recreated instance must still show the home tab and be able to switch away from it.
        MainActivity main = screen.recreate();
        assertNotNull(shown(main, HomeFragment.class));

        main.findViewById(R.id.radioFind).performClick();
        ShopServerRule.await(() -> true);
        assertNotNull(shown(main, DiscoverFragment.class));
        assertEquals(null, shown(main, HomeFragment.class));
    }

    @Test
    public void newerVersionOffersAnOptionalUpdateAndSellerServiceStarts() {
        MainActivity main = screen.start(null);
        ShopServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A cancelable dialog is what makes the update optional.
        assertTrue(shadowOf(dialog).isCancelable());
        String info = ((TextView) dialog.findViewById(R.id.tvUpdateInfo)).getText().toString();
        assertTrue(info, info.contains("修复已知问题") && info.contains("新增签到"));
        assertTrue(((TextView) dialog.findViewById(R.id.tvVersion)).getText().toString().contains("1.1.0"));
        dialog.findViewById(R.id.btn_msg_cancel).performClick();
        assertFalse(dialog.isShowing());

        // the bound SellerService asks for the unread message count
        ShopServerRule.await(() -> server.lastBody("/index/bellMessage/getUnreadMsgNum") != null);
    }
}
