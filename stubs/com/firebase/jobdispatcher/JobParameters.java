// Stand-in for firebase-jobdispatcher's JobParameters (served by no registry reached here): what a
// JobService is started with.
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Gives only the tag and extras; the library's interface also gives the service, trigger,
 * constraints and retry strategy.
 */
public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
