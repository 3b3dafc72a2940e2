/*
 * Base for screens with a search field in the action bar. It inflates the search menu, sets up the
 * SearchView and forwards typing, submits and closing to three abstract hooks. The search view is
 * rebuilt each time the menu is created, and the old query is carried over. onSearchViewReady runs
 * only after the view and its listeners are set up.
 */
package app.chat;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.meldalix.android.R;

public abstract class SearchFragment extends BaseFragment {

    /**
     * Replaced on every onCreateOptionsMenu; holds the SearchView of the latest menu.
     */
    protected SearchView        searchView;
    protected MenuItem          searchItem;
    EditText searchEditText;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Always reports the item as not consumed, so other handlers still get it.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_chat_search, menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        searchItem = menu.findItem(R.id.menu_search);
        // The previous search view's text is read before the field is replaced, then put back
        // below without submitting it.
        String previousQuery = "";
        if (searchView != null) {
            previousQuery = searchView.getQuery().toString();
        }
        searchView = (SearchView) searchItem.getActionView();

        // Looks up, by name, the platform's internal id for the SearchView's text field, so its
        // text and hint can be colored black.
        int searchEditId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        searchEditText = (EditText) searchView
                .findViewById(searchEditId);
        searchEditText.setHintTextColor(Color.BLACK);
        searchEditText.setTextColor(Color.BLACK);

        searchEditText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only the keyboard's search action with non-empty text reaches
                        // onQuerySubmitted. Every editor action is consumed by returning true.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (!TextUtils.isEmpty(v.getText().toString())) {
                                onQuerySubmitted(searchEditText.getText().toString());
                            }
                        }
                        return true;
                    }
                });

        searchView.setQuery(previousQuery, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                onQueryChanged(newText);
                return false;
            }

            // A submit from the SearchView's own listener goes to onQueryChanged, not
            // onQuerySubmitted. Returning false leaves the default handling in place.
            @Override
            public boolean onQueryTextSubmit(String query) {
                onQueryChanged(query);

                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the field reports an empty query, so subclasses can drop their filter.
                onQueryChanged("");
                return false;
            }
        });

        // Links the view to the searchable configuration of the host activity.
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
        searchView.setSearchableInfo(searchableInfo);

        // Called last, so subclasses find searchView and searchItem already set.
        onSearchViewReady();
    }

    protected abstract void onSearchViewReady();

    protected abstract void onQueryChanged(String text);

    protected abstract void onQuerySubmitted(String text);
}
