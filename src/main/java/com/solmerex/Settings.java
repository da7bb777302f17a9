/*
 * Holds the run parameters, converts them to and from a comma-separated string, validates their
 * ranges with a toast on the first bad value, and derives step length, pulses, steps, distance and
 * estimated duration from them. Controler reads these fields when building device frames.
 * set(String) loads values in the same order toString writes them and ends by running check(), so
 * a parsed string is reported valid only if every range holds.
 */
package com.solmerex;

import android.annotation.SuppressLint;
import android.util.Log;

import com.hjq.toast.ToastUtils;

import java.math.BigDecimal;

import myutils.codec;

public class Settings {

    public int shutter_waiting_time = 1;//快门等待
    public int shutters_per_step = 1;//步拍张数
    public int shutter_interval = 1;//张间间隔
    public int backlash = 180;
    public boolean beep = false;
    public boolean back = false;
    public int mode = 0;//模式：0-脉冲模式；1-轨道模式
    public int step_unit = 0;//步进单位：0-mm；1-条
    public double step_length = 1;//步进长度：单位与step_unit一致
    public int steps = 1;

    public Settings() {

    }

    public void set(Settings st) {
        set(st.toString());
    }

    public boolean set(String s) {
        String[] items = s.split(",");
        // Fewer than ten fields leaves every value unchanged and returns false; extra fields are
        // ignored.
        if (items.length >= 10) {
            shutter_waiting_time = codec.toInt(items[0], 1);
            shutters_per_step = codec.toInt(items[1], 1);
            shutter_interval = codec.toInt(items[2], 1);
            backlash = codec.toInt(items[3], 180);
            beep = codec.toBool(items[4]);
            back = codec.toBool(items[5]);
            mode = codec.toInt(items[6], 0);
            step_unit = codec.toInt(items[7], 1);
            step_length = codec.toDouble(items[8], 1);
            steps = codec.toInt(items[9], 1);
            return check();
        } else {
            return false;
        }
    }

    /**
     * Fields are tested in order and the first out-of-range one shows its toast and returns false;
     * steps is only checked in pulse mode (mode 0).
     */
    public boolean check() {
        if (shutter_waiting_time < 0 || shutter_waiting_time > 100) {
            ToastUtils.show(R.string.alert1);// 快门等待时间不合法：0-100
            return false;
        }
        if (shutters_per_step <= 0 || shutters_per_step > 10) {
            ToastUtils.show(R.string.alert2);// 步拍张数不合法：1-10
            return false;
        }
        if (shutter_interval <= 0 || shutter_interval > 100) {
            ToastUtils.show(R.string.alert3);// 张间间隔不合法：1-100
            return false;
        }
        if (backlash < 5 || backlash > 220) {
            ToastUtils.show(R.string.alert4);// 反向间隙不合法：5-220
            return false;
        }
        if (step_length <= 0) {
            ToastUtils.show(R.string.alert5);// 步进长度必须大于零
            return false;
        }

        if (mode == 0) {
            if (steps <= 0 || steps > 2000) {
                ToastUtils.show(R.string.alert6);// 运动步数不合法
                return false;
            }
        }

        return true;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        String.format("", shutter_waiting_time, shutters_per_step, shutter_interval, backlash, beep, back, mode
                , step_unit, step_length, steps);
        return shutter_waiting_time + "," + shutters_per_step + "," + shutter_interval
                + "," + backlash + "," + beep + "," + back + "," + mode + "," + step_unit + ","
                + step_length + "," + steps;
    }

    public double getStepLength() {
        // In mm units the stored length is returned as is; otherwise a stored 1 is taken as 0.9375
        // and the result is divided by 1000, so 1 gives 0.0009375 and 5 gives 0.005.
        if (step_unit == 0) {
            return step_length;
        }
        double len = step_length == 1 ? 0.9375 : step_length;

        return len / 1000.0;
    }

    public int getSteps() {
        return steps;
    }

    public int getSteps(double distance) {
        BigDecimal stepDecimal = BigDecimal.valueOf(getStepLength());
        BigDecimal distanceDecimal = BigDecimal.valueOf(distance);

        // The division keeps the dividend's scale and rounds up: distance 1.0 with step 0.3 gives
        // 3.4, and Math.ceil then returns 4.
        return (int) Math.ceil(distanceDecimal.divide(stepDecimal, BigDecimal.ROUND_CEILING).doubleValue());
    }

    public int getPulses(double distance) {
        // Rounded up, so 0.5 gives 3200 pulses.
        return (int) Math.ceil(distance * 6400);
    }

    public double getDuration() {
        double extra;
        double waiting = shutter_waiting_time;
        double stepCount = steps;
        double shutters = shutters_per_step;
        double interval = shutter_interval;
        double time_per_step = 0;
        double len = step_length;

        // Uses the raw step_length, not getStepLength(). Example in mm: waiting 1, 1 shutter,
        // interval 1, length 1, 10 steps gives ceil(0.282) = 1, so 3 per step, 30 in all, plus a
        // final 2, returning 32.
        if (step_unit == 1) {
            if (len <= 14) {
                extra =  0;
            } else {
                extra =  Math.ceil(len / 211);
            }
            time_per_step = waiting +shutters * interval + extra;
            time_per_step *= stepCount;
        } else {
            // Lengths from 0.01 to 0.19 add 0.282 × len unrounded; other lengths round that term
            // up to a whole number.
            if (len >= 0.01 && len <= 0.19) {
                time_per_step = waiting + shutters * interval +  0.282 * len;
                time_per_step *= stepCount;
            } else {
                time_per_step =waiting +shutters * interval  + Math.ceil(0.282 * len);
                time_per_step *=stepCount;
            }
        }
        // One more waiting time and shutter sequence is added after the per-step total.
        return time_per_step + waiting + shutters * interval;
    }

    public static void main(String[] args) {
        System.out.println(Common.formatValue3(0.15*2000));
    }

    public double getDistance() {
        return getStepLength() * steps;
    }

    public double getDistance(double threshold, int count) {
        BigDecimal countDecimal, thresholdDecimal, stepDecimal;
        thresholdDecimal = BigDecimal.valueOf(threshold);
        countDecimal = BigDecimal.valueOf(count);
        stepDecimal = BigDecimal.valueOf(getStepLength());

        // Pulse mode gives count × step length; other modes add threshold scaled by 3.546 for mm
        // units or 0.211 otherwise.
        if (mode == 0) {
            //脉冲模式：步数乘以步进长度
            return countDecimal.multiply(stepDecimal).doubleValue();
        } else {
            //比例3.546
            Log.e("=====================", threshold + "//" + count);
            if (step_unit == 0) {
                return thresholdDecimal.multiply(BigDecimal.valueOf(3.546)).add(countDecimal.multiply(stepDecimal)).doubleValue();
            } else {
                //比例0.211
                return thresholdDecimal.multiply(BigDecimal.valueOf(0.211)).add(countDecimal.multiply(stepDecimal)).doubleValue();
            }
        }
    }

}
