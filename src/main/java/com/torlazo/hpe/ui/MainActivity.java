/*
 * On creation, shows the first layout listed in ResourceIds and logs the event; it has no other
 * behavior.
 */
package com.torlazo.hpe.ui;

import android.app.Activity;
import android.os.Bundle;

import unnamed.Logger;
import unnamed.ResourceIds;

public class MainActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.resIdFirst);
        Logger.error("TAG", "onCreate");
    }
}
