package com.solviren.android.maps;

import android.os.Handler;
import android.os.Message;

final class ah implements Handler.Callback {
  final MapView c;
  final ak a;
  final MapView b;

  ah(MapView mapView, ak mapViewListener,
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
        a.a();
        break;
      case 22:
        break;
      case 23:
        a.a(b);
        break;
    }
    return false;
  }
}
