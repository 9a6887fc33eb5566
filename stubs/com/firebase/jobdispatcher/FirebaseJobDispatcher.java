// Stand-in for firebase-jobdispatcher's FirebaseJobDispatcher (served by no registry reached here):
// builds jobs and gives them to its driver.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Returns SCHEDULE_RESULT_SUCCESS, or SCHEDULE_RESULT_UNKNOWN_ERROR when the job could not be handed on. */
    public int schedule(Job job) {
        try {
            driver.schedule(job);
            return SCHEDULE_RESULT_SUCCESS;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return SCHEDULE_RESULT_UNKNOWN_ERROR;
        }
    }

    /** Like schedule, but throws when the job could not be handed on. */
    public void mustSchedule(Job job) {
        // On failure this throws IllegalStateException, not the library's
        // FirebaseJobDispatcher.ScheduleFailedException.
        if (schedule(job) != SCHEDULE_RESULT_SUCCESS) {
            throw new IllegalStateException("job " + job.getTag() + " could not be scheduled");
        }
    }
}
