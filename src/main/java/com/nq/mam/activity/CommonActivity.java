/*
 * Base activity whose subclasses call initBackButton to wire the searchButton view in their own
 * layout.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.nq.mdm.R;

public abstract class CommonActivity extends Activity {
    
    protected ImageButton backButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Call only after setContentView, because the button is looked up in the inflated layout.
     */
    protected final void initBackButton() {
        backButton = (ImageButton) findViewById(R.id.searchButton);
        backButton.setOnClickListener(new SearchRequestedListener(this));
    }
}
