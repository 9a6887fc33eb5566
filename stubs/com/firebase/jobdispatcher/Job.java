// Stand-in for firebase-jobdispatcher's Job (served by no registry reached here): a job for a
// JobService, with a tag that names it and its extras.
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Only the service and tag are checked in build; the library's builder also validates the job's
 * trigger, lifetime and retry strategy.
 */
public final class Job implements JobParameters {
    private final String service;
    private final String tag;
    private final Bundle extras;

    Job(String service, String tag, Bundle extras) {
        this.service = service;
        this.tag = tag;
        this.extras = extras;
    }

    String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras = new Bundle();

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras == null ? new Bundle() : extras;
            return this;
        }

        /** A job needs a service and a tag. */
        public Job build() {
            if (service == null || tag == null || tag.isEmpty()) {
                throw new IllegalStateException("a job needs a service and a tag");
            }
            return new Job(service.getName(), tag, extras);
        }
    }
}
