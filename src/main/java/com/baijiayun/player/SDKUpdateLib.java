/*
 * Fixed library-location settings with empty paths, a lib prefix and an empty suffix, plus an x86
 * check.
 */
package com.baijiayun.player;

import android.os.Build;

/**
 * 播放器内核动态库的位置，空路径表示从系统路径加载。
 */
public class SDKUpdateLib {

    private static String libPath = "";
    private static String p2pLibPath = "";

    public static String getLibPath() {
        return libPath;
    }

    public static String getP2PLibPath() {
        return p2pLibPath;
    }

    public static String getLibPrefix() {
        return "lib";
    }

    public static String getLibSuffix() {
        return "";
    }

    public static boolean isX86() {
        // Takes the primary ABI, falling back to CPU_ABI; startsWith matches both x86 and x86_64.
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        return abi != null && abi.startsWith("x86");
    }
}
