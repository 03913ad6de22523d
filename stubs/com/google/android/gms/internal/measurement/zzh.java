// Stand-in for a Google measurement internal (analytics service, can't be had here): checks that an
// operation got the number of arguments it takes.
package com.google.android.gms.internal.measurement;

import java.util.List;

public class zzh {
    public static void zzh(String name, int count, List list) {
        if (list.size() != count) {
            throw new IllegalArgumentException(name + " operation requires " + count + " parameters found " + list.size());
        }
    }
}
