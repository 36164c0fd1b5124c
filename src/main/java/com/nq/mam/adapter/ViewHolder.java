/*
 * Holds one row's views and turns its status text into the action button's label, background, text
 * color, width and click listener. SimpleAdapter fills the text views, and both this class and
 * ItemClickListener read them as row data, so the status codes handled here must match those
 * handled there.
 */
package com.nq.mam.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nq.mdm.R;

final class ViewHolder {
    
    final AppListAdapter adapter;
    
    /**
     * nameText is the txtUrl view, whose text AppListAdapter uses as the icon address; versionText
     * is the txtTitle view.
     */
    public TextView idText, versionText, nameText, statusText, packageText, sizeText;
    
    public ImageView iconView;
    
    Button actionButton;
    
    private ViewHolder(AppListAdapter adapter) {
        this.adapter = adapter;
    }
    
    /**
     * Must run after statusText is bound, since every choice below depends on its current text;
     * getView calls it on each bind.
     */
    public final void updateButton() {
        String status = statusText.getText().toString();
        ViewGroup.LayoutParams params = actionButton.getLayoutParams();
        // Each branch sets the text, clickable flag, background, text color and width, so nothing
        // from a recycled row's earlier status carries over.
        if (status.equals("1")) {
            actionButton.setText(adapter.context.getString(R.string.appinsider_install_text));
            actionButton.setClickable(true);
            actionButton.setBackgroundResource(R.drawable.small_round_button_normal);
            actionButton.setTextColor(adapter.normalTextColor);
            params.width = adapter.normalWidth;
        } else if (status.equals("0")) {
            actionButton.setText(adapter.context.getString(R.string.appinsider_download_text));
            actionButton.setClickable(true);
            actionButton.setBackgroundResource(R.drawable.small_round_button_normal);
            actionButton.setTextColor(adapter.normalTextColor);
            params.width = adapter.normalWidth;
        } else if (status.equals("2")) {
            actionButton.setText(adapter.context.getString(R.string.appinsider_update_text));
            actionButton.setClickable(true);
            actionButton.setBackgroundResource(R.drawable.small_round_button_update);
            actionButton.setTextColor(adapter.updateTextColor);
            params.width = adapter.normalWidth;
        } else if (status.equals("3")) {
            actionButton.setText(adapter.context.getString(R.string.appinsider_queue_text));
            actionButton.setClickable(false);
            actionButton.setBackgroundResource(R.drawable.small_round_button_disable);
            actionButton.setTextColor(Color.rgb(102, 102, 102));
            params.width = adapter.compactWidth;
        } else if (status.equals("4")) {
            actionButton.setText(adapter.context.getString(R.string.appinsider_loading_text));
            actionButton.setClickable(false);
            actionButton.setBackgroundResource(R.drawable.small_round_button_installing);
            actionButton.setTextColor(Color.rgb(255, 255, 255));
            params.width = adapter.compactWidth;
        } else if (status.equals("5")) {
            actionButton.setText(adapter.context.getString(R.string.appinsider_download_text));
            actionButton.setClickable(true);
            actionButton.setBackgroundResource(R.drawable.small_round_button_normal);
            actionButton.setTextColor(adapter.normalTextColor);
            params.width = adapter.normalWidth;
        } else if (status.equals("6")) {
            actionButton.setText(adapter.context.getString(R.string.appinsider_update_text));
            actionButton.setClickable(true);
            actionButton.setBackgroundResource(R.drawable.small_round_button_update);
            actionButton.setTextColor(adapter.updateTextColor);
            params.width = adapter.normalWidth;
        } else {
            actionButton.setText(adapter.context.getString(R.string.appinsider_installed_text));
            actionButton.setClickable(false);
            actionButton.setBackgroundResource(R.drawable.small_round_button_normal);
            actionButton.setTextColor(adapter.normalTextColor);
            params.width = adapter.compactWidth;
        }
        
        // Reapplying the params makes the changed width take effect.
        actionButton.setLayoutParams(params);
        // A new listener on each bind reads the holder's texts at click time, so it acts on the
        // row currently shown.
        actionButton.setOnClickListener(new ItemClickListener(this));
    }
    
    /**
     * The byte argument is ignored; this constructor only forwards to the private one, and it is
     * the one AppListAdapter calls.
     */
    ViewHolder(AppListAdapter adapter, byte b) {
        this(adapter);
    }
}
