/*
 * Selects which tile cache level to use: database, memory, or both.
 */
package com.solviren.android.maps;

public enum CacheType {
    DB,
    MEMORY,
    ALL
}
