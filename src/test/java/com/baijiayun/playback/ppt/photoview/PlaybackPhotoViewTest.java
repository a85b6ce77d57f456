/*
 * Checks the image matrix that a PhotoView's attacher builds for a 100x50 drawable in a 200x200
 * view under two scale types. The matrix's scale and translation are read back after each change.
 */
package com.baijiayun.playback.ppt.photoview;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A 100x50 picture in a 200x200 playback photo view is placed as the chosen scale type places it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPhotoViewTest {

    @Test
    public void thePictureIsCroppedOrPutAtTheEndAsTheScaleTypeSays() {
        PhotoView view = new PhotoView(RuntimeEnvironment.getApplication());
        ShapeDrawable picture = new ShapeDrawable();
        picture.setIntrinsicWidth(100);
        picture.setIntrinsicHeight(50);
        view.setImageDrawable(picture);
        // Gives the view its 200x200 size, which the scale types measure against.
        view.layout(0, 0, 200, 200);
        float[] values = new float[9];

        view.getAttacher().setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.getImageMatrix().getValues(values);
        // Crop takes the larger ratio, max(200/100, 200/50) = 4, so the picture becomes 400x200.
        // Centring it moves it (200-400)/2 = -100 along x.
        assertEquals(4f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(-100f, values[Matrix.MTRANS_X], 0.001f);

        view.getAttacher().setScaleType(ImageView.ScaleType.FIT_END);
        view.getImageMatrix().getValues(values);
        // Fit takes the smaller ratio, 2, so the picture becomes 200x100. The end aligns its
        // bottom edge, shifting it 200-100 = 100 along y.
        assertEquals(2f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(100f, values[Matrix.MTRANS_Y], 0.001f);
    }
}
