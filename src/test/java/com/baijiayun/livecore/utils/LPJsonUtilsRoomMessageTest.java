/*
 * Parses room signals and web replies into the core models through LPJsonUtils and checks the
 * reverse direction. Numeric codes map to enums: some fall back to a default on unknown codes,
 * some read as null. Lenient numbers also parse, such as a string "3" for an int or 1 and 0 for
 * booleans. Writing a model back uses the server's numeric codes and leaves out local-only fields.
 * Array parsing either returns the whole list or null.
 */
package com.baijiayun.livecore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Room signals and web replies parsed by LPJsonUtils into the core models, and models written back
 * with the numeric codes the server uses.
 */
@RunWith(RobolectricTestRunner.class)
public class LPJsonUtilsRoomMessageTest {

    @Test
    public void userInSignalMapsCodesToEnums() {
        // audio_state is given as the string "0" while the other codes are numbers; both forms are
        // read.
        JsonObject signal = LPJsonUtils.toJsonObject("{\"message_type\":\"user_in\",\"class_id\":\"1001\","
                + "\"user\":{\"id\":\"7\",\"number\":\"n7\",\"type\":1,\"name\":\"T\",\"end_type\":4,"
                + "\"status\":1,\"group\":2,\"audio_state\":\"0\"}}");

        // Parses an already built JSON tree rather than text.
        LPResRoomUserInModel userIn = LPJsonUtils.parseJsonObject(signal, LPResRoomUserInModel.class);

        assertEquals("user_in", userIn.getMessageType());
        assertEquals("7", userIn.getUser().getUserId());
        // Codes traced: type 1 is Teacher, end_type 4 is Android, status 1 is Invisible and
        // audio_state "0" is Normal.
        assertEquals(LPConstants.LPUserType.Teacher, userIn.getUser().getType());
        assertEquals(LPConstants.LPEndType.Android, userIn.getUser().getEndType());
        assertEquals(LPConstants.LPUserState.Invisible, userIn.user.status);
        assertEquals(LPConstants.MediaState.Normal, userIn.user.audioState);
        assertEquals(2, userIn.getUser().getGroup());
    }

    @Test
    public void unknownCodesAndLenientNumbersAreTolerated() {
        // 9 and 77 are codes with no enum value of their own.
        LPUserModel user = LPJsonUtils.parseString("{\"id\":\"1\",\"type\":9,\"end_type\":77}", LPUserModel.class);
        // The user type adapter has no fallback, while end types fall back to PC_HTML.
        assertNull(user.type);
        assertEquals(LPConstants.LPEndType.PC_HTML, user.endType);

        // video_on and audio_on come as 1 and 0, keep_alive as a real boolean, and publish_index
        // as the string "3".
        LPMediaModel media = LPJsonUtils.parseString("{\"user\":{\"id\":\"5\"},\"video_on\":1,\"audio_on\":0,"
                + "\"keep_alive\":true,\"publish_index\":\"3\",\"media_source\":2}", LPMediaModel.class);
        assertTrue(media.isVideoOn());
        assertFalse(media.isAudioOn());
        assertTrue(media.isKeepAlive());
        assertEquals(3, media.publishIndex);
        assertEquals(LPConstants.MediaSourceType.MainScreenShare, media.getMediaSourceType());
        // The media id joins the user id and the media source code with an underscore: "5" and 2
        // give "5_2".
        assertEquals("5_2", media.getRealMediaId());
    }

    @Test
    public void partnerConfigReadsLinkTypesAndPacketLossLevels() {
        LPEnterRoomNative.LPPartnerConfig config = LPJsonUtils.parseString("{\"live_teacher_preferred_link_type\":1,"
                        + "\"packet_loss_rate\":[5,10,20,30,40]}",
                LPEnterRoomNative.LPPartnerConfig.class);
        // Link type code 1 reads as UDP; the five loss levels are read in the order sent.
        assertEquals(LPConstants.LPLinkType.UDP, config.liveTeacherPreferredLinkType);
        assertEquals(Arrays.asList(5, 10, 20, 30, 40), config.packetLossRate.packetLossRateLevel);

        // An empty string where the level array belongs gives five zero levels rather than null.
        LPEnterRoomNative.LPPartnerConfig noLevels = LPJsonUtils.parseString("{\"packet_loss_rate\":\"\"}",
                LPEnterRoomNative.LPPartnerConfig.class);
        assertEquals(Arrays.asList(0, 0, 0, 0, 0), noLevels.packetLossRate.packetLossRateLevel);
    }

    @Test
    public void userIsWrittenWithServerCodesAndWithoutLocalFields() {
        LPUserModel user = new LPUserModel("7");
        user.type = LPConstants.LPUserType.Assistant;
        user.endType = LPConstants.LPEndType.iOS;
        user.extraInfo = "local only";

        // Writing goes through the same utility, so the type adapters turn enums back into
        // numbers.
        JsonObject json = LPJsonUtils.toJsonObject(user);

        assertEquals("7", json.get("id").getAsString());
        // Assistant is written as 2 and iOS as 3.
        assertEquals(2, json.get("type").getAsInt());
        assertEquals(3, json.get("end_type").getAsInt());
        // The local field is written neither under its Java name nor under "ext_info".
        assertFalse(json.has("extraInfo"));
        assertFalse(json.has("ext_info"));
    }

    @Test
    public void arrayParsingFailsAsAWhole() {
        assertEquals(2, LPJsonUtils.parseJsonArray("[{\"id\":\"1\"},{\"id\":\"2\"}]", LPUserModel.class).size());
        // A top-level object where an array is expected gives null, not a one-element list.
        assertNull(LPJsonUtils.parseJsonArray("{\"id\":\"1\"}", LPUserModel.class));
    }
}
