/*
 * Reads /proc/cpuinfo once into a string in a lazily created singleton and answers architecture,
 * NEON and hardware questions by text search, using Build values where the text lacks them.
 */
package com.baijiayun.player;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 读取 /proc/cpuinfo 判断 CPU 架构和 NEON 支持。
 */
public class CPUInfo {

    private static CPUInfo instance;
    private String cpuInfo = "";

    private CPUInfo() {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // On a read failure whatever was read so far is kept, possibly nothing, and every text
            // check then returns false.
            e.printStackTrace();
        }
        cpuInfo = sb.toString();
    }

    public static synchronized CPUInfo getInstance() {
        if (instance == null) {
            instance = new CPUInfo();
        }
        return instance;
    }

    public boolean isARMv8() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        // True when the primary ABI is arm64-v8a even if the cpuinfo text is empty.
        return "arm64-v8a".equals(abi) || cpuInfo.contains("AArch64") || cpuInfo.contains("CPU architecture: 8");
    }

    public boolean isARMv6() {
        // Also true for ARMv7 and ARMv8, so it means ARMv6 or newer by these checks.
        return isARMv8() || cpuInfo.contains("ARMv6") || cpuInfo.contains("ARMv7") || cpuInfo.contains("CPU architecture: 7");
    }

    public boolean isSupportNEON() {
        // Case-sensitive search; 64-bit ARM kernels list asimd instead of neon.
        return cpuInfo.contains("neon") || cpuInfo.contains("asimd");
    }

    public String getHardware() {
        for (String line : cpuInfo.split("\n")) {
            if (line.startsWith("Hardware")) {
                int index = line.indexOf(':');
                // Returns the text after the first colon, trimmed; a Hardware line without a colon
                // yields an empty string rather than the Build fallback.
                return index >= 0 ? line.substring(index + 1).trim() : "";
            }
        }
        return Build.HARDWARE;
    }
}
