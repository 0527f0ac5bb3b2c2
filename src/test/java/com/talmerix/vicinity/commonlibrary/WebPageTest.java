/*
 * Builds MyWebViewActivity with a url and a title extra and uses Robolectric's WebView shadow to
 * check that it loads that url, shows the title and registers a JsUtils object under the name
 * "vicinity". The test calls that object's JavaScript methods directly: getUserInfo returns the
 * stored login as JSON, and updateViewTitleBar rewrites the title bar. An address that is not a
 * web page hides the WebView and shows the no-data view instead.
 */
package com.talmerix.vicinity.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obveza.store.seller.my.set.Screens;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.webview.utils.JsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page screen loads the page it is given and answers the page's JavaScript calls. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static MyWebViewActivity open(String url, String title) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyWebViewActivity.class)
                .putExtra("url", url).putExtra("title", title);
        return Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsPageAndAnswersJsCalls() throws Exception {
        // The user info that the page reads is this stored login, user "u1" with token "t1".
        Screens.login(RuntimeEnvironment.getApplication());

        MyWebViewActivity activity = open("https://help.example/faq.html", "帮助中心");
        WebView webView = activity.findViewById(R.id.webView);
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("https://help.example/faq.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("帮助中心", title.getText().toString());

        JsUtils js = (JsUtils) shadowOf(webView).getJavascriptInterface("vicinity");
        JSONObject info = new JSONObject(js.getUserInfo());
        assertEquals("u1", info.getString("userId"));
        assertEquals("t1", info.getString("token"));

        js.updateViewTitleBar("常见问题", "", "客服", "", "", "", "");
        // The title bar change takes effect on the main looper, so the looper is idled before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView right = activity.findViewById(R.id.tv_right);
        assertEquals("常见问题", title.getText().toString());
        assertEquals("客服", right.getText().toString());
        // A non-empty right text is enough to make tv_right visible.
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    @Test
    public void addressThatIsNoWebPageShowsNoData() {
        // A tel: address is not loaded into the WebView, and the screen falls back to its no-data
        // view.
        MyWebViewActivity activity = open("tel:10086", "");
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_nodata).getVisibility());
    }
}
