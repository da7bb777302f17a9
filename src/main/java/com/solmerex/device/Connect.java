/*
 * Contract shared by the serial and Bluetooth links: open, close, state query and byte write.
 */
package com.solmerex.device;

public interface Connect {
    public int open(Object obj);
    public void close();

    public boolean opened();

    public int write(byte[] data);
}
