/*
 * Chooses the SIP server with the lowest measured ping latency and registers the signed-in user
 * against it. selectBestServer skips probing when the list matches the last probed one. Otherwise
 * a background task pings every host in parallel, waits for all of them, writes the winner to
 * ConnectionStateMonitor.serverHost and calls ConnectionManager.register. pingLatency runs the
 * system ping command and sums the reply times.
 */
package net.syladex.yolocall.core.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.base.navigation.Logger;
import net.syladex.yolocall.common.auth.AuthManager;

public class SipServerHelper {
    private static final String TAG = "g";
    private static final int PING_ATTEMPTS = 3;
    private static final int PING_PACKET_COUNT = 2;
    private static final int PING_TIMEOUT_MS = 5000;
    
    /**
     * Server list of the last finished probe; compared ignoring order to skip a repeat probe.
     */
    private static volatile List<String> lastServers = new ArrayList<>();

    /**
     * serverHosts must not be empty, since the winner search reads index 0; registerFromCloud only
     * calls this with a non-empty list. The lock covers only the scheduling, because the probing
     * runs later on the executor, and lastServers is replaced only when a probe finishes.
     */
    synchronized public static void selectBestServer(Context context, List<String> serverHosts) {
        if ((context == null) || (serverHosts == null)) {
            return;
        }
        
        if (isSameServerList(serverHosts, lastServers)) {
            ConnectionManager.getInstance().register(AuthManager.getInstance(context).getUser());
            return;
        }
        
        final List<PingResult> pingResults = new ArrayList<>();
        for (String host : serverHosts) {
            // Each host starts at PING_TIMEOUT_MS, the value it keeps if its measurement fails.
            pingResults.add(new PingResult(host, PING_TIMEOUT_MS));
        }
        
        ConnectionStateMonitor.registrationState.postValue(2);
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long startTimeMs = System.currentTimeMillis();
                final int hostCount = pingResults.size();
                // One count per host; each callback counts down on success or failure, so await
                // returns only after every host has settled.
                final CountDownLatch latch = new CountDownLatch(hostCount);
                for (int i = 0; i < hostCount; i++) {
                    final PingResult result = pingResults.get(i);
                    AppExecutors.getInstance().submit(new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            return measure();
                        }
    
                        public Integer measure() throws Exception {
                            return pingLatency(result.ip);
                        }
                    }, new AppExecutors.Callback<Integer>(){
                        @Override
                        public void onSuccess(Integer response) {
                            result.latency = response;
                            latch.countDown();
                        }
    
                        @Override
                        public void onFailure(Throwable throwable) {
                            throwable.printStackTrace();
                            latch.countDown();
                        }
                    });
                }
                try {
                    // If interrupted, selection goes on with whatever latencies are recorded so
                    // far.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                // The strict comparison below keeps the earlier host on a tie, e.g. latencies 40,
                // 30, 30 choose index 1.
                int currentLowestLatency = pingResults.get(0).latency;
                int lowestIndex = 0;
                // server list should not be null or empty, and it was check before
                for (int i = 0; i < pingResults.size(); i++) {
                    if (currentLowestLatency > pingResults.get(i).latency) {
                        currentLowestLatency = pingResults.get(i).latency;
                        lowestIndex = i;
                    }
                }
                // Set before register, which builds its URIs from this host.
                ConnectionStateMonitor.serverHost = pingResults.get(lowestIndex).ip;
                ConnectionManager.getInstance().register(AuthManager.getInstance(context).getUser());
                Logger.info(TAG, "optimal sip server ip is " + ConnectionStateMonitor.serverHost);
                Logger.info(TAG, "connection test cost time is " + (System.currentTimeMillis() - startTimeMs));
    
                lastServers = serverHosts;
            }
        });
    }
    
    /**
     * Runs ping -c 2 three times and adds up every reply time, rounded, so the result covers six
     * packets; e.g. times 12.4 and 15.6 ms add 28 per run. A run that throws IOException adds
     * PING_TIMEOUT_MS instead. A reply that can't be parsed throws out of the method, and the host
     * then keeps its initial latency.
     */
    private static Integer pingLatency(String ip) {
        Logger.info(TAG, "pinging " + ip + " ...");
        Integer sum = 0;
        for (int i = 0; i < PING_ATTEMPTS; i++) {
            try {
                String cmd = String.format("ping -c %1$d %2$s", PING_PACKET_COUNT, ip);
                Process process = Runtime.getRuntime().exec(cmd);
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                char[] tmp = new char[4096];
                StringBuffer output = new StringBuffer();
                int bytesRead;
                while((bytesRead = reader.read(tmp)) > 0){
                    output.append(tmp, 0, bytesRead);
                }
                reader.close();
                String pingResult = output.toString();
                String[] array = pingResult.split("\n");
                for (int j = 0; j < PING_PACKET_COUNT; j++) {
                    String line = array[j + 1];
                    String time = line.split("time=")[1].split(" ms")[0];
                    sum += Math.round(Float.parseFloat(time));
                }
            } catch (IOException e) {
                e.printStackTrace();
                sum += PING_TIMEOUT_MS;
                Logger.info(TAG, "ping " + ip + " error.");
            }
        }
        Logger.info(TAG, "ping " + ip + " latency = " + sum);
        return sum;
    }

    static class PingResult {
        public String ip;
        public Integer latency;
        
        public PingResult(String ip, Integer latency) {
            this.ip = ip;
            this.latency = latency;
        }
    }

    /**
     * Equal when both are null, or when both hold the same elements with the same counts in any
     * order: [b, a] and [a, b] match, but [a, a] and [a, b] do not. Sorting works on copies, so
     * the callers' lists, including lastServers, keep their order.
     */
    public static boolean isSameServerList(List<String> list1, List<String> list2) {
        if (list1 == null && list2 == null) {
            return true;
        }

        if (list1 == null && list2 != null || list1 != null && list2 == null) {
            return false;
        }

        if (list1.size() != list2.size()) {
            return false;
        }

        list1 = new ArrayList<>(list1);
        list2 = new ArrayList<>(list2);
        Collections.sort(list1);
        Collections.sort(list2);
        return list1.equals(list2);
    }
}
