package com.dranevia.module.delegate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDelegateTest {

    private Activity activity;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private void share(HashMap<String, Object> params) {
        new ShareDelegate().share(params, args -> results.add(args[0]), activity);
    }

    private static HashMap<String, Object> imageShare(String base64) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("scene", 0.0);
        params.put("shareType", 1.0);
        params.put("image", base64);
        return params;
    }

    @Test
    public void aBase64ImageIsDecodedAndHandedToWeChat() throws Exception {
        installWeChat();
        Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);

        share(imageShare(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)));

        assertArrayEquals(new Object[]{ShareDelegate.SUCCESS}, results.toArray());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The image goes out through the app's file provider, from its cache folder.
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dranevia.fileprovider", stream.getAuthority());
        byte[] bytes = Files.readAllBytes(new File(activity.getCacheDir(), stream.getPath()).toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(3, shared.getWidth());
        assertEquals(2, shared.getHeight());
        assertEquals(Color.RED, shared.getPixel(1, 1));
    }

    @Test
    public void textThatIsNotAnImageSharesNothing() {
        installWeChat();

        share(imageShare(Base64.encodeToString("not an image".getBytes(), Base64.DEFAULT)));

        assertArrayEquals(new Object[]{ShareDelegate.ERROR}, results.toArray());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWebPageCannotBeSharedWithoutTheApp() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("scene", 1);
        params.put("shareType", 0);
        params.put("url", "https://example.org/course/1");
        params.put("title", "Course");
        params.put("desc", "A course");

        share(params);

        assertArrayEquals(new Object[]{ShareDelegate.ERROR}, results.toArray());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
