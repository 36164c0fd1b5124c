/*
 * Timer task that pings the configured VPN host ten times from a shell to keep the link active.
 * Each run starts an sh process with stderr merged into stdout and writes the ping and exit
 * commands to its stdin. It logs every output line until the stream ends, and the finally block
 * always destroys the process. I/O failures are only logged.
 */
package com.nq.mdm.vpn;

import android.util.Log;

import com.nq.mdm.vpn.model.VpnConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TimerTask;

/**
 * 心跳任务
 * 
 * 
 */
final class HeartbeatTask extends TimerTask {
    private VpnConfig target;

    protected HeartbeatTask(VpnConfig target) {
        this.target = target;
    }

    /**
     * Blocks until the process closes its output, so it returns only after the shell exits.
     */
    private static void logProcessOutput(Process process) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            Log.d(KeepAlive.TAG, line);
        }
    }

    public final void run() {
        Process process = null;
        try {
            process = (new ProcessBuilder("sh"))
                    .redirectErrorStream(true).start();
            DataOutputStream dataOutputStream = new DataOutputStream(
                    process.getOutputStream());
            // 主机地址用单引号包裹并转义，避免被shell解释
            String host = String.valueOf(target.getHost()).replace("'", "'\\''");
            dataOutputStream.writeBytes((new StringBuilder("ping -c 10 '"))
                    .append(host).append("'\n").toString());
            // Without exit the shell would keep waiting on stdin and the read loop would never
            // reach end of stream.
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            logProcessOutput(process);
        } catch (IOException e) {
            Log.e(KeepAlive.TAG, "heartdbeat error", e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

    }
}
