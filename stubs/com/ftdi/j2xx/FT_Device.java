/*
 * Stand-in for FTDI's D2xx device, a vendor library that no registry here serves. It is open from
 * openByIndex until close(); it sends nothing over USB, and a write counts the bytes handed to it.
 */
package com.ftdi.j2xx;

public class FT_Device {
    private boolean open = true;

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void close() {
        open = false;
    }

    public boolean purge(byte flags) {
        return isOpen();
    }

    public void restartInTask() {
    }

    public boolean setLatencyTimer(byte latency) {
        return isOpen();
    }

    public boolean setBitMode(byte mask, byte mode) {
        return isOpen();
    }

    public boolean setBaudRate(int baudRate) {
        return isOpen();
    }

    public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
        return isOpen();
    }

    public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        return isOpen();
    }

    public int write(byte[] data, int length) {
        return isOpen() ? length : -1;
    }
}
