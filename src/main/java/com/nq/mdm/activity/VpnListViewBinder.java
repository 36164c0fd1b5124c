/*
 * Binds VPN list rows for a SimpleAdapter whose data items are VpnItemCheckListener objects. The
 * name view gets the VPN name, the toggle shows and controls the connection, and another text view
 * shows the connection state. Returning false lets the adapter apply its default binding to other
 * data and views.
 */
package com.nq.mdm.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nq.mdm.R;
import com.nq.mdm.vpn.model.VpnProfile2;

final class VpnListViewBinder implements ViewBinder {
    final VpnListActivity activity;

    VpnListViewBinder(VpnListActivity activity) {
        this.activity = activity;
    }

    public final boolean setViewValue(View v, Object data, String textRepresentation) {
        if (!(data instanceof VpnItemCheckListener)) {
            return false;
        }
        VpnItemCheckListener listener = (VpnItemCheckListener)data;
        if (v.getId() == R.id.vpn_list_item_name) {
            ((TextView)v).setText(listener.vpnInfo.getName());
            return true;
        } else if (v instanceof ToggleButton) {
            ToggleButton toggle = (ToggleButton)v;
            // Detaching the listener first keeps this programmatic setChecked from firing a
            // connect or disconnect when a row is rebound.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(listener.vpnInfo.getState() == VpnProfile2.CONNECTED);
            VpnProfile2 status = listener.vpnInfo.getState();
            // The toggle can be used only in connected or idle state; while connecting or
            // disconnecting it is disabled.
            boolean enabled = status == VpnProfile2.CONNECTED
                    || status == VpnProfile2.IDLE;

            toggle.setEnabled(enabled);
            toggle.setOnCheckedChangeListener(listener);
            return true;
        } else if (v instanceof TextView) {
            TextView statusView = (TextView)v;
            VpnProfile2 status = listener.vpnInfo.getState();
            String text = "";
            // A null state would throw NullPointerException here; the unusable, cancelled and
            // unknown states are shown with the idle text.
            switch (status) {
                case IDLE:
                    text = activity.getString(R.string.vpn_state_idle);
                    break;
                case CONNECTING:
                    text = activity.getString(R.string.vpn_state_connecting);
                    break;
                case CONNECTED:
                    text = activity.getString(R.string.vpn_state_connected);
                    break;
                case DISCONNECTING:
                    text = activity.getString(R.string.vpn_state_disconnecting);
                    break;
                case UNUSABLE:
                case CANCELLED:
                case UNKNOWN:
                    text = activity.getString(R.string.vpn_state_idle);
                    break;
            }
            // The view is hidden only when no state text was chosen.
            statusView.setVisibility(TextUtils.isEmpty(text)? View.INVISIBLE: View.VISIBLE);
            statusView.setText(text);
            return true;
        } else {
            Log.d("xink", "unknown view, not bound: v=" + v + ", data=" + textRepresentation);
            return false;
        }
    }
}
