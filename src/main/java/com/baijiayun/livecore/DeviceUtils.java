/*
 * Reads device and process statistics from Linux proc files and Android system services for
 * reporting. Memory figures come from the first line of /proc/meminfo or the VmRSS line of the
 * process status file, and are converted from kB. The CPU percentages sample /proc/stat, and for
 * the app figure the process stat file, twice, 360 ms apart. Each divides the change in idle or
 * process ticks by the change in total ticks, so these calls block the calling thread for that
 * interval. Caught read failures are printed and leave a default of 0, -1 or "Unknown".
 */
package com.baijiayun.livecore;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceUtils {

    // 获取总内存
    public static String getTotalMemoryString(Context context) {
        String path = "/proc/meminfo";
        String value = null;
        int result = 0;
        try (
                FileReader fr = new FileReader(path);
                BufferedReader bufferedReader = new BufferedReader(fr, 8192)
        ) {
            String line = bufferedReader.readLine();

            // The first meminfo line holds the total in kB, so after splitting on whitespace the
            // number sits at index 1.
            String[] parts = line.split("\\s+");

            value = parts[1];

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value != null)
            result = (int) Math.ceil(Float.valueOf(Float.valueOf(value) / (1024 * 1024)).doubleValue());
        // If the read or parse failed, value is still null and this returns "0GB".
        return result + "GB";
    }

    static double getTotalMemoryMb() {
        String path = "/proc/meminfo";
        String value = null;
        double result = 0.0;
        try (
                FileReader fr = new FileReader(path);
                BufferedReader bufferedReader = new BufferedReader(fr, 8192)
        ) {
            String line = bufferedReader.readLine();

            String[] parts = line.split("\\s+");

            value = parts[1];

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value != null)
            result = Double.parseDouble(value) / 1024;
        return result;
    }

    static double getProcessMemoryMb() {
        int pid = android.os.Process.myPid();
        double result = 0.0;
        try (
                FileReader fr = new FileReader("/proc/" + pid + "/status");
                BufferedReader bufferedReader = new BufferedReader(fr, 8192)
        ) {
            // Skips every line until the VmRSS entry, which is the resident memory of this
            // process.
            while (true) {
                String line = bufferedReader.readLine();
                String value = null;
                if (line != null) {
                    // "VmRSS:   51234 kB" loses its spaces to become "VmRSS:51234kB", and
                    // splitting on ':' and 'k' yields ["VmRSS", "51234", "B"], so args[1] is the
                    // kB count.
                    String[] args = line.replace(" ", "").split("[: k K]");//去除:,空格
                    if (args[0].equals("VmRSS")) {
                        //K
                        value = args[1];
                    } else {
                        continue;
                    }
                }

                // Reaching end of file leaves value null, so parseDouble throws and the catch
                // keeps the result at 0.
                result = Double.parseDouble(value) / 1024;
                break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 内存使用率
    public static int getMemoryUsage(Context context) {
        int result = -1;
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            // Gives the used share of RAM truncated to a whole percent, e.g. total 4000 MB with
            // 1000 MB available gives 75. An exception leaves -1.
            result = (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 1.0D / memoryInfo
                    .totalMem * 100.0D);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static float getAppCpuUsage() {
        float cpuTimeOne = 0;
        float cpuTimeTwo = 0;
        float appCpuTime1 = 0;
        float appCpuTime2 = 0;
        cpuTimeOne = getTotalCpuTime();
        appCpuTime1 = getProcessCpuTime();
        try {
            // The two samples need a gap so the tick counters can advance. An interrupt only
            // shortens the wait.
            Thread.sleep(360);
        } catch (Exception e) {
        }
        cpuTimeTwo = getTotalCpuTime();
        appCpuTime2 = getProcessCpuTime();
        // The app's share of all CPU ticks over the interval, e.g. the process gains 9 ticks while
        // the total gains 90, giving 10.0.
        float cpuRate = 100 * (appCpuTime2 - appCpuTime1) / (cpuTimeTwo - cpuTimeOne);

        return cpuRate;
    }

    //Cpu使用率
    public static int getCpuUsage() {
        float cpuTimeOne = getTotalCpuTime();
        float cpuTimeOneIdle = getIdleCpuTime();

        try {
            Thread.sleep(360);
        } catch (Exception e) {
            e.printStackTrace();
        }

        float cpuTimeTwo = getTotalCpuTime();
        float cpuTimeTwoIdle = getIdleCpuTime();


        // An unchanged total would put zero in the divisor below, so -1 marks "no measurement".
        if (Float.valueOf(cpuTimeTwo).equals(cpuTimeOne))
            return -1;

        // Busy share is one minus the idle share, e.g. total +100 and idle +70 give 30.
        int val = (int) (100 * (1 - (cpuTimeTwoIdle - cpuTimeOneIdle) / (cpuTimeTwo - cpuTimeOne)));
        return val;
    }

    static long getTotalCpuTime() { // 获取系统总CPU使用时间
        String[] cpuInfos = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream("/proc/stat")), 1000)) {
            String load = reader.readLine();
            reader.close();
            // The aggregate line starts "cpu" followed by two spaces, so split(" ") leaves an
            // empty string at index 1 and the counters begin at index 2.
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (null == cpuInfos) {
            return 0;
        }
        long totalCpu = 0;

        try {
            // Adds user, nice, system, idle, iowait, irq and softirq ticks. A bad field leaves the
            // sum at 0.
            totalCpu = Long.parseLong(cpuInfos[2])
                    + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                    + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[6])
                    + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCpu;
    }

    static long getIdleCpuTime() { // 获取系统空闲CPU时间
        String[] cpuInfos = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream("/proc/stat")), 1000)) {
            String load = reader.readLine();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (null == cpuInfos) {
            return 0;
        }
        long idleCpu = 0;

        try {
            // Index 5 is the idle counter, using the same offset as getTotalCpuTime.
            idleCpu = Long.parseLong(cpuInfos[5]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idleCpu;
    }

    static long getProcessCpuTime() { // 获取当前进程CPU使用时间
        String[] cpuInfos = null;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid()
                            + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        long processCpu = 0;

        try {
            // Zero-based indices 13–16 are utime, stime, cutime and cstime, in the same tick units
            // as /proc/stat.
            processCpu = Long.parseLong(cpuInfos[13])
                    + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                    + Long.parseLong(cpuInfos[16]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processCpu;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        String maker = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Prevents a repeated maker, e.g. maker "Google" with model "Pixel 7" gives "Google Pixel
        // 7". The check is case-sensitive.
        if (model.startsWith(maker)) {
            return model;
        } else {
            return maker + " " + model;
        }
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return "Unknown";

        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null) return "Unknown";

        String netType = "Unknown";
        int type = activeNetInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            netType = "WI-FI";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = activeNetInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) return "Unknown";

            // Subtypes from NETWORK_TYPE_LTE up to 19 count as 4G. In every branch, a roaming
            // mobile connection falls through and keeps "Unknown".
            if (nSubType >= TelephonyManager.NETWORK_TYPE_LTE
                    && nSubType <= 19 && !telephonyManager.isNetworkRoaming()) {
                netType = "4G";
            } else if ((nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    && !telephonyManager.isNetworkRoaming()) {
                netType = "3G";
            } else if ((nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE || nSubType == TelephonyManager.NETWORK_TYPE_CDMA)
                    && !telephonyManager.isNetworkRoaming()) {
                netType = "2G";
            }
        } else {
            // Active networks that are neither Wi-Fi nor mobile return an empty string, not
            // "Unknown".
            netType = "";
        }
        return netType;
    }

}
