/*
 * Adds a submit action that appears only while a watched text field has input. Both menu item 1
 * and the keyboard's Next action lead to onSearchSubmitted, which subclasses override. Subclasses
 * attach textWatcher and editorActionListener to their input field and assign submitButton, which
 * the watcher enables or disables. The menu is kept from onCreateOptionsMenu so the watcher can
 * add or remove the item later.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

public abstract class BaseSearchFragment extends BaseFragment {


    /**
     * Must be assigned by the subclass before the first text change, because afterTextChanged
     * calls setEnabled on it without a null check.
     */
    protected Button submitButton;
    /**
     * Null until onCreateOptionsMenu runs; while it is null the watcher skips the menu but still
     * toggles the button.
     */
    protected Menu menu;


    protected TextWatcher textWatcher = new SearchTextWatcher();
    protected SearchActionListener editorActionListener = new SearchActionListener();

    /**
     * Empty by default; subclasses override it to act on a submit from the menu or the keyboard.
     */
    void onSearchSubmitted() {

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        this.menu = menu;
        inflater.inflate(R.menu.menu, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base handling runs first, but the result returned here depends only on the item id:
        // only id 1 gives true, and every other id, including home, gives false.
        super.onOptionsItemSelected(item);
        boolean result = true;

        switch (item.getItemId()) {
            case 1:
                onSearchSubmitted();
                break;
            default:
                result = false;
        }

        return result;
    }


    public class SearchActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only IME_ACTION_NEXT submits; returning false for any other action leaves it to the
            // editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {

                onSearchSubmitted();
                return true;
            }
            return false;
        }
    }

    public class SearchTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The submit action (menu item 1) is only shown while there is input
            if (s.length() > 0) {
                // The visibility check keeps each keystroke from adding another item 1.
                // LoginFragment gets the login label, and every other subclass the "Next" label.
                if (menu != null && !menu.hasVisibleItems()) {

                    menu.add(Menu.NONE, 1, Menu.NONE, BaseSearchFragment.this instanceof LoginFragment ? R.string.login : R.string.next)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                }
                submitButton.setEnabled(true);
            } else {
                if (menu != null && menu.hasVisibleItems()) {
                    // Runs only while the menu has a visible item, so clearing the field removes
                    // the submit action added earlier.
                    menu.removeItem(1);
                }
                submitButton.setEnabled(false);
            }
        }
    }
}
