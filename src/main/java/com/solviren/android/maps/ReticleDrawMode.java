package com.solviren.android.maps;

/**
 * When the reticle is drawn relative to the map content.
 *
 */
public enum ReticleDrawMode {
	/**
	 * The reticle is not drawn.
	 */
	DRAW_RETICLE_NEVER,
	DRAW_RETICLE_OVER,
	DRAW_RETICLE_UNDER;
}
