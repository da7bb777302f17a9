/*
 * Tallies a count and an accumulated delay while enabled; every mutator is a no-op until enable()
 * is called, and enable() also resets both totals. start() and stop() (or stopReduce()) are meant
 * to bracket one timed span on the shared stopwatch.
 */
package com.solmerex;

import myutils.stopwatch;

public class Counter {
    private boolean counting = false;
    private stopwatch watch = new stopwatch(true);
    public int count = 0;
    public double delay = 0;

    public void enable() {
        counting = true;
        count = 0;
        delay = 0;
    }

    public void disable() {
        counting = false;
    }

    public void start() {
        if (counting) {
            watch.start();
        }
    }

    public void stop() {
        if (counting) {
            double d = watch.stop();
            // The stopwatch reading is divided by 1000 before it is added to delay.
            delay += (d / 1000.0);
        }
    }

    public void stopReduce(){
        if (counting) {
            double d = watch.stop();
            // Like stop(), but the measured span is subtracted from delay.
            delay -= (d / 1000.0);
        }
    }

    public void increment() {
        if (counting) {
            count += 1;
        }
    }

    public void reduce() {
        if (counting) {
            count -= 1;
        }
    }
}
