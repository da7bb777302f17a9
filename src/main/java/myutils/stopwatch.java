/*
 * Measures time in milliseconds: start marks a point, stop returns the time since the last mark
 * and adds it to a running total, and elapsed gives that total plus the lap still running.
 */
package myutils;

public class stopwatch {

    private double last, total;

    /**
     * last stays 0 until start, so elapsed() before start counts from the epoch.
     */
    public stopwatch() {
        last = total = 0;
    }

    public stopwatch(boolean flag) {
        last = total = 0;
        if (flag)
            last = System.currentTimeMillis();
    }

    public void start() {
        last = System.currentTimeMillis();
    }

    /**
     * Restarts the lap at once, so consecutive stop() calls measure back-to-back intervals.
     */
    public double stop() {
        double tmp = System.currentTimeMillis() - last;
        last = System.currentTimeMillis();
        total += tmp;
        return (tmp);
    }

    public double elapsed() {
        return (total + (System.currentTimeMillis() - last));
    }
}
