package com.obveza.store.init;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveza.store.init.activity.MainActivity;
import com.obveza.store.seller.common.service.SellerService;
import com.obveza.store.testing.ShopServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support: MainActivity started by its Intent with SellerService answering its bind as the
 * system would (unbound after the test), its tabs, and the texts a view shows.
 */
public class MainScreen extends ExternalResource {
    private SellerService service;
    private Intent bind;
    private ActivityController<MainActivity> controller;

    /** MainActivity started by the given intent (null: as the launcher starts it). */
    public MainActivity start(Intent start) {
        Application app = RuntimeEnvironment.getApplication();
        bind = new Intent(app, SellerService.class);
        service = Robolectric.buildService(SellerService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SellerService.class), service.onBind(bind));
        controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        return controller.get();
    }

    /** The started MainActivity destroyed and created again, as a rotation does. */
    public MainActivity recreate() {
        return controller.recreate().get();
    }

    /** Clicks a tab and returns the view of the fragment that it shows (tagged with its title). */
    public static View openTab(MainActivity main, int tabId, String title) {
        main.findViewById(tabId).performClick();
        FragmentManager fragments = main.getSupportFragmentManager();
        ShopServerRule.await(() -> fragments.findFragmentByTag(title) != null
                && fragments.findFragmentByTag(title).getView() != null);
        return fragments.findFragmentByTag(title).getView();
    }

    @Override
    protected void after() {
        if (service != null) {
            service.onUnbind(bind);
            service.onDestroy();
        }
    }

    /** The texts of the TextViews shown under root, in tree order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
