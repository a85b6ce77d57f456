/*
 * Checks DownloadHelper and TextHelper rules directly, without the bridge: show-type codes to
 * DownloadType arrays, fileType names to folder titles, type values to icons, and the expiry rule
 * read from an item's JSON extraInfo. Test items are plain DownloadItem objects whose extraInfo is
 * written by the same Gson instance the helpers use, so the format on both sides matches.
 * TextHelper.handleTag is checked on a real TextView for the classroom prefix and its colour span.
 */
package com.dranevia.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dranevia.R;
import com.dranevia.bean.DownloadExtraInfoBean;
import com.dranevia.download.helper.DownloadHelper;
import com.dranevia.download.helper.TextHelper;
import com.dranevia.helper.GsonHelper;
import com.nj.baijiayun.downloader.DownloadManager.DownloadType;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    /**
     * Builds an item with only a name and extraInfo set; passing null gives an item with no extra
     * data at all.
     */
    private static DownloadItem item(String fileName, String extraInfo) {
        DownloadItem item = new DownloadItem();
        item.setFileName(fileName);
        item.setExtraInfo(extraInfo);
        return item;
    }

    /**
     * Serializes a bean whose only set field is validEndTime, in epoch seconds; 0 is treated as
     * having no end.
     */
    private static String extraWithEndTime(int validEndTime) {
        DownloadExtraInfoBean bean = new DownloadExtraInfoBean();
        bean.setValidEndTime(validEndTime);
        return GsonHelper.getGsonInstance().toJson(bean);
    }

    @Test
    public void showTypesFolderNamesAndIconsFollowTheirCodes() {
        // Show type 1 maps to four types in this order and 2 to the library alone, while an
        // unknown code such as 3 gives null rather than an empty array.
        assertArrayEquals(new DownloadType[]{DownloadType.TYPE_PLAY_BACK, DownloadType.TYPE_VIDEO,
                DownloadType.TYPE_VIDEO_AUDIO, DownloadType.TYPE_CUSTOM}, DownloadHelper.getDownloadTypeByShowType(1));
        assertArrayEquals(new DownloadType[]{DownloadType.TYPE_LIBRARY}, DownloadHelper.getDownloadTypeByShowType(2));
        assertNull(DownloadHelper.getDownloadTypeByShowType(3));

        assertEquals("班级课件下载", DownloadHelper.convertClassificationFolderName("BJYClassWareFile"));
        assertEquals("课时包排课下载", DownloadHelper.convertClassificationFolderName("BJYCoursePackageFile"));
        // An unknown fileType gives an empty title, not null.
        assertEquals("", DownloadHelper.convertClassificationFolderName("other"));

        assertEquals(R.drawable.download_type_video, DownloadHelper.getTypeImg(DownloadType.TYPE_VIDEO.value()));
        assertEquals(R.drawable.download_type_audio, DownloadHelper.getTypeImg(DownloadType.TYPE_VIDEO_AUDIO.value()));
        assertEquals(R.drawable.download_type_file, DownloadHelper.getTypeImg(DownloadType.TYPE_CUSTOM.value()));
        // A type without an icon gives 0, which is never a valid resource id.
        assertEquals(0, DownloadHelper.getTypeImg(3));
    }

    @Test
    public void validityComparesTheEndTimeWithTheServerClock() {
        // Seconds, to match validEndTime; the one-hour offsets keep the valid and expired cases
        // well clear of the moment of the check.
        long now = System.currentTimeMillis() / 1000;
        // Missing extraInfo and an end time of 0 both count as valid.
        assertTrue(DownloadHelper.isValid(item("a", null)));
        assertTrue(DownloadHelper.isValid(item("a", extraWithEndTime(0))));
        assertTrue(DownloadHelper.isValid(item("a", extraWithEndTime((int) now + 3600))));
        assertFalse(DownloadHelper.isValid(item("a", extraWithEndTime((int) now - 3600))));

        // For lists, an empty list is valid, and order matters: a valid item followed by an
        // expired one gives false, while an expired item followed by a valid one gives true.
        assertTrue(DownloadHelper.isValid(Collections.<DownloadItem>emptyList()));
        assertFalse(DownloadHelper.isValid(Arrays.asList(item("a", extraWithEndTime(0)), item("b", extraWithEndTime((int) now - 10)))));
        assertTrue(DownloadHelper.isValid(Arrays.asList(item("a", extraWithEndTime((int) now - 10)), item("b", extraWithEndTime(0)))));

        // Without extraInfo a default bean still comes back, so callers read 0 rather than hitting
        // null.
        assertEquals(0, DownloadHelper.getDownloadExtraInfo(item("a", null)).getValidEndTime());
        assertEquals(42, DownloadHelper.getDownloadExtraInfo(item("a", extraWithEndTime(42))).getValidEndTime());
    }

    @Test
    public void fileNamesCarryTheColouredClassroomTagOfDoubleTeacherCourses() {
        TextView textView = new TextView(RuntimeEnvironment.getApplication());

        // Without extraInfo the name is shown unchanged.
        TextHelper.handleTag(textView, item("第一课", null));
        assertEquals("第一课", textView.getText().toString());

        // Bean (4, true) prefixes the five-character tag "[小教室]", and one span over characters 0
        // to 5 colours exactly that tag in common_main_color.
        TextHelper.handleTag(textView, item("第一课", GsonHelper.getGsonInstance().toJson(new DownloadExtraInfoBean(4, true))));
        assertEquals("[小教室]第一课", textView.getText().toString());
        Spanned spanned = (Spanned) textView.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, spanned.getSpanStart(spans[0]));
        assertEquals(5, spanned.getSpanEnd(spans[0]));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.common_main_color), spans[0].getForegroundColor());

        // (4, false) gives the other tag, while a first value of 2 gives none even with true, so
        // the tag depends on both fields.
        TextHelper.handleTag(textView, item("第二课", GsonHelper.getGsonInstance().toJson(new DownloadExtraInfoBean(4, false))));
        assertEquals("[大教室]第二课", textView.getText().toString());

        TextHelper.handleTag(textView, item("第三课", GsonHelper.getGsonInstance().toJson(new DownloadExtraInfoBean(2, true))));
        assertEquals("第三课", textView.getText().toString());
    }
}
