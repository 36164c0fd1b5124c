/*
 * Dispatches handler messages by their what code: 21 asks the listener to update, 23 attaches the
 * stored target view to it, and every other code is ignored.
 */
package com.solviren.android.maps;

import android.os.Handler;
import android.os.Message;

final class MapHandlerCallback implements Handler.Callback {
  final MapView c;
  final MapViewListener a;
  final MapView b;

  MapHandlerCallback(MapView mapView, MapViewListener mapViewListener,
      MapView targetView) {
    this.c = mapView;
    this.a = mapViewListener;
    this.b = targetView;
  }

  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        break;
      case 3:
        break;
      case 4:
        break;
      case 11:
        break;
      case 12:
        break;
      case 21:
        a.onUpdate();
        break;
      case 22:
        break;
      case 23:
        a.attach(b);
        break;
    }
    // Returning false tells the Handler the message was not fully handled, so its own
    // handleMessage still runs.
    return false;
  }
}
