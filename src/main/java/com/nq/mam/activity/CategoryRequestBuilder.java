/*
 * Builds the paged list request for a category page of the main activity from a CategoryHolder,
 * the page window and the stored user id.
 */
package com.nq.mam.activity;

import com.nq.mam.view.AppStatusHandler;
import com.nq.mdm.f.request.RequestData;

final class CategoryRequestBuilder extends AppStatusHandler {

    final MAMMainActivity activity;

    @Override
    public final int getState() {
        return 1001;
    }

    @Override
    public final RequestData createItem(final Object holder, final int startIndex,
            final int pageSize) {
        // The holder must be a CategoryHolder. MAMMainActivity passes innerHolder or thirdHolder,
        // with class id 1 or 2 and category 0 unless changed.
        final CategoryHolder category = (CategoryHolder) holder;

        final RequestData data = new RequestData();
        data.values.put("Class", category.classId);
        data.values.put("CateId", category.categoryId);
        data.values.put("StartIdx", startIndex);
        data.values.put("RowNum", pageSize);
        data.values.put("flow_num_key", "0");
        data.values.put("SearchWord", "");

        final String userId = activity.settings.getString("user_id");
        data.values.put("user_id", userId);

        return data;
    }

    CategoryRequestBuilder(final MAMMainActivity activity) {
        this.activity = activity;
    }

}
