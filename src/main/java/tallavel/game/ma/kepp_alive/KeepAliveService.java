/*
 * Schedules a JobScheduler job that resets the one-shot evening alarm on each run, so the reminder
 * is set again after an alarm has fired. createJob reads the application instance, so
 * MyApplication.onCreate must have run first.
 */
package tallavel.game.ma.kepp_alive;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import tallavel.game.ma.MyApplication;
import tallavel.game.ma.utils.Utils;

/** A periodic job that keeps the evening reminder scheduled. */
public class KeepAliveService extends JobService {
    /**
     * JobScheduler keys jobs by id within the app, so this must differ from any other job the app
     * schedules.
     */
    private static final int JOB_ID = 7001;

    /** Schedules the job; a new call replaces the one scheduled before. */
    public static void createJob() {
        Context context = MyApplication.getInstance();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, KeepAliveService.class))
                .setPeriodic(TimeUnit.HOURS.toMillis(12))
                .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Utils.scheduleEveNotification(this);
        // False because the work finishes synchronously here, so no jobFinished call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
