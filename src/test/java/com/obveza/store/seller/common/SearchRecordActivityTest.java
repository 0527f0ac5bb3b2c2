/*
 * Drives the search screen the way the cloud store opens it, with a searchType extra. A search
 * trims the word, opens the cloud results list with both the word and the type, and finishes the
 * screen. The word is saved to a history that later instances of the same type show as tags and
 * that a different type does not see. Tapping a tag searches again, and the delete button clears
 * the history after a confirm dialog. Blank input is refused with a toast and nothing is saved.
 */
package com.obveza.store.seller.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obveza.store.seller.cloudstore.activity.CloudSearchGoodsListActivity;
import com.obveza.store.seller.common.activity.SearchRecordActivity;
import com.talmerix.vicinity.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search box as the cloud store opens it (extra searchType): searching keeps the word, per type, until cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchRecordActivityTest {

    /**
     * Each call builds a new instance, so whatever a later instance shows from history must have
     * been kept outside the activity.
     */
    private static SearchRecordActivity open(String searchType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchRecordActivity.class);
        intent.putExtra("searchType", searchType);
        return Robolectric.buildActivity(SearchRecordActivity.class, intent).setup().get();
    }

    /**
     * The tag texts are joined with commas, giving an empty string when there are no tags, which
     * the assertions compare against.
     */
    private static String tags(SearchRecordActivity activity) {
        ViewGroup tags = activity.findViewById(R.id.tag_list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tags.getChildCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((TextView) tags.getChildAt(i)).getText());
        }
        return sb.toString();
    }

    @Test
    public void searchOpensTheResultsAndKeepsTheWordUntilCleared() {
        SearchRecordActivity search = open("searchTypeCloud");
        // With no saved words, the history header with its delete button stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.rl_search_clean).getVisibility());
        ((EditText) search.findViewById(R.id.et_search)).setText("  苹果 ");
        search.findViewById(R.id.tv_right).performClick();

        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(CloudSearchGoodsListActivity.class.getName(), next.getComponent().getClassName());
        // The surrounding spaces are trimmed before the word is passed on and saved.
        assertEquals("苹果", next.getStringExtra("searchKeyword"));
        assertEquals("searchTypeCloud", next.getStringExtra("searchType"));
        // The search screen finishes itself once the results list has started.
        assertTrue(search.isFinishing());

        SearchRecordActivity again = open("searchTypeCloud");
        assertEquals("苹果", tags(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_search_clean).getVisibility());
        // History is kept per searchType, so the serve-store type sees none of the cloud searches.
        assertEquals("", tags(open("searchTypeServeStore")));

        // A tapped word searches again as it is.
        ((ViewGroup) again.findViewById(R.id.tag_list)).getChildAt(0).performClick();
        // The tag's word is passed on unchanged as the new keyword.
        assertEquals("苹果", shadowOf(again).getNextStartedActivity().getStringExtra("searchKeyword"));

        SearchRecordActivity third = open("searchTypeCloud");
        third.findViewById(R.id.img_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Deleting asks first; only confirming the dialog clears the history.
        dialog.findViewById(R.id.btn_msg_confirm).performClick();
        assertEquals("", tags(third));
        assertEquals(View.GONE, third.findViewById(R.id.rl_search_clean).getVisibility());
        // A new instance shows no tags, so the confirm also removed the saved words, not just the
        // views.
        assertEquals("", tags(open("searchTypeCloud")));
    }

    @Test
    public void blankInputIsRefused() {
        SearchRecordActivity search = open("searchTypeCloud");
        ((EditText) search.findViewById(R.id.et_search)).setText("   ");
        search.findViewById(R.id.tv_right).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(search.getString(R.string.str_input_search_keyword), ShadowToast.getTextOfLatestToast());
        // A refused word is not saved to the history either.
        assertEquals("", tags(search));
    }
}
