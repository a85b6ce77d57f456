/*
 * Binary-search helpers for time-sorted signal lists, comparing by BroadcastMessage.getTime, plus
 * clamped sublist helpers; the selectors use them to cut a time range of signals or to find the
 * one in effect at a moment.
 */
package com.baijiayun.videoplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 在按时间排好序的信令列表中查找时间区间。区间为左闭右开：[from, end)，inclusive 时为右闭。
 */
public class ListRangeUtils {

    /**
     * 返回第一条时间不早于 time 的下标（inclusive 时为第一条晚于 time 的下标），没有时为 size。
     */
    public static int findIndex(List<? extends BroadcastMessage> list, int time, boolean inclusive) {
        return findIndexFrom(list, 0, time, inclusive);
    }

    /**
     * 同 findIndex，但从下标 from 开始找，结果不小于 from。
     */
    public static int findIndexFrom(List<? extends BroadcastMessage> list, int from, int time, boolean inclusive) {
        // Clamping from into [0, size] keeps an out-of-range cursor from failing; a from past size
        // just returns size.
        int low = Math.max(0, Math.min(from, list.size()));
        int high = list.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            int t = list.get(mid).getTime();
            // Acts as a lower bound when inclusive is false and an upper bound when true. Example:
            // times 10, 20, 20, 30 and time 20 give 1, or 3 when inclusive.
            if (t < time || inclusive && t == time) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    /**
     * seek 时使用，整表查找。
     */
    public static int findIndexAt(List<? extends BroadcastMessage> list, int time, boolean inclusive) {
        return findIndex(list, time, inclusive);
    }

    /**
     * 返回 time 时刻生效的那条，即最后一条时间不晚于 time 的下标，没有时为 -1。
     */
    public static int findIndex(List<? extends BroadcastMessage> list, int time) {
        // Example: times 10, 20, 30 and time 25 give 2 - 1 = 1, the entry at 20; time 5 gives -1.
        return findIndex(list, time, true) - 1;
    }

    /**
     * 区间 [start, end) 的视图，下标越界时收紧到列表范围。
     */
    public static <T> List<T> getRange(List<T> list, int start, int end) {
        int from = Math.max(0, Math.min(start, list.size()));
        // to is never below from, so a reversed range yields an empty view instead of an
        // exception.
        int to = Math.max(from, Math.min(end, list.size()));
        return list.subList(from, to);
    }

    /**
     * 区间 [start, end) 的副本。
     */
    public static <T> List<T> subList(List<T> list, int start, int end) {
        List<T> range = getRange(list, start, end);
        // The copy is detached from later changes to the source list.
        return range.isEmpty() ? Collections.emptyList() : new ArrayList<>(range);
    }
}
