/*
 * Once the map page in the web view has loaded, centers the map on the activity's last known
 * location by calling the page's centerAt script function. When no location is known, it shows a
 * location-unavailable toast instead.
 */
package com.nq.mdm.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nq.mdm.R;

final class GoogleLocationWebViewClient extends WebViewClient {
    final GoogleLocationActivity activity;

    GoogleLocationWebViewClient(GoogleLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.lastLocation != null) {
            // For latitude 31.2 and longitude 121.5 this builds "javascript:centerAt(31.2,121.5)".
            String centerURL = new StringBuilder("javascript:centerAt(").append(activity.lastLocation.getLatitude()).append(",").append(activity.lastLocation.getLongitude()).append(")").toString();
            System.out.println(new StringBuilder("centerURL:").append(centerURL).toString());
            activity.mapView.loadUrl(centerURL);
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.location_unavailable), Toast.LENGTH_LONG).show();
        }
    }
}
