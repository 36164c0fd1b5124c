package com.solviren.android.maps;

/**
 * Moves the map on after a fling: the speed falls evenly from the fling velocity to zero over the
 * task's delay. Sends 21 when it starts, 22 for each step that moved the map and 23 at the end.
 */
final class FlingAnimation extends MapTask {
    private final float velocityX;
    private final float velocityY;
    private long startTime;
    private int movedX;
    private int movedY;

    FlingAnimation(MapView mapView, float velocityX, float velocityY) {
        super(mapView);
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    @Override
    final void onStart() {
        if (getDelay() == 0) {
            resetDelay();
        }
        startTime = System.currentTimeMillis();
        movedX = 0;
        movedY = 0;
        MessageDispatcher.dispatchWhat(21);
    }

    @Override
    final boolean shouldContinue() {
        float duration = getDelay() / 1000f;
        float t = Math.min(System.currentTimeMillis() - startTime, getDelay()) / 1000f;
        // distance under a speed that falls evenly to zero at the end: v * (t - t^2 / 2T)
        float travelled = t - t * t / (2f * duration);
        int dx = (int) (velocityX * travelled) - movedX;
        int dy = (int) (velocityY * travelled) - movedY;
        if (dx != 0 || dy != 0) {
            // The content follows the finger, so the center moves against the fling.
            mapView.center = mapView.getProjection().fromPixels(mapView.centerPoint.x - dx, mapView.centerPoint.y - dy);
            movedX += dx;
            movedY += dy;
            MessageDispatcher.dispatchWhat(22);
        }
        return t < duration;
    }

    @Override
    final void onFinish() {
        MessageDispatcher.dispatchWhat(23);
    }
}
