/*
 * Classifies one chat message string and keeps the result in the key, url and type fields, which
 * the getters read after parseMessage or getDataFromContent. The room's expressions, given at
 * construction, map keys to image URLs and decide whether a bracketed key counts as an emoji. Each
 * parse overwrites the previous result, so one instance holds only the last message parsed.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageModel;

import java.util.HashMap;
import java.util.List;

/**
 * 聊天消息内容的解析。
 * 表情---- [emoji:key] 或已登记的 [key]，带描述的表情 [emoji:name|url]；图片---- [img:url]；其余为文字。
 */
public class LPChatMessageParser {
    public static final int MESSAGE_TYPE_TEXT = 0;
    public static final int MESSAGE_TYPE_EMOJI = 1;
    public static final int MESSAGE_TYPE_EMOJI_WITH_NAME = 2;
    public static final int MESSAGE_TYPE_IMG = 3;

    private static final String EMOJI_PREFIX = "emoji:";
    private static final String IMAGE_PREFIX = "img:";

    /**
     * Emoji key to image URL, of the room's expressions.
     */
    private final HashMap<String, String> emojiUrls = new HashMap<>();
    private String key;
    private String url;
    /**
     * -1 until the first parse; parseMessage then always sets one of the four MESSAGE_TYPE values.
     */
    private int type = -1;

    public LPChatMessageParser(List<LPExpressionModel> expressions) {
        if (expressions != null) {
            for (LPExpressionModel model : expressions) {
                // A later expression with the same key replaces an earlier URL; with a null list
                // the map stays empty, so only [emoji:name|url] and [img:url] are recognised.
                emojiUrls.put(model.getKey(), model.getUrl());
            }
        }
    }

    public void parseMessage(String message) {
        key = null;
        url = null;
        type = MESSAGE_TYPE_TEXT;
        // Anything not wrapped in square brackets stays text; the minimum length of 2 keeps the
        // substring below valid, and "[]" yields an empty inner string.
        if (message == null || message.length() < 2 || !message.startsWith("[") || !message.endsWith("]")) {
            return;
        }
        String pureMessage = message.substring(1, message.length() - 1);
        if (pureMessage.startsWith(EMOJI_PREFIX)) {
            String emoji = pureMessage.substring(EMOJI_PREFIX.length());
            // Everything after the first bar is the URL and the name part is dropped, so
            // "[emoji:smile|u1]" gives type 2, url "u1" and key null.
            int bar = emoji.indexOf('|');
            if (bar >= 0) {
                type = MESSAGE_TYPE_EMOJI_WITH_NAME;
                url = emoji.substring(bar + 1);
            } else if (emojiUrls.containsKey(emoji)) {
                type = MESSAGE_TYPE_EMOJI;
                key = emoji;
                url = emojiUrls.get(emoji);
            }
        } else if (pureMessage.startsWith(IMAGE_PREFIX)) {
            type = MESSAGE_TYPE_IMG;
            url = pureMessage.substring(IMAGE_PREFIX.length());
        } else if (emojiUrls.containsKey(pureMessage)) {
            type = MESSAGE_TYPE_EMOJI;
            key = pureMessage;
            url = emojiUrls.get(pureMessage);
        }
    }

    /**
     * The data sent along with an emoji or image message; null for text and named emoji. An image
     * carries the size given.
     */
    public LPMessageModel.LPMessageDataModel getDataFromContent(String content, int width, int height) {
        // Parses first, so after this call the getters describe the same content.
        parseMessage(content);
        if (type == MESSAGE_TYPE_EMOJI) {
            LPMessageModel.LPMessageDataModel data = new LPMessageModel.LPMessageDataModel();
            data.type = "emoji";
            data.key = key;
            return data;
        }
        if (type == MESSAGE_TYPE_IMG) {
            LPMessageModel.LPMessageDataModel data = new LPMessageModel.LPMessageDataModel();
            data.type = "image";
            data.url = url;
            data.width = width;
            data.height = height;
            return data;
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
