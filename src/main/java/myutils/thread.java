/*
 * Sleeps for at least the requested number of milliseconds even if the thread is interrupted.
 * After each wake-up, the loop subtracts the time actually slept and sleeps again for the rest.
 */
package myutils;

public class thread {

    public static void sleep(long ms) {
        while (ms > 0) {
            long old = System.currentTimeMillis();
            try {
                Thread.sleep(ms);
            } catch (Exception e) {
            }
            // An interrupt only shortens one pass. For example, with 500 ms requested and an
            // interrupt after 200 ms, the loop sleeps again for the remaining 300 ms.
            ms -= System.currentTimeMillis() - old;
        }
    }
}
