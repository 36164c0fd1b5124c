/*
 * Stand-in for the vendor map SDK's bridge to its native map engine (com.baidu.mapapi.Mj, JNI in
 * the real SDK; the engine is a native library that no registry serves). Plain Java, no native
 * code: the engine has no map data, so it renders a plain grey frame; it keeps the map state the
 * in-tree MapOverlayView and NetworkStateReceiver drive through it (zoom, drag, network state) and
 * reports a lost network to the BMapManager's MKGeneralListener.
 */
package com.baidu.mapapi;

import android.os.Bundle;

import java.util.Arrays;

class Mj {
	/** 1 Wi-Fi, 0 other network, -1 none (set by NetworkStateReceiver). */
	static int networkState = 0;
	/** 1 when the frame must be rendered again. */
	static int needRedraw = 0;
	static float screenDensity = 1.0F;
	static int touchDownX;
	static int touchDownY;
	static int touchUpX;
	static int touchUpY;

	/** Map the engine draws for, and the manager whose listener hears engine errors. */
	static MapView mapView;
	static BMapManager manager;

	/** Network error code passed to MKGeneralListener.onGetNetworkState. */
	private static final int ERROR_NETWORK_CONNECT = 2;
	/** RGB 192,192,192 in RGB565, the colour of a map without data. */
	private static final short BACKGROUND = (short) 0xC618;

	private static short[] screen;
	private static int screenWidth;
	private static int screenHeight;
	private static int lastX;
	private static int lastY;

	/**
	 * Engine messages: 4098 sets zoom level a; 4/3/5 are touch down/move/up at (a, b), a move or
	 * up pans the map by the distance from the previous point.
	 */
	static int MapProc(int msg, int a, int b) {
		switch (msg) {
			case 4098:
				if (mapView != null) {
					mapView.setZoomLevel(a);
				}
				break;
			case 4:
				lastX = a;
				lastY = b;
				break;
			case 3:
			case 5:
				if (mapView != null) {
					mapView.scroll(lastX - a, lastY - b);
				}
				lastX = a;
				lastY = b;
				break;
			default:
				return -1;
		}
		return 0;
	}

	/**
	 * Bundled requests: act 1001 zooms by "level" steps; act 15010900 carries the network state,
	 * and no network is reported to the manager's listener.
	 */
	static int sendBundle(Bundle bundle) {
		int act = bundle.getInt("act");
		if (act == 1001) {
			if (mapView != null) {
				mapView.setZoomLevel(mapView.getZoomLevel() + bundle.getInt("level"));
			}
			return 0;
		}
		if (act == 15010900) {
			if (bundle.getInt("state") == -1 && manager != null) {
				manager.reportNetworkError(ERROR_NETWORK_CONNECT);
			}
			return 0;
		}
		return -1;
	}

	/** The engine holds no connection of its own, so there is nothing to reconnect. */
	static void changeGprsConnect() {
	}

	/** Renders the current frame into pixels (w x h, RGB565) and keeps the buffer for redraws. */
	static void renderUpdateScreen(short[] pixels, int w, int h) {
		screen = pixels;
		screenWidth = w;
		screenHeight = h;
		if (pixels != null) {
			Arrays.fill(pixels, 0, Math.min(pixels.length, w * h), BACKGROUND);
		}
	}

	/** Renders again into the buffer of the last renderUpdateScreen; false if there is none. */
	static boolean redraw() {
		if (screen == null) {
			return false;
		}
		renderUpdateScreen(screen, screenWidth, screenHeight);
		needRedraw = 0;
		return true;
	}
}
