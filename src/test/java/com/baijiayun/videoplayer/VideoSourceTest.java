/*
 * Parses one VIDEO_JSON into a VideoItem and runs it through VideoDataSourceHelper, which picks
 * the definition, the URL and the CDN for online play, optionally guided by
 * setPreferredDefinitions. The helper must get the preferences, then the item, then
 * makeOnlineVideoItem, before its getters are read, as helperFor does. The last test writes an ev2
 * file itself, a plain body followed by a 112-byte key encrypted with AES, and checks that
 * PlayerDataLoader.readEv2FileData recovers the key and the file length.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Where a video plays from: the definition chosen from what the server offers, the CDN fallback,
 * and the key read from the tail of an encrypted (.ev2) file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The server lists low and 720p as definitions, has play info for low, 720p and superHD,
     * defaults to superHD and carries an audio_url; 720p has two CDNs, c1 then c2.
     */
    private static final String VIDEO_JSON = "{\"video_id\":42,\"duration\":600,\"vod_default_definition\":\"superHD\","
            + "\"audio_url\":\"http://cdn/a.mp3\",\"video_info\":{\"title\":\"第一课\",\"partner_id\":7},"
            + "\"definition\":[{\"type\":\"low\"},{\"type\":\"720p\"}],"
            + "\"play_info\":{\"low\":{\"size\":100,\"cdn_list\":[{\"cdn\":\"c1\",\"url\":\"http://c1/low.mp4\"}]},"
            + "\"720p\":{\"size\":700,\"cdn_list\":[{\"cdn\":\"c1\",\"url\":\"http://c1/720.mp4\"},{\"cdn\":\"c2\",\"url\":\"http://c2/720.mp4\"}]},"
            + "\"superHD\":{\"size\":500,\"cdn_list\":[{\"cdn\":\"c1\",\"url\":\"http://c1/shd.mp4\"}]}}}";

    /**
     * With no preferences given, setPreferredDefinitions is not called and the helper keeps its
     * own.
     */
    private static VideoDataSourceHelper helperFor(VideoDefinition... preferred) {
        VideoDataSourceHelper helper = new VideoDataSourceHelper();
        if (preferred.length > 0) {
            helper.setPreferredDefinitions(Arrays.asList(preferred));
        }
        helper.setVideoItem(PBJsonUtils.parseString(VIDEO_JSON, VideoItem.class));
        helper.makeOnlineVideoItem();
        return helper;
    }

    @Test
    public void picksTheFirstPreferredDefinitionTheServerOffersAndFallsBackAcrossCdns() {
        VideoDataSourceHelper helper = helperFor(VideoDefinition._1080P, VideoDefinition._720P, VideoDefinition.SD);
        // 1080P is not offered, so 720P, next in the preference list, is chosen ahead of SD.
        assertEquals(VideoDefinition._720P, helper.getSelectedDefinition());
        assertEquals("http://c1/720.mp4", helper.getVideoUri());
        // low comes back as SD, and Audio is added after the server's two definitions.
        assertEquals(Arrays.asList(VideoDefinition.SD, VideoDefinition._720P, VideoDefinition.Audio),
                helper.getRuntimeVideoInfo().getSupportedDefinitionList());
        assertEquals("第一课", helper.getRuntimeVideoInfo().getVideoTitle());

        // The first switch moves from c1 to c2 and returns true; the second finds no CDN after c2
        // and returns false.
        assertTrue(helper.switchCDN());
        assertEquals("http://c2/720.mp4", helper.getVideoUri());
        assertEquals("c2", helper.getVideoCDN());
        assertFalse(helper.switchCDN());

        // Another definition starts again at its first CDN; audio is offered because an audio url exists.
        helper.changeSelectedDefinition(VideoDefinition.Audio);
        assertEquals("http://cdn/a.mp3", helper.getVideoUri());
    }

    @Test
    public void withoutAMatchingPreferenceTheServerDefaultIsUsed() {
        // 1080P matches nothing offered, so the server default superHD is used, which shows as
        // SHD; with no preference at all its URL is the superHD one.
        assertEquals(VideoDefinition.SHD, helperFor(VideoDefinition._1080P).getSelectedDefinition());
        assertEquals("http://c1/shd.mp4", helperFor().getVideoUri());
    }

    @Test
    public void readsTheXorKeyFromTheEncryptedTailOfAnEv2File() throws Exception {
        // Each byte is i * 7 + 3, so a wrong offset or order in the tail shows in the comparison.
        byte[] key = new byte[112];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (i * 7 + 3);
        }
        byte[] body = new byte[1000];
        Arrays.fill(body, (byte) 0x5A);
        // 1000 bytes of body plus the 112-byte tail, 1112 in all.
        long fileSize = body.length + 112;
        // The AES key is the MD5 of the body length as decimal text, "1000", passed through
        // VideoPlayerUtils.reverse; the loader must derive the same key from the file length minus
        // 112.
        byte[] secret = MessageDigest.getInstance("MD5").digest(String.valueOf(fileSize - 112).getBytes(StandardCharsets.UTF_8));
        VideoPlayerUtils.reverse(secret);
        // ECB without padding fits because 112 is a multiple of the 16-byte AES block, seven
        // blocks.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"));
        File file = folder.newFile("lesson.ev2");
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(body);
            output.write(cipher.doFinal(key));
        }

        PBEv2FileData data = new PlayerDataLoader().readEv2FileData(file.getAbsolutePath());

        assertEquals(fileSize, data.fileLength);
        // xorSource holds one char per key byte; ISO-8859-1 maps each byte value 0 to 255 to the
        // char of the same value.
        assertArrayEquals(new String(key, StandardCharsets.ISO_8859_1).toCharArray(), data.xorSource);
        // A file too short for the tail gives no key.
        File broken = folder.newFile("broken.ev2");
        // An empty file cannot hold the 112-byte tail, and the loader answers null rather than
        // throwing.
        assertNull(new PlayerDataLoader().readEv2FileData(broken.getAbsolutePath()));
    }
}
