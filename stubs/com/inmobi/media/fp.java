// Stand-in for an InMobi SDK internal (ad service, can't be had here): takes reported exceptions.
package com.inmobi.media;

public interface fp {
    void a(gp report);
}
