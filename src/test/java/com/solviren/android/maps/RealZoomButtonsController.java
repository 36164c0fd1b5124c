package com.solviren.android.maps;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Lets the framework's own ZoomButtonsController run (Robolectric's built-in shadow skips its
 * constructor, leaving a controller whose zoom controls are missing), so the map's zoom buttons
 * are real views that a test can press.
 */
@Implements(ZoomButtonsController.class)
public class RealZoomButtonsController {
    @RealObject
    private ZoomButtonsController real;

    @Implementation
    protected void __constructor__(View ownerView) {
        Shadow.invokeConstructor(ZoomButtonsController.class, real, ClassParameter.from(View.class, ownerView));
    }
}
