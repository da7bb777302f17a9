/*
 * A thread that starts itself on construction and, while enabled, calls on_timer() and then sleeps
 * for the given period. While disabled it polls every 100 ms; exit() ends the loop. status is
 * volatile so changes made from other threads are seen by the loop.
 */
package com.solmerex;

import myutils.thread;

public class Timer extends Thread {

    private volatile int status = 0;
    private int interval = 100;

    public Timer(int period) {
        interval = period;
        this.start();
    }

    public final void enable() {
        status = 1;
    }

    public final void disable() {
        status = 0;
    }

    public final void exit() {
        status = -1;
    }

    @Override
    public void run() {
        while (status >= 0) {
            if (status == 0) {
                thread.sleep(100);
                continue;
            }
            on_timer();
            // Checked again so an exit() during on_timer() stops before the next sleep.
            if (status < 0) {
                break;
            }
            thread.sleep(interval);
        }
    }

    /**
     * Empty hook for subclasses; it runs on this timer's own thread.
     */
    public void on_timer() {
    }
}
