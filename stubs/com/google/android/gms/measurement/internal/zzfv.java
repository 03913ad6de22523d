// Stand-in for a Google measurement internal (analytics service, can't be had here): the service
// and its logger, whose channels write to the Android log at their level.
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class zzfv {
    private final Logger logger = new Logger();

    public Logger zzay() {
        return logger;
    }

    public static class Logger {
        private final Channel info = new Channel(Log.INFO);
        private final Channel warning = new Channel(Log.WARN);
        private final Channel error = new Channel(Log.ERROR);

        public Channel zzj() {
            return info;
        }

        public Channel zzk() {
            return warning;
        }

        public Channel zzd() {
            return error;
        }
    }

    public static class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void zza(String msg) {
            Log.println(priority, "FA", msg);
        }
    }
}
