/*
 * Runs the app in a portrait phone configuration under Robolectric and replays a script of command
 * lines against it, printing what each one brings. start prepares the device (permissions, front
 * camera, home activity, SDK environment suffixes and a local server), launches MainActivity and
 * then, for each line, calls one helper, settles the loopers, starts the activities that were
 * asked for, destroys those that finished and turns the display to the top screen's orientation
 * before printing views, toasts and dialogs. Started screens live in started, with every
 * controller in controllers; top() is the newest live one, or main, and find, back, shot and pick
 * all act on it. render, command and finger share rendered and renderedManager, so the latter two
 * need an earlier render.
 */
package com.dranevia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.liveuibase.LiveCameraWithUI;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewGroupManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The start example, not part of the test run: starts the program under Robolectric (the manifest's
 * providers and application, then MainActivity) and plays the JS side, one line at a time, from
 * -Dcall="..." or from the files -Dcalls=a.txt,b.txt (lines starting with # are skipped):
 * <ul>
 * <li>{@code Module.method [json, args]}: a JS call of a native module's method;</li>
 * <li>{@code render Manager {props} [child]}: a JS render of a view manager's component on the
 * current screen (with a plain child view, as {@code <View/>} inside it);</li>
 * <li>{@code command name [json, args]}: a JS command to the last rendered view;</li>
 * <li>{@code pull down}, {@code pull up}, {@code tap}: a finger on the last rendered view;</li>
 * <li>{@code open a.b.SomeActivity {extras}}: opens an activity by class name with extras;</li>
 * <li>{@code scan address}: a scanned room address, entered as camera (LiveCameraWithUI);</li>
 * <li>{@code click id_name}, {@code type id_name text}: a finger on that view of the showing dialog or
 * top screen (the one on top where several show), or text typed into it ({@code click} also takes a
 * shown text, e.g. a popup's item);</li>
 * <li>{@code screen}: prints the screen on top ({@code screen SomeActivity}: the last one of that class);</li>
 * <li>{@code back}: the device's back key on the top screen's showing dialog, else on the screen;</li>
 * <li>{@code shot FILE}: writes a PNG picture of the top screen and the windows shown over it, as the device
 * draws them;</li>
 * <li>{@code page}: prints the page that the shown web view loaded (its address and text);</li>
 * <li>{@code teacher ROOM_ID {json}}: the cloud stand-in sends the live room that message as a
 * teacher's client would;</li>
 * <li>{@code pick FILE}: the device's file picker, which the top screen opened, answers with that file;</li>
 * <li>{@code press id_name}: a finger on that view, taken by the view under it that takes touches (a
 * list row under its picture);</li>
 * <li>{@code front SomeActivity}: the earlier opened screen of that class comes on top (the device in two
 * rooms at once, as two users).</li>
 * </ul>
 * It prints what each call returned, the calls into JS, toasts and dialogs, and each activity
 * started: its class, whether it is finishing, the texts it shows and its window's layers. A screen
 * that finishes is destroyed, as Android does. The device is a phone held in portrait, turned to
 * landscape while the top screen asks for it (in the manifest or from its code).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartExample.AndroidStart.class, qualifiers = "w400dp-h800dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /** The manifest's application, started as Android starts it. */
    public static class AndroidStart extends MainApplication {
        /**
         * Creates every provider in the manifest and attaches it to this application, then
         * registers the ARouter route classes found on the classpath, and only then runs
         * MainApplication's onCreate, so providers and routes exist before the app's own start;
         * any failure becomes an IllegalStateException that stops the run.
         */
        @Override
        public void onCreate() {
            try {
                // Android creates the manifest's content providers before the application's onCreate
                ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(),
                        PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
                // newInstance needs a public no-argument constructor on each provider; attachInfo
                // is what calls the provider's onCreate.
                for (ProviderInfo info : providers) {
                    ((ContentProvider) Class.forName(info.name).newInstance()).attachInfo(this, info);
                }
                // ARouter's scan of the APK's dex files: each route table in its routes package
                Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                        .getDeclaredMethod("register", String.class);
                register.setAccessible(true);
                String routes = "com.alibaba.android.arouter.routes";
                // Reads the routes package as a directory, which works only where it is a folder
                // on the classpath; a jar URL cannot become a File.
                File dir = new File(getClassLoader().getResource(routes.replace('.', '/')).toURI());
                for (String file : dir.list()) {
                    // Only the Root, Interceptors and Providers tables are registered, each by its
                    // class name, which is the file name without .class.
                    if (file.matches("ARouter\\$\\$(Root|Interceptors|Providers)\\$\\$\\w+\\.class")) {
                        register.invoke(null, routes + "." + file.replace(".class", ""));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /**
     * Taken from ReactInstanceCache after MainActivity is set up; call, render and command all go
     * through it.
     */
    private ReactInstanceManager instance;
    private Activity main;
    /**
     * Screens built by startOpened in start order, main not among them; front moves one to the
     * end, which top() reads as the screen on top.
     */
    private final List<Activity> started = new ArrayList<>();
    /**
     * Every screen's controller, main's included, used to destroy finished screens and to pass on
     * a turn of the display.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private String renderedManager;
    /**
     * Set by render; until a render has run, command and finger throw and the line prints as
     * failed.
     */
    private View rendered;
    /**
     * Each render adds 2 before use, so the first view gets id 3 and the next 5.
     */
    private int reactTag = 1;
    /**
     * How many toasts and broadcast intents have already been printed, so printToastAndDialog
     * prints only new ones.
     */
    private int toasts;
    private int broadcasts;
    /**
     * The latest dialog at the last print; a dialog prints once, when it first appears as the
     * latest and showing.
     */
    private Dialog dialog;

    @Test
    public void start() throws Exception {
        List<String> lines = new ArrayList<>();
        // The -Dcall line comes before the lines of the -Dcalls files; with neither, the app just
        // launches and no line runs.
        if (System.getProperty("call") != null) {
            lines.add(System.getProperty("call"));
        }
        if (System.getProperty("calls") != null) {
            for (String file : System.getProperty("calls").split(",")) {
                // File names are trimmed, so spaces after the commas are allowed; a missing file
                // throws here and ends the run before launch.
                lines.addAll(Files.readAllLines(Paths.get(file.trim()), StandardCharsets.UTF_8));
            }
        }
        // the live and playback clouds are not here: their host settings point at this machine
        LiveSDK.customEnvironmentSuffix = "localhost";
        // Both SDK suffixes are set before the server starts and before the app touches either
        // SDK.
        BJYPlayerSDK.customEnvironmentSuffix = "localhost";
        // the cloud stand-in (stubs/cloud) answers there
        cloud.CloudStandIn.start();
        // a user allowing the camera, microphone and storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's front camera
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as front-facing.
        ShadowCamera.addCameraInfo(0, front);
        // the device's home screen, which takes the launcher badge broadcast
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.android.launcher3";
        home.activityInfo.name = "com.android.launcher3.Launcher";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The home query and the badge broadcast both resolve to the one home activity, so code
        // that looks for a launcher finds it.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        packages.addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), home);
        // The running application is AndroidStart, so its superclass is the manifest's application
        // class.
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getSuperclass().getName());
        // setup drives the activity to resumed and visible; its controller is kept so main can be
        // turned and destroyed like the started screens.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        controllers.put(main, mainController);
        System.out.println("launched: " + main.getClass().getName());
        printToastAndDialog();
        // Every call from native code into JS is printed with its target, its method and its
        // arguments as JSON.
        instance = ReactInstanceCache.getReactInstanceManager();
        instance.getCurrentReactContext().setJSCallListener((target, method, args) ->
                System.out.println("  -> JS " + target + "." + method + " " + json(args)));

        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The first word picks the command and the trimmed rest is its argument; a line
            // without a space gets an empty rest.
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1].trim() : "";
            try {
                if (words[0].equals("render")) {
                    render(rest);
                } else if (words[0].equals("command")) {
                    command(rest);
                } else if (words[0].equals("pull") || words[0].equals("tap")) {
                    // pull down gives 1, pull up -1, and anything else, tap included, 0, a press
                    // with no move.
                    finger(rest.equals("down") ? 1 : rest.equals("up") ? -1 : 0);
                } else if (words[0].equals("open")) {
                    open(rest);
                } else if (words[0].equals("screen")) {
                    // Without a matching name top() is printed; otherwise the last started screen
                    // with that simple name wins, finished or not, since the loop keeps
                    // overwriting.
                    Activity shown = top();
                    for (Activity activity : started) {
                        shown = activity.getClass().getSimpleName().equals(rest) ? activity : shown;
                    }
                    print(shown);
                } else if (words[0].equals("press")) {
                    // a finger on that view: the touch reaches the view that takes it, as a list row under its picture
                    View pressed = find(rest);
                    // Climbs from the found view to the first clickable ancestor; if there is
                    // none, the highest view reached is clicked.
                    while (!pressed.isClickable() && pressed.getParent() instanceof View) {
                        pressed = (View) pressed.getParent();
                    }
                    pressed.performClick();
                    settle();
                    print(top());
                } else if (words[0].equals("front")) {
                    // the device plays two users at once: the other open screen of that class comes on top
                    for (Activity activity : started) {
                        // Only another live screen of that class is moved to the end; the break
                        // right after the change stops the loop before it iterates the changed
                        // list, and with no match nothing prints.
                        if (activity != top() && activity.getClass().getSimpleName().equals(rest) && !activity.isFinishing()) {
                            started.remove(activity);
                            started.add(activity);
                            print(activity);
                            break;
                        }
                    }
                } else if (words[0].equals("teacher")) {
                    cloud.LiveCloud.teacher(rest);
                } else if (words[0].equals("scan")) {
                    // Enters the room from the top screen with rest as the scanned address; an
                    // entry error is printed, not thrown.
                    LiveCameraWithUI.enterRoom(top(), rest, message -> System.out.println("  error " + message));
                } else if (words[0].equals("click")) {
                    find(rest).performClick();
                    settle();
                    print(top());
                } else if (words[0].equals("back")) {
                    Dialog latest = ShadowDialog.getLatestDialog();
                    // The latest dialog gets the back key only if it is showing and belongs to the
                    // top screen's window token; otherwise the screen gets it.
                    if (latest != null && latest.isShowing() && latest.getWindow().getAttributes().token == top().getWindow().getAttributes().token) {
                        latest.onBackPressed();
                    } else {
                        top().onBackPressed();
                    }
                } else if (words[0].equals("shot")) {
                    shot(rest);
                } else if (words[0].equals("page")) {
                    page();
                } else if (words[0].equals("pick")) {
                    pick(rest);
                } else if (words[0].equals("type")) {
                    // The first word is the id name and the rest the text; with no text the field
                    // is emptied, and a view that is not a TextView fails the cast.
                    String[] typed = rest.split(" ", 2);
                    ((TextView) find(typed[0])).setText(typed.length > 1 ? typed[1] : "");
                } else {
                    // Any other first word is taken as Module.method with a JSON argument array.
                    call(words[0], rest);
                }
                // The catch only prints, so starting and destroying screens below runs even after
                // a failed line.
                settle();
            } catch (Throwable e) {
                failed(e);
            }
            // New screens start first and finished ones go next, so top() below is a live screen.
            startOpened();
            destroyFinished();
            try {
                Activity top = top();
                int asked = top.getRequestedOrientation();
                // The screen's own requested orientation wins; if it asks for none, its manifest
                // value decides, and the controller lets a screen that handles the change be told
                // of it.
                turn(asked != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ? asked
                        : top.getPackageManager().getActivityInfo(top.getComponentName(), 0).screenOrientation, controllers.get(top));
            } catch (Throwable e) {
                failed(e);
            }
            // After a line that touched the rendered view, prints its id, class, size and texts;
            // an anonymous class prints under its superclass, since its own simple name is empty.
            if (rendered != null && line.matches("(render|command|pull|tap).*")) {
                Class<?> type = rendered.getClass().isAnonymousClass() ? rendered.getClass().getSuperclass() : rendered.getClass();
                System.out.println("  view " + rendered.getId() + " " + type.getSimpleName() + " "
                        + rendered.getWidth() + "x" + rendered.getHeight() + " shows " + texts(rendered));
            }
            printToastAndDialog();
        }
    }

    /** A JS call of a native module's method. */
    private void call(String name, String args) throws Exception {
        // Splits at the first dot, so "Mod.a.b" calls method "a.b"; a name with no dot makes
        // substring throw on index -1, printed as failed.
        int dot = name.indexOf('.');
        Object result = instance.callNativeMethod(name.substring(0, dot), name.substring(dot + 1),
                new JSONArray(args.isEmpty() ? "[]" : args));
        System.out.println("  returned " + json(result));
    }

    /** A JS render: the manager's view with its props (and a plain child), put on the current screen. */
    private void render(String rest) throws Exception {
        String[] words = rest.split(" ", 2);
        String props = words.length > 1 ? words[1].trim() : "{}";
        // A trailing word child asks for a child view; the props are cut after their last closing
        // brace, so {"a":1} child gives {"a":1}.
        boolean child = props.endsWith("child");
        props = child ? props.substring(0, props.lastIndexOf('}') + 1) : props;
        View view = instance.createView(words[0], new JSONObject(props));
        view.setId(reactTag += 2);
        if (child) {
            // a child that takes touches, as a list inside it does
            View content = new View(main);
            // The child is clickable so that touches on the rendered view have a view to take
            // them.
            content.setClickable(true);
            ((ViewGroupManager) instance.getViewManager(words[0])).addView((ViewGroup) view, content, 0);
        }
        // the new render takes the place of the last one on the screen
        ViewGroup screen = main.findViewById(android.R.id.content);
        // The previous render leaves the screen, so at most one rendered view is on main's
        // content.
        screen.removeView(rendered);
        // Always added to main's content, filling it, whichever screen is on top.
        screen.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        renderedManager = words[0];
        rendered = view;
    }

    /** A JS command (UIManager.dispatchViewManagerCommand) to the last rendered view. */
    private void command(String rest) throws Exception {
        String[] words = rest.split(" ", 2);
        // Arguments.fromJson makes the ReadableArray that receiveCommand takes; no argument text
        // gives an empty array.
        Object args = Arguments.fromJson(new JSONArray(words.length > 1 ? words[1] : "[]"));
        instance.getViewManager(renderedManager).receiveCommand(rendered, words[0], (ReadableArray) args);
    }

    /** A finger on the last rendered view: down, then along half its height (1 down, -1 up, 0 a tap), up. */
    private void finger(int direction) {
        // Starts at the view's centre in window coordinates, moves in ten steps 16 ms apart to
        // half its height away, then lifts at 200 ms; for a 400 px tall view pulled down, y goes
        // from the centre to centre + 200 in steps of 20.
        int[] at = new int[2];
        rendered.getLocationInWindow(at);
        float x = at[0] + rendered.getWidth() / 2f;
        float y = at[1] + rendered.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Events go to main's window rather than to the view, so normal dispatch decides which
        // view takes them.
        main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            float step = y + direction * rendered.getHeight() / 2f * i / 10;
            main.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x, step, 0));
        }
        float end = y + direction * rendered.getHeight() / 2f;
        main.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, end, 0));
    }

    /** Opens an activity by class name with extras (strings, numbers, booleans) from the top screen. */
    private void open(String rest) throws Exception {
        String[] words = rest.split(" ", 2);
        // The intent is built from the top screen, and an unknown class name throws here, printed
        // by start.
        Intent intent = new Intent(top(), Class.forName(words[0]));
        JSONObject extras = new JSONObject(words.length > 1 ? words[1] : "{}");
        // Extras keep their JSON type: booleans, ints, longs and doubles as such, anything else,
        // nested objects included, as its string form.
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.get(key);
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        // Under Robolectric startActivity only records the intent; startOpened builds the activity
        // afterwards.
        top().startActivity(intent);
    }

    /** Android's part: starts each activity that was asked for, lets its work run and prints it. */
    private void startOpened() {
        Intent intent;
        // Drains every recorded start, including those made by screens built in this loop, since a
        // setup can start more.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  started " + intent + " " + intent.getExtras());
            // An intent without a component, such as an implicit one, is printed but starts
            // nothing.
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                // a screen that the manifest fixes to an orientation starts in it
                turn(RuntimeEnvironment.getApplication().getPackageManager()
                        .getActivityInfo(intent.getComponent(), 0).screenOrientation, null);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                Activity activity = controller.setup().get();
                controllers.put(activity, controller);
                started.add(activity);
                settle();
                // Printed after settle, so the texts include what the screen's queued work put on
                // it.
                print(activity);
            } catch (Throwable e) {
                failed(e);
            }
        }
    }

    /** Android's part: a screen that finished is paused, stopped and destroyed. */
    private void destroyFinished() {
        // A destroyed screen stays in started but is skipped here and by top() from then on.
        for (Activity activity : started) {
            if (activity.isFinishing() && !activity.isDestroyed()) {
                // Pause, stop, then destroy, in lifecycle order, through the controller kept for
                // that screen.
                controllers.get(activity).pause().stop().destroy();
                settle();
                System.out.println("  destroyed " + activity.getClass().getName());
            }
        }
    }

    /**
     * Android's part: the device turns to landscape while the top screen asks for it, else is held in portrait;
     * a screen that handles the change itself (the manifest's configChanges) is told of it.
     */
    private void turn(int asked, ActivityController<? extends Activity> controller) throws PackageManager.NameNotFoundException {
        // Only the four landscape values turn the device; any other value, unspecified included,
        // holds it in portrait.
        boolean landscape = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        Configuration now = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        // Nothing happens when the display already has that orientation, so calling this after
        // every line changes nothing most of the time.
        if (landscape == (now.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            return;
        }
        // The + prefix changes only the orientation qualifier and keeps the rest of
        // w400dp-h800dp-port-xhdpi.
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        if (controller != null) {
            Activity activity = controller.get();
            if ((activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).configChanges
                    & ActivityInfo.CONFIG_ORIENTATION) != 0) {
                // Only a screen that declares orientation in configChanges gets
                // configurationChange; others are neither recreated nor told.
                controller.configurationChange();
            }
            // the window manager lays the window out again in the turned display
            activity.getWindow().setAttributes(activity.getWindow().getAttributes());
            settle();
        }
    }

    /**
     * A PNG picture of the top screen and the windows shown over it (its dialogs and popups), each where the
     * window manager puts it, with the dim behind those that ask for it. Robolectric's Bitmap.compress writes
     * no pixels, so Java's image writer writes them.
     */
    private void shot(String file) throws IOException {
        View screen = top().getWindow().getDecorView();
        // Sized to the decor view, about 800 x 1600 px in portrait, as 400 x 800 dp at xhdpi's
        // factor of 2.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // Black first, so areas no view covers come out black, not transparent.
        canvas.drawColor(Color.BLACK);
        screen.draw(canvas);
        // the windows added over the screen: those of its token, of its views' and of theirs
        Set<Object> tokens = new HashSet<>();
        tokens.add(top().getWindow().getAttributes().token);
        tokens.add(screen.getWindowToken());
        tokens.remove(null);
        // WindowManagerGlobal's private lists of root views and their params, in the order the
        // windows were added, read by reflection.
        List<View> windows = field(WindowManagerGlobal.getInstance(), "mViews");
        List<WindowManager.LayoutParams> params = field(WindowManagerGlobal.getInstance(), "mParams");
        // Only windows added after the screen's decor are drawn, each over the ones before, as a
        // later window shows on top.
        for (int i = windows.indexOf(screen) + 1; i < windows.size(); i++) {
            View window = windows.get(i);
            WindowManager.LayoutParams attributes = params.get(i);
            // A window is drawn only if its token is the screen's or that of a window already
            // drawn, so a popup over this screen's dialog is drawn too; hidden windows are
            // skipped.
            if (!tokens.contains(attributes.token) || !window.isShown()) {
                continue;
            }
            tokens.add(window.getWindowToken());
            if ((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // A dim amount of 0.6 gives alpha round(153) = 153 of black over everything drawn
                // so far.
                canvas.drawColor(Color.argb(Math.round(attributes.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            // Gravity 0 is placed at top start, and x and y shift the window from that edge within
            // the whole picture.
            Gravity.apply(attributes.gravity == 0 ? Gravity.TOP | Gravity.START : attributes.gravity,
                    window.getWidth(), window.getHeight(), new Rect(0, 0, picture.getWidth(), picture.getHeight()),
                    attributes.x, attributes.y, frame);
            if ((attributes.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
                // pushed back inside the display, as the window manager does with a window that asks for no more
                Gravity.applyDisplay(attributes.gravity, new Rect(0, 0, picture.getWidth(), picture.getHeight()), frame);
            }
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        BufferedImage image = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        // getPixels gives ARGB ints and TYPE_INT_RGB drops alpha, which is opaque everywhere after
        // the black fill.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        image.setRGB(0, 0, picture.getWidth(), picture.getHeight(), pixels, 0, picture.getWidth());
        File out = new File(file);
        if (out.getParentFile() != null) {
            // Missing parent folders are created; a bare file name has no parent and is written in
            // the working directory.
            out.getParentFile().mkdirs();
        }
        ImageIO.write(image, "png", out);
        System.out.println("  shot " + out + " " + picture.getWidth() + "x" + picture.getHeight());
    }

    /**
     * The page that the web view of the showing dialog or top screen loaded, fetched as a device's web view
     * does (Robolectric's loads none): its address and its text.
     */
    private void page() throws IOException {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Searches the showing latest dialog, else the top screen.
        View root = latest != null && latest.isShowing() ? latest.getWindow().getDecorView() : top().getWindow().getDecorView();
        // Breadth-first over the view tree, the list growing as groups are visited; the first web
        // view found is used.
        List<View> views = new ArrayList<>(Arrays.asList(root));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof WebView) {
                String url = shadowOf((WebView) view).getLastLoadedUrl();
                // Fetches the last loaded address itself as UTF-8; a web view that loaded nothing
                // leaves url null, so new URL throws and the line prints as failed.
                String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
                // Script blocks and tags become spaces and runs of whitespace collapse to one, so
                // <p>Hi <b>you</b></p> prints as "Hi you".
                System.out.println("  page " + url + " shows " + page.replaceAll("(?s)<script.*?</script>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
                return;
            }
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                views.add(((ViewGroup) view).getChildAt(j));
            }
        }
        System.out.println("  no web view");
    }

    /**
     * Android's part: the device's document picker (ACTION_GET_CONTENT) that the top screen started
     * for a result hands back the file as a document address whose content the app reads.
     */
    private void pick(String file) {
        ShadowActivity.IntentForResult request = shadowOf(top()).getNextStartedActivityForResult();
        // Only an ACTION_GET_CONTENT started for a result counts; reading the request takes it
        // from the queue, so a second pick needs a new request.
        if (request == null || !Intent.ACTION_GET_CONTENT.equals(request.intent.getAction())) {
            throw new IllegalStateException("no picker open on " + top().getClass().getName());
        }
        File picked = new File(file).getAbsoluteFile();
        // The answer is a document address under the external storage documents authority, naming
        // the file in Download.
        Uri document = new Uri.Builder().scheme("content").authority("com.android.externalstorage.documents")
                .appendPath("document").appendPath("primary:Download/" + picked.getName()).build();
        // Each open of the address gets a new stream on the real file, so the app can read it more
        // than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(document, () -> {
            try {
                return new FileInputStream(picked);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // Delivers RESULT_OK with the address as data for the same request intent, reaching the
        // top screen's onActivityResult.
        shadowOf(top()).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(document));
    }

    /**
     * Reads a declared field of the owner's exact class, private ones included; a field of a
     * superclass is not found and ends in IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void failed(Throwable e) {
        // Unwraps InvocationTargetException from reflective calls so the app's own exception
        // prints, with its first stack frame when it has one.
        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        System.out.println("  failed " + cause + (cause.getStackTrace().length > 0 ? " at " + cause.getStackTrace()[0] : ""));
    }

    /**
     * One line per screen: class, finishing flag, requested orientation, shown texts and the
     * decor's direct children.
     */
    private static void print(Activity activity) {
        System.out.println("  activity " + activity.getClass().getName() + " finishing " + activity.isFinishing()
                + " orientation " + activity.getRequestedOrientation()
                + " shows " + texts(activity.getWindow().getDecorView())
                + " layers " + layers((ViewGroup) activity.getWindow().getDecorView()));
    }

    /** The view with that id name on the showing dialog, else on the top screen. */
    private View find(String name) {
        // a user waits a while for the view to show
        for (int i = 0; i < 40; i++) {
            // Up to 40 tries with a settle between, about 20 s at 500 ms of real waiting per
            // settle; the last try outside the loop lets its exception reach start's catch.
            try {
                return findShown(name);
            } catch (IllegalArgumentException e) {
                settle();
            }
        }
        return findShown(name);
    }

    private View findShown(String name) {
        // getIdentifier gives 0 for a name that is no id in this package, which switches to the
        // search by text below.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        Dialog latest = ShadowDialog.getLatestDialog();
        // Looks first on the showing latest dialog, then for the last-drawn match on the top
        // screen, then by findViewById.
        View view = latest != null && latest.isShowing() ? latest.findViewById(id) : null;
        view = view != null ? view : topmost(top().getWindow().getDecorView(), id);
        view = view != null ? view : top().findViewById(id);
        // When the name is no id, the text is looked for on the showing popup, then the dialog,
        // then the top screen; the first match is kept through the rest of the loop.
        if (id == 0) {
            // no id of that name: the view showing that text on the showing popup, dialog or top screen
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            for (View root : new View[]{popup != null && popup.isShowing() ? popup.getContentView() : null,
                    latest != null && latest.isShowing() ? latest.getWindow().getDecorView() : null, top().getWindow().getDecorView()}) {
                view = view != null || root == null ? view : withText(root, name);
            }
            // A text usually sits inside a row that takes the click, so the search climbs to the
            // first clickable ancestor.
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
        }
        // Not found or not shown throws IllegalArgumentException, which find catches to settle and
        // try again.
        if (view == null || !view.isShown()) {
            throw new IllegalArgumentException("no view " + name + " shown on " + top().getClass().getName());
        }
        return view;
    }

    /** The shown view with that id that is drawn last, over the others (a window's over the one behind). */
    private static View topmost(View view, int id) {
        // Depth-first over children in order with a later match replacing an earlier one, so the
        // last in drawing order wins, a matching child over its matching parent.
        View found = view.getId() == id && view.isShown() ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = topmost(((ViewGroup) view).getChildAt(i), id);
            found = child != null ? child : found;
        }
        return found;
    }

    private static View withText(View view, String text) {
        // Matches the whole text exactly, case included, and returns the first hit in depth-first
        // order; contentEquals also accepts styled text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Activity top() {
        // From the newest back, skipping finishing and destroyed screens; main is returned when
        // none is left, even if main is finishing.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing() && !started.get(i).isDestroyed()) {
                return started.get(i);
            }
        }
        return main;
    }

    /** The broadcasts, toasts and dialog that the line brought. */
    private void printToastAndDialog() {
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Prints broadcasts past the count already printed and leaves the count at the list's
        // size.
        for (; this.broadcasts < broadcasts.size(); this.broadcasts++) {
            Intent broadcast = broadcasts.get(this.broadcasts);
            System.out.println("  broadcast " + broadcast.getAction() + " " + broadcast.getExtras());
        }
        // Only the latest toast's text prints, even when a line showed several.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog prints only when it is not the one seen last and is showing; dialog is updated
        // either way.
        if (latest != null && latest != dialog && latest.isShowing()) {
            System.out.println("  dialog shows " + texts(latest.getWindow().getDecorView()));
        }
        dialog = latest;
    }

    /** Lets what a line started, on the main looper and on other threads, run, the clock moving as they do. */
    private static void settle() {
        // Twenty rounds of 25 ms on the main looper's clock plus 25 ms of real sleep, about 500 ms
        // each, so work on other threads gets time; the final idle runs what they posted.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the view shows: none that a later drawn opaque view covers, as a playing video covers its placeholder. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A shown text view with text adds it; a hidden or empty one adds nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A child covered by a later opaque sibling is skipped along with all its texts.
                if (!covered((ViewGroup) view, i)) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Whether a sibling drawn after the group's child i, shown with an opaque colour, covers all of it. */
    private static boolean covered(ViewGroup group, int i) {
        View child = group.getChildAt(i);
        for (int j = i + 1; j < group.getChildCount(); j++) {
            View over = group.getChildAt(j);
            // Needs a later shown sibling with a fully opaque ColorDrawable whose bounds hold the
            // child's; an image background or partial alpha never covers.
            if (over.isShown() && over.getBackground() instanceof ColorDrawable && over.getBackground().getAlpha() == 255
                    && over.getLeft() <= child.getLeft() && over.getTop() <= child.getTop()
                    && over.getRight() >= child.getRight() && over.getBottom() >= child.getBottom()) {
                return true;
            }
        }
        return false;
    }

    /** The window's top views: class, tag and colour where they have one. */
    private static List<String> layers(ViewGroup decor) {
        List<String> layers = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View layer = decor.getChildAt(i);
            String colour = layer.getBackground() instanceof ColorDrawable
                    ? String.format(" #%08X", ((ColorDrawable) layer.getBackground()).getColor()) : "";
            layers.add(layer.getClass().getSimpleName() + (layer.getTag() != null ? " " + layer.getTag() : "") + colour);
        }
        return layers;
    }

    private static String json(Object value) {
        try {
            // An Object[] becomes a list before Arguments.toJson; a value it cannot convert prints
            // as its string form.
            Object json = Arguments.toJson(value instanceof Object[] ? Arrays.asList((Object[]) value) : value);
            return String.valueOf(json);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }
}
