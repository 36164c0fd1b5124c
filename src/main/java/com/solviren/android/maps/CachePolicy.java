package com.solviren.android.maps;

import java.io.File;

/**
 * Decides for one cached tile file whether it is kept or deleted.
 */
interface CachePolicy {
    void prune(File file);
}
