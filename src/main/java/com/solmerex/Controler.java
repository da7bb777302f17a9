/*
 * Builds the 12-byte command frames for the motion device and sends them through Connect. Every
 * frame starts with 0xA5 0x5A, carries a command byte at index 2 and arguments after it, and gets
 * its checksum filled in by write() just before sending. Run parameters are read from the shared
 * Settings object at call time, so changes to it apply to the next command. Each public command
 * returns -1 when the connection is not open, otherwise the value from conn.write.
 */
package com.solmerex;

import com.solmerex.device.Connect;

import myutils.codec;

public class Controler {

    private Settings cfg;
    private Connect conn;

    public Controler(Settings settings, Connect conn) {
        this.cfg = settings;
        this.conn = conn;
    }

    /**
     * Stores the 16-bit value from codec.crc16(cmd, 10) low byte first at index 10 and high byte
     * at index 11, overwriting the zero placeholders callers leave there.
     */
    private int write(byte[] cmd) {
        int crc = codec.crc16(cmd, 10);
        cmd[10] = (byte) (crc & 0xff);
        cmd[11] = (byte) ((crc >> 8) & 0xff);
        return conn.write(cmd);
    }

    /*设置运行参数*/
    public int set_config() {
        byte A0 = (byte) 0xA5;
        byte A1 = 0x5A;
        byte A2 = (byte) 0x80;
        // Flags are added to the command byte: 0x80 becomes 0x82 with beep, 0x88 with back, 0x8A
        // with both.
        if (cfg.beep) A2 += 2;
        if (cfg.back) A2 += 8;

        //步进长度
        int i = cfg.getPulses(cfg.getStepLength());

        byte A3 = (byte) (cfg.step_unit == 0 ? 0XFF : 0x00);
        byte A4 = 0;
        byte A5 = 0;
        byte A6 = 0;//预留
        // The pulse count is sent as 24 bits, high byte first; getPulses(1.0) = 6400 = 0x001900
        // gives bytes 0x00, 0x19, 0x00, and bits above 24 are dropped.
        byte A7 = (byte) ((i >> 16) & 0xff);
        byte A8 = (byte) ((i >> 8) & 0xff);
        byte A9 = (byte) (i & 0xff);
        byte A10 = 0;// crc校验
        byte A11 = 0;// crc校验
        byte[] cmd = new byte[]{A0, A1, A2, A3, A4, A5, A6, A7, A8, A9, A10, A11};
        if (conn.opened()) {
            return write(cmd);
        } else return -1;
    }

    public int go(double distance, boolean forward) {
        if (conn.opened()) {
            // Very large distances are clamped to Integer.MAX_VALUE, whose low 24 bits are all
            // ones, so the frame carries 0xFFFFFF.
            int pulses = (distance >= Integer.MAX_VALUE) ? Integer.MAX_VALUE : cfg.getPulses(distance);
            return write(new byte[]{(byte) 0xA5, 0x5A, 0x20, (byte) (forward ? 0xFF : 0x00), 0, 0, 0,
                    (byte) ((pulses >> 16) & 0xff), (byte) ((pulses >> 8) & 0xff), (byte) (pulses & 0xff), 0, 0});
        } else return -1;
    }

    public int back(double distance, boolean forward) {
        if (conn.opened()) {
            int pulses = (distance >= Integer.MAX_VALUE) ? Integer.MAX_VALUE : cfg.getPulses(distance);
            // Same frame as go() except command byte 0x40.
            return write(new byte[]{(byte) 0xA5, 0x5A, 0x40, (byte) (forward ? 0xFF : 0x00), 0, 0, 0,
                    (byte) ((pulses >> 16) & 0xff), (byte) ((pulses >> 8) & 0xff), (byte) (pulses & 0xff), 0, 0});
        } else return -1;
    }

    /*启动连续运行*/
    public int run() {
        if (conn.opened()) {
            byte A0 = (byte) 0xA5;
            byte A1 = 0x5A;
            byte A2 = 0x10;
            if (cfg.beep) A2 += 2;
            if (cfg.back) A2 += 8;
            byte A3 = (byte) cfg.shutter_waiting_time;// 快门等待时间
            byte A4 = (byte) cfg.shutters_per_step;// 步进拍摄张数
            byte A5 = (byte) cfg.shutter_interval;// 张间间隔时间
            byte A6 = 0;// 预留
            byte A7 = 0;// 预留
            // steps is sent as 16 bits, high byte first; check() keeps it within 1-2000 in pulse
            // mode.
            byte A8 = (byte) ((cfg.steps >> 8) & 0xff);// 目标停止点
            byte A9 = (byte) (cfg.steps & 0xff);// 目标停止点
            byte A10 = 0;// 校验1
            byte A11 = 0;// 校验2
            byte[] cmd = new byte[]{A0, A1, A2, A3, A4, A5, A6, A7, A8, A9, A10, A11};
            return write(cmd);
        } else return -1;
    }

    /*停止运行*/
    public int stop() {
        if (conn.opened()) {
            return write(new byte[]{(byte) 0xA5, 0x5A, 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        } else return -1;
    }

    //按下快门
    public int shutter() {
        if (conn.opened()) {
            return write(new byte[]{(byte) 0xA5, 0x5A, 0x04, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        } else return -1;
    }

}
