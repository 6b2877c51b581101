/*
 * Mutable holder for a single int count, read and written through its accessors.
 */
package com.altevia.huihuaqian.business.event;

public class EventCounter {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
