/*
 * Overrides add() alone to drop elements from the head, and averages only the elements that are
 * Numbers.
 */
package com.baijiayun.livecore.utils;

import java.util.LinkedList;

/**
 * A queue that keeps only the newest elements: adding past the limit drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        // A limit of 0 or less empties the queue on every add, while the inherited add's true is
        // still returned.
        while (size() > limit) {
            super.removeFirst();
        }
        return added;
    }

    /**
     * The mean of the numeric elements; 0 when there are none.
     */
    public double getAverage() {
        double sum = 0;
        int count = 0;
        for (E e : this) {
            if (e instanceof Number) {
                sum += ((Number) e).doubleValue();
                count++;
            }
        }
        // For 3, 4 and a String, the String is skipped and the result is (3 + 4) / 2 = 3.5.
        return count == 0 ? 0 : sum / count;
    }
}
