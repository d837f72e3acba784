/*
 * A horizontal bar that creates one single-line EditText filling its width and listens for the
 * field's editor actions. A search action from the soft keyboard, or a hardware Enter press, hands
 * the current text to the listener. Other actions are returned unhandled to the EditText.
 */
package com.rt.picker.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索栏：输入框的搜索键/回车键触发搜索
 */
public class SearchBarView extends LinearLayout implements TextView.OnEditorActionListener {

    private EditText searchView;

    private SearchBarListener listener;

    public SearchBarView(Context context) {
        super(context);
        initView(context);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        searchView = new EditText(context);
        searchView.setSingleLine(true);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnEditorActionListener(this);
        // A width of 0 with weight 1 lets the field take all the width the bar has left.
        addView(searchView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getSearchView() {
        return searchView;
    }

    public void setListener(SearchBarListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null for soft-keyboard actions, so Enter is checked only when a key event
        // arrived.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
            // Returning false leaves any other action to the EditText's default handling.
            return false;
        }
        // A hardware enter key arrives as down and up; only the down searches.
        if (listener != null && (!enter || event.getAction() == KeyEvent.ACTION_DOWN)) {
            listener.onSearch(searchView.getText());
        }
        // Consumes the action even when no listener is set, and for the Enter release, so neither
        // falls through to default handling.
        return true;
    }

    public interface SearchBarListener {
        void onSearch(CharSequence text);
    }
}
