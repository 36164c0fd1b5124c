/*
 * Thread that blocks until it reads one byte from the given stream, discards it and ends. An
 * IOException is printed and also ends the thread.
 */
package com.nq.mdm.util;

import java.io.DataInputStream;
import java.io.IOException;

final class StreamReaderThread
extends Thread {
    private final DataInputStream stream;

    StreamReaderThread(DataInputStream dataInputStream) {
        this.stream = dataInputStream;
    }

    @Override
    public final void run() {
        try {
            this.stream.read();
            return;
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
            return;
        }
    }
}
