package com.solviren.android.maps;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseTouchHandler implements TouchHandler {

    final MapTouchController controller;

    public BaseTouchHandler(MapTouchController controller2) {
        this.controller = controller2;
    }

    /**
     * Compute center point of an array of points...
     * 
     * @param points
     *            normalized coordinates array
     * @return center point in normalized coordinates
     */
    public static PointF computeCenter(ArrayList points) {
        float leftX = 0f;
        float rightX = 0f;
        float topY = 0f;
        float bottomY = 0f;

        Iterator it = points.iterator();
        while (it.hasNext()) {
            PointF p = (PointF) it.next();
            if (leftX > p.x || leftX == 0)
                leftX = p.x;
            if (rightX < p.x || rightX == 0)
                rightX = p.x;
            if (topY > p.y || topY == 0)
                topY = p.y;
            if (bottomY < p.y || bottomY == 0)
                bottomY = p.y;
        }

        float centerX = (leftX + rightX) / 2;
        float centerY = (topY + bottomY) / 2;

        return new PointF(centerX, centerY);
    }

    /**
     * Sync a vector and an array of points in its size and values
     * 
     * @param vector
     * @param array
     */
    protected static void syncPoints(ArrayList vector, PointF[] array) {
        // be sure the buffer size is > than vector's one
        for (int i = vector.size(); i < array.length; i++) {
            vector.add(new PointF());
        }

        // fill vector with array values
        for (int i = 0; i < array.length; i++) {
            ((PointF) vector.get(i)).x = array[i].x;
            ((PointF) vector.get(i)).y = array[i].y;
        }

        // delete extra vector's values
        for (int i = vector.size() - 1; i >= array.length; i--) {
            vector.remove(i);
        }
    }
}
