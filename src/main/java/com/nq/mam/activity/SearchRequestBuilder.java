/*
 * Builds the paged search request for the search result screen from a SearchWord, the page window
 * and the stored user id.
 */
package com.nq.mam.activity;

import com.nq.mam.view.AppStatusHandler;
import com.nq.mdm.f.request.RequestData;

final class SearchRequestBuilder extends AppStatusHandler {

    final AppSearchResultActivity activity;

    @Override
    public final int getState() {
        return 1001;
    }

    @Override
    public final RequestData createItem(final Object holder, final int startIndex,
            final int pageSize) {
        // Unlike CategoryRequestBuilder, class and category are fixed at 0 here, and only the
        // search word comes from the holder.
        final SearchWord word = (SearchWord) holder;

        final RequestData data = new RequestData();
        data.values.put("Class", 0);
        data.values.put("CateId", 0);
        data.values.put("StartIdx", startIndex);
        data.values.put("RowNum", pageSize);
        data.values.put("flow_num_key", "0");
        data.values.put("SearchWord", word.searchWord);
        final String userId = activity.statsManager.getString("user_id");
        data.values.put("user_id", userId);

        return data;
    }

    SearchRequestBuilder(final AppSearchResultActivity activity) {
        this.activity = activity;
    }

}
