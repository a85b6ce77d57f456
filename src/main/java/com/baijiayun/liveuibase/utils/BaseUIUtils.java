/*
 * Stateless static helpers for the UI layer: hiding the keyboard, formatting durations and
 * timestamps, checking a path for an image extension, playing a short sound, building homework
 * file names, rounding view corners and handing a file to another app. The file helpers split
 * names at the last dot, and openFileInSystem shares files through a FileProvider content URI
 * rather than a raw path.
 */
package com.baijiayun.liveuibase.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 界面通用工具：软键盘、时间格式、文件类型、提示音
 */
public class BaseUIUtils {

    public static void hideSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 asks for the keyboard to be hidden whatever way it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 秒数格式化为 HH:mm:ss，例如 3725 -> 01:02:05
     */
    public static String formatTimeByLong(long seconds) {
        // A negative value is shown as 00:00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours do not wrap at 24: 90000 seconds gives 25:00:00.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 秒级时间戳格式化为 yyyy-MM-dd HH:mm
     */
    public static String formatDateAndTimeByLong(long seconds) {
        // Seconds become milliseconds for Date and are formatted in the device's default time
        // zone, with a new formatter per call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static boolean isImageFile(String path) {
        if (path == null) {
            return false;
        }
        // The extension goes to the check with its dot, e.g. .png for a/b.png; a path without a
        // dot is never an image.
        int dot = path.lastIndexOf('.');
        return dot >= 0 && FileOptUtil.isImageFile(path.substring(dot));
    }

    /**
     * 播放一次 raw 资源中的提示音，返回的 SoundPool 由调用方释放
     */
    public static SoundPool playAudio(Context context, int rawResId) {
        SoundPool soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
                .build();
        // Playback waits for loading; status 0 means success, and the sound then plays once at
        // full volume, no loop, normal rate.
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0) {
                pool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }
        });
        // Loading is asynchronous, so the pool is returned before the sound plays.
        soundPool.load(context, rawResId, 1);
        return soundPool;
    }

    /**
     * 作业在本地保存时的文件名（不含扩展名）：作业 id 加去掉扩展名的文件名
     */
    public static String getHomeworkFileName(LPHomeworkModel model) {
        String name = model.getName() == null ? "" : model.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot whole, so .notes stays .notes while
        // a.pdf becomes a.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // A null name gives the id followed by an underscore only.
        return model.getHomeworkId() + "_" + name;
    }

    public static void setRoundCorner(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is taken from the current size each time it is asked for, so it
                // follows resizing.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * 用系统中能打开该类型的应用打开文件
     */
    public static void openFileInSystem(Context context, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The extension is lowercased for the MIME lookup; an unknown or missing one falls back to
        // any type.
        String mimeType = dot >= 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT)) : null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus .fileprovider; getUriForFile throws if no such
        // provider covers the file.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), mimeType == null ? "*/*" : mimeType);
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the
        // receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the file, the error is only printed.
            e.printStackTrace();
        }
    }
}
