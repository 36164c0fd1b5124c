package com.nq.mdm.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Holder of the root shell that RootShellTask opens: its process and streams, and whether it was
 * verified to run as root. Waiters lock this object and are woken by notifyStateChanged.
 */
final class BaseRequest {
    Process shell;
    DataOutputStream stdin;
    DataInputStream stdout;
    DataInputStream stderr;
    boolean ready;

    /**
     * Asks the shell for its user id and checks it is root (uid 0). A shell that says nothing
     * within a second fails.
     */
    static boolean verifyShell(DataOutputStream stdin, DataInputStream stdout, DataInputStream stderr) {
        try {
            stdin.writeBytes("id\n");
            stdin.flush();
            // The reader thread blocks on the first byte of the answer ("u" of "uid=0(root) ...").
            StreamReaderThread reader = new StreamReaderThread(stdout);
            reader.start();
            reader.join(1000L);
            if (reader.isAlive()) {
                reader.interrupt();
                return false;
            }
            String rest = stdout.readLine();
            return rest != null && rest.startsWith("id=0(");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Wakes the threads waiting on this holder; called with its lock held. */
    void notifyStateChanged() {
        notifyAll();
    }
}
