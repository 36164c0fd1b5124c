package com.solviren.android.maps;

/**
 * Which tile provider a MapView uses: network tiles (with an api key), offline tiles (no key) or
 * the alternate provider.
 */
enum MapType {
    NETWORK,
    OFFLINE,
    ALTERNATE
}
