/*
 * Job entry point that hands cached-notification processing to NotificationHelper's async method
 * and marks the job finished at once.
 */
package com.dalrira.pushnotification;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.dalrira.pushnotification.notification.NotificationHelper;
import com.dalrira.pushnotification.report.Logger;

@SuppressLint("NewApi")
public final class PushJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // A null parameters object is logged with job id -1.
        int jobId = jobParameters != null ? jobParameters.getJobId() : -1;
        Logger.info("PushJobService", "[jid:" + jobId + "] on start job ...");
        try {
            Context context = getApplicationContext();
            NotificationHelper.getInstance().processCachedNotificationsAsync(context);
        } catch (Throwable t) {
            Logger.error("PushJobService", "[jid:" + jobId + "] start core service failed: " + t);
        } finally {
            // Runs even when processing throws, and false asks the scheduler not to reschedule
            // this job.
            jobFinished(jobParameters, false);
        }
        
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }

}
