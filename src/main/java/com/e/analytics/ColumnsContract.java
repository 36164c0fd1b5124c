/*
 * Marker interface that only inherits the standard BaseColumns id and count names.
 */
package com.e.analytics;

import android.provider.BaseColumns;

interface ColumnsContract extends BaseColumns {

}
