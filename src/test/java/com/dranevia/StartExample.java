package com.dranevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start example, not part of the test run: starts the program under Robolectric (the manifest's
 * application, then MainActivity) and plays the JS side. Each call is one line
 * {@code Module.method [json, args]}, from -Dcall="..." or from the file -Dcalls=path (lines starting
 * with # are skipped). It prints what each call returned, what its callback or promise carried, the
 * events sent to JS and the activity it started.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        List<String> calls = new ArrayList<>();
        if (System.getProperty("call") != null) {
            calls.add(System.getProperty("call"));
        }
        if (System.getProperty("calls") != null) {
            calls.addAll(Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8));
        }
        // the live and playback clouds are not here: their host settings point at this machine
        LiveSDK.customEnvironmentSuffix = "localhost";
        BJYPlayerSDK.customEnvironmentSuffix = "localhost";
        // issue 15: the cloud stand-in (stubs/cloud) answers the live rooms on this machine
        cloud.CloudStandIn.start();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("launched: " + activity.getClass().getName());
        ReactInstanceManager instance = ReactInstanceCache.getReactInstanceManager();
        instance.getCurrentReactContext().setJSCallListener((target, method, args) ->
                System.out.println("  -> JS " + target + "." + method + " " + json(args)));

        for (String line : calls) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // issue 15: "teacher ROOM_ID {json}" has the cloud stand-in send the room that message as a teacher's client would
            if (line.startsWith("teacher ")) {
                System.out.println("teacher " + line.substring(8));
                cloud.LiveCloud.teacher(line.substring(8));
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(25);
                }
                continue;
            }
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
            int dot = name.indexOf('.');
            System.out.println("call " + name + " " + args);
            try {
                Object result = instance.callNativeMethod(name.substring(0, dot), name.substring(dot + 1), args);
                // let what the call started on other threads come back to the main looper
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(25);
                }
                System.out.println("  returned " + json(result));
            } catch (Exception e) {
                System.out.println("  failed " + e);
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (started != null) {
                System.out.println("  started " + started.getComponent() + " " + started.getExtras());
            }
        }
    }

    private static String json(Object value) {
        try {
            Object json = Arguments.toJson(value instanceof Object[] ? Arrays.asList((Object[]) value) : value);
            return String.valueOf(json);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }
}
