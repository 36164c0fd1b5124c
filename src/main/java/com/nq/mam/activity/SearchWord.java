/*
 * Holds the search text that SearchClickListener updates and SearchRequestBuilder sends; toString
 * prints it as "searchWord:" followed by the text.
 */
package com.nq.mam.activity;

final class SearchWord {

    public String searchWord;

    final AppSearchResultActivity activity;


    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("searchWord").append(':').append(searchWord);
        return sb.toString();
    }

    private SearchWord(final AppSearchResultActivity activity) {
        this.activity = activity;
    }

    SearchWord(final AppSearchResultActivity activity, final byte unused) {
        this(activity);
    }

}
