/*
 * Opens a root shell for a BaseRequest that has none. It starts su, checks that the shell
 * responds, then publishes the process and its streams on the owner under the owner's lock and
 * notifies it. On failure the owner's shell and stream fields are all cleared and ready is false.
 */
package com.nq.mdm.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class RootShellTask
implements Runnable {
    final BaseRequest owner;

    RootShellTask(BaseRequest baseRequest) {
        this.owner = baseRequest;
    }

    @Override
    public final void run() {
        // Does nothing when a shell and its input stream already exist.
        if (this.owner.shell == null || this.owner.stdin == null) {
            Process process = null;
            DataOutputStream dataOutputStream = null;
            DataInputStream inputStream = null;
            DataInputStream errorStream = null;
            boolean verified = false;
            try {
                ProcessBuilder builder = new ProcessBuilder("su");
                // Error output is merged into the input stream, so replies and errors both arrive
                // on stdout.
                builder.redirectErrorStream(true);
                process = builder.start();
                dataOutputStream = new DataOutputStream(process.getOutputStream());
                inputStream = new DataInputStream(process.getInputStream());
                errorStream = new DataInputStream(process.getErrorStream());
                // give the root shell up to five tries to respond
                for (int i = 0; i < 5; ++i) {
                    if (BaseRequest.verifyShell(dataOutputStream, inputStream, errorStream)) {
                        verified = true;
                        break;
                    }
                    // Each failed check waits 100 ms, including the last, so five failures spend
                    // about 500 ms asleep before giving up.
                    Thread.sleep(100L);
                }
            }
            catch (Exception exception) {
                // Any start failure, I/O error or interrupt during the sleep lands here with
                // verified still false, which sends control into the cleanup branch below.
                exception.printStackTrace();
            }
            // Every stream that was opened is closed and the process is destroyed, so the owner
            // ends with all nulls rather than half-working handles.
            if (process == null || inputStream == null || dataOutputStream == null || !verified) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    }
                    catch (IOException iOException) {
                        iOException.printStackTrace();
                    }
                    inputStream = null;
                }
                if (dataOutputStream != null) {
                    try {
                        dataOutputStream.close();
                    }
                    catch (IOException iOException) {
                        iOException.printStackTrace();
                    }
                    dataOutputStream = null;
                }
                if (errorStream != null) {
                    try {
                        errorStream.close();
                    }
                    catch (IOException iOException) {
                        iOException.printStackTrace();
                    }
                    errorStream = null;
                }
                if (process != null) {
                    process.destroy();
                }
                process = null;
                this.owner.ready = false;
            } else {
                this.owner.ready = true;
            }
            // Publishing under the owner's monitor means that threads waiting on it see a complete
            // set of fields once notifyStateChanged runs.
            synchronized (this.owner) {
                this.owner.shell = process;
                this.owner.stdout = inputStream;
                this.owner.stdin = dataOutputStream;
                this.owner.stderr = errorStream;
                this.owner.notifyStateChanged();
            }
        }
    }
}
