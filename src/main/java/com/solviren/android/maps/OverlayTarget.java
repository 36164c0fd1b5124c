/*
 * Empty interface; Overlay keeps a protected target reference of this type.
 */
package com.solviren.android.maps;

public interface OverlayTarget {
}
