/*
 * Binds app rows to the appinsider_template layout. SimpleAdapter fills each row's text views from
 * the data maps, and getView caches those views in a ViewHolder stored as the row's tag. The
 * holder then styles and wires the action button from the status text. Icons load through
 * ImageLoader using the text of txtUrl as the image address, and ImageCallback fills them in
 * later.
 */
package com.nq.mam.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nq.mam.download2.ImageLoader;
import com.nq.mdm.R;

import java.util.List;

public final class AppListAdapter extends SimpleAdapter {
    
    Context context;
    private ImageLoader imageLoader;
    
    ColorStateList normalTextColor;
    
    ColorStateList updateTextColor;
    
    /**
     * Button widths in pixels, truncated from the dimension resources, e.g. 60.75 becomes 60;
     * ViewHolder uses compactWidth for statuses "3", "4" and the fallback.
     */
    int normalWidth, compactWidth;
    
    public AppListAdapter(Context context, List data, String[] from, int[] to) {
        super(context, data, R.layout.appinsider_template, from, to);
        this.context = context;
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        
        // If reading either color list throws, the exception is printed and any color not yet
        // assigned stays null.
        try {
            normalTextColor =
                ColorStateList.createFromXml(context.getResources(), context.getResources().getXml(R.color.btn_normal_text_color));
            updateTextColor =
                ColorStateList.createFromXml(context.getResources(), context.getResources().getXml(R.color.btn_update_text_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        normalWidth = (int) context.getResources().getDimension(R.dimen.app_item_btn_normal_width);
        compactWidth = (int) context.getResources().getDimension(R.dimen.app_item_btn_compact_width);
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // SimpleAdapter reuses convertView when one is given, so a recycled row already carries
        // its holder and the lookups below run once per row view.
        View v = super.getView(position, convertView, parent);
        ViewHolder vh = (ViewHolder) v.getTag();
        if (vh == null) {
            vh = new ViewHolder(this, (byte) 0);
            
            TextView idView = (TextView) v.findViewById(R.id.txtId);
            TextView nameView = (TextView) v.findViewById(R.id.txtUrl);
            TextView versionView = (TextView) v.findViewById(R.id.txtTitle);
            TextView statusView = (TextView) v.findViewById(R.id.txtStatusText);
            TextView packageView = (TextView) v.findViewById(R.id.txtPackageName);
            TextView sizeView = (TextView) v.findViewById(R.id.txtWifiDownload);
            ImageView iconView = (ImageView) v.findViewById(R.id.appItemIcon);
            Button actionButton = (Button) v.findViewById(R.id.appItemDownload);
            
            vh.idText = idView;
            vh.versionText = versionView;
            vh.nameText = nameView;
            vh.iconView = iconView;
            vh.statusText = statusView;
            vh.actionButton = actionButton;
            vh.packageText = packageView;
            vh.sizeText = sizeView;
            
            v.setTag(vh);
        }
        
        // Runs on every bind, because a recycled row may now show a different status.
        vh.updateButton();
        
        ImageView imageView = vh.iconView;
        String imageUrl = vh.nameText.getText().toString();
        // Tagging the icon with its position lets ImageCallback drop a load that finishes after
        // the view was reused for another row.
        imageView.setTag(position);
        Drawable cachedImage = imageLoader.requestDrawable(imageUrl, new ImageCallback(this, imageView), position);
        // With no cached drawable, a default icon shows until the callback delivers one.
        if (cachedImage == null) {
            imageView.setImageResource(R.drawable.defaulticon);
        } else {
            imageView.setImageDrawable(cachedImage);
        }
        
        return v;
    }
}
