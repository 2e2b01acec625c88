/*
 * Stand-in for the job that ends the VPN session: schedules a "vpn-job" through android-job.
 */
package vpn;

import com.evernote.android.job.JobRequest;

public class VpnJobScheduler {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void schedule(long delayMillis) {
            new JobRequest.Builder("vpn-job").setExact(delayMillis).build().schedule();
        }
    }
}
