// Stand-in for a Google measurement internal (analytics service, can't be had here): the names of
// the operations whose arguments zzh checks.
package com.google.android.gms.internal.measurement;

public enum zzbl {
    ADD,
    SUBTRACT,
    NEGATE
}
