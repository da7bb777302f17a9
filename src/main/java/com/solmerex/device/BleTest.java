/*
 * Implements Connect without touching any hardware: open and write return 0, close does nothing
 * and opened always returns true.
 */
package com.solmerex.device;

public class BleTest implements Connect{
    @Override
    public int open(Object obj) {
        return 0;
    }

    @Override
    public void close() {

    }

    @Override
    public boolean opened() {
        return true;
    }

    @Override
    public int write(byte[] data) {
        return 0;
    }
}
