package com.solviren.android.maps;

/**
 * Runtime exception indicating the use of a blocked queue instance
 *
 *
 */
final class QueueBlockedException extends IllegalStateException {

    public QueueBlockedException() {
        super();
    }

    /**
     * Thrown by QueueBlocker for any checked operation after block().
     */
    public QueueBlockedException(String s) {
        super(s);
    }

}
