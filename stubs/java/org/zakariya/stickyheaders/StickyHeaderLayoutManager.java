package org.zakariya.stickyheaders;

import android.support.v7.widget.LinearLayoutManager;

/**
 * Stand-in for the sticky-headers library's layout manager (not served by any registry): a plain
 * vertical list; headers scroll with their items instead of sticking to the top.
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {
    public StickyHeaderLayoutManager() {
        super(null);
    }
}
