/*
 * Carries the class and category ids that CategoryRequestBuilder copies into each category list
 * request.
 */
package com.nq.mam.activity;

public final class CategoryHolder {

    public int classId;

    public int categoryId = 0;

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("curCategoryId").append(':').append(this.categoryId);

		return sb.toString();
	}

}
