/*
 * Runs a search from the result screen. It hides the soft keyboard for the search input, writes
 * the input text into the result view's SearchWord and refreshes the view so it reloads with the
 * new word.
 */
package com.nq.mam.activity;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

final class SearchClickListener implements OnClickListener {

    final AppSearchResultActivity activity;

    @Override
    public final void onClick(final View v) {
        final InputMethodManager manager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);

        // The result view's data must be a SearchWord, or this cast fails; the same object is
        // updated in place and set back.
        final SearchWord word = (SearchWord) activity.resultView.getData();
        word.searchWord = activity.searchInput.getText().toString();
        activity.resultView.setData(word);
        activity.resultView.refresh();
    }

    SearchClickListener(final AppSearchResultActivity activity) {
        this.activity = activity;
    }

}
