/*
 * Callback contract that filters job IDs, receives job service intents and is told when a job
 * stops.
 */
package app.measurement.ipc;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobCallback {
    boolean isSupportedJobId(int jobId);

    void onServiceIntent(Intent jobServiceIntent);

    void onStopJob(JobParameters jobParameters, boolean cleanedUp);
}
