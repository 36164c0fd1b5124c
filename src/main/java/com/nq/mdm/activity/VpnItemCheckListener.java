/*
 * Represents one VPN list entry and reacts to its check controls. The radio button marks the entry
 * selected in VpnListActivity. The toggle does the same, records a statistics event and asks the
 * activity to connect or disconnect the selected VPN. vpnInfo is not assigned in this class and
 * must be set before toString or row binding.
 */
package com.nq.mdm.activity;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.vpn.model.VpnConfig;

final class VpnItemCheckListener implements OnCheckedChangeListener {
    boolean checked;
    VpnConfig vpnInfo;
    final VpnListActivity activity;

    VpnItemCheckListener(VpnListActivity activity) {
        this.activity = activity;
    }

    /**
     * A repeat event with the same value is ignored, and only a change to checked calls
     * selectItem; unchecking just clears the flag.
     */
    private void applyChecked(boolean newChecked) {
        if (this.checked == newChecked) {
            return;
        }
        this.checked = newChecked;
        if (this.checked) {
            activity.selectItem(this);
        }
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button instanceof RadioButton) {
            applyChecked(isChecked);
        } else if (button instanceof ToggleButton) {
            applyChecked(isChecked);
            if (isChecked) {
                StatisticsProxy.onEventWithLabel(activity.getApplicationContext(), "click_vpn", "connect");
                activity.connectSelected();
            } else {
                StatisticsProxy.onEventWithLabel(activity.getApplicationContext(), "click_vpn", "disconnect");
                activity.disconnectSelected();
            }
        }
    }

    @Override
    public final String toString() {
        // Throws NullPointerException while vpnInfo is unset.
        return this.vpnInfo.getName();
    }
}
