// Stand-in for the MaterialSearchView library (not the real library): a small working view with
// only the members this app calls.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search bar laid over the toolbar: hidden until {@link #showSearch()}, a close button, and a
 * text field whose changes and search action go to the query listener. The text field has the
 * id named "searchTextView" when the app defines one.
 */
public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final EditText searchText;
    private OnQueryTextListener listener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFFFFFFF);
        ImageButton close = new ImageButton(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        searchText = new EditText(context);
        // When the app defines no "searchTextView" id, getIdentifier gives 0 and the field keeps
        // no usable id.
        searchText.setId(getResources().getIdentifier("searchTextView", "id", context.getPackageName()));
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                String query = searchText.getText().toString();
                // A blank or spaces-only query is ignored and the bar stays open; otherwise the
                // bar closes unless the listener returns true from onQueryTextSubmit.
                if (query.trim().length() > 0 && (listener == null || !listener.onQueryTextSubmit(query))) {
                    closeSearch();
                }
                return true;
            }
        });
        bar.addView(close);
        bar.addView(searchText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the bar at once and only focuses the field; the real view animates in and brings up
     * the keyboard.
     */
    public void showSearch() {
        setVisibility(VISIBLE);
        searchText.requestFocus();
    }

    public void closeSearch() {
        // Runs even when the bar is already hidden, and clearing the text sends
        // onQueryTextChange("") to the listener each time; the real closeSearch returns early when
        // the search is not open.
        searchText.setText(null);
        searchText.clearFocus();
        setVisibility(GONE);
    }
}
