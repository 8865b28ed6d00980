/*
 * Opens the search tab, submits "coffee" through the keyboard's search action, and checks the
 * result count, the first row's title and the article that tapping that row opens.
 */
package com.pritetia.thekenyatimes;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void searchListsMatchingPostsAndOpensOne() {
        MainActivity activity = TestApp.launch();
        Fragment search = TestApp.select(activity, R.id._search);
        assertTrue(search instanceof SearchPostFragment);
        EditText query = search.getView().findViewById(R.id.searchInput);
        RecyclerView results = search.getView().findViewById(R.id.search_recycler);
        // The whole JSON text is lowercased before matching, so the word counts in any field;
        // newest-first order makes index 0 the newest match.
        List<JSONObject> expected = TestApp.posts(p -> p.toString().toLowerCase().contains("coffee"));

        query.setText("coffee");
        // The search runs from the editor action, as pressing the keyboard's search key would.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The laid-out child is required because getChildAt(0) below needs a bound row.
        TestApp.until(() -> results.getAdapter().getItemCount() == expected.size() && results.getChildCount() > 0);
        assertEquals(TestApp.title(expected.get(0)), ((TextView) results.getChildAt(0).findViewById(R.id.title)).getText().toString());

        results.getChildAt(0).performClick();
        assertEquals(TestApp.title(expected.get(0)), TestApp.openedTitle(activity));
    }
}
