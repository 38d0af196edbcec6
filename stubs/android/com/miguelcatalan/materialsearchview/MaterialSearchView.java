/*
 * Stand-in for the MaterialSearchView library (not served by any registry): a search bar over the
 * toolbar. Its menu item opens it, each text change and a submit reach the query listener, and
 * closing it clears the text and tells the search view listener.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialSearchView extends FrameLayout {

    private final EditText mSearchText;
    private boolean mOpen;
    // Set while closeSearch clears the text, so that clearing is not reported as a query.
    private boolean mClearing;
    private OnQueryTextListener mQueryListener;
    private SearchViewListener mSearchViewListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSearchText = new EditText(context);
        mSearchText.setSingleLine(true);
        mSearchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchText.setBackgroundColor(Color.WHITE);
        mSearchText.setTextColor(Color.BLACK);
        mSearchText.setVisibility(GONE);
        addView(mSearchText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mClearing && mQueryListener != null) {
                    mQueryListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A listener that does not handle the submit leaves it to the view, which closes.
                if (mQueryListener != null && !mQueryListener.onQueryTextSubmit(v.getText().toString())) {
                    closeSearch();
                }
                return true;
            }
        });
    }

    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    public void showSearch() {
        if (mOpen) return;
        mOpen = true;
        mSearchText.setVisibility(VISIBLE);
        mSearchText.requestFocus();
        if (mSearchViewListener != null) mSearchViewListener.onSearchViewShown();
    }

    public void closeSearch() {
        if (!mOpen) return;
        mOpen = false;
        mClearing = true;
        mSearchText.setText(null);
        mClearing = false;
        mSearchText.setVisibility(GONE);
        if (mSearchViewListener != null) mSearchViewListener.onSearchViewClosed();
    }

    public boolean isSearchOpen() {
        return mOpen;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mQueryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
