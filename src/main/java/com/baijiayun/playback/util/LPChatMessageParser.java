/*
 * Sorts a chat message string into plain text, a table emoji, a named emoji or an image, using
 * bracketed forms like [emoji:key], [emoji:name|url] and [img:url]. The emoji table maps keys to
 * URLs, and after setExpressions it also maps names and English names. A lookup in that table
 * decides between emoji and text. Results live in the parser's fields, so parseMessage resets them
 * before each analysis and getDataFromContent reads them right after. The static parse starts with
 * an empty table, so there [emoji:key] always comes out as text.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.LPMessageDataModel;

import java.util.HashMap;
import java.util.List;

/**
 * IChat消息的解析
 */
public class LPChatMessageParser {

    private String message;
    private String url;
    private String key;
    private String name;
    /**
     * -1 means nothing has been analyzed yet; every branch of analyzeMessage replaces it with one
     * of the four constants.
     */
    private int type = -1;
    public final static int MESSAGE_TYPE_TEXT = 0;
    public final static int MESSAGE_TYPE_EMOJI = 1;
    public final static int MESSAGE_TYPE_EMOJI_WITH_NAME = 2;
    public final static int MESSAGE_TYPE_IMG = 3;

    /**
     * The list constructor adds only model keys, while setExpressions adds key, name and nameEn
     * entries that all point to the same URL.
     */
    private HashMap<String, String> hmEmojiServer = new HashMap<>();

    public LPChatMessageParser() {
    }

    /**
     * 表情或者图片信息的统一格式<br>
     * 表情---- [emoji:keyValue] ,例如 [emoji:dy_aixin]<br>
     * 图片---- [img:url]<br>
     *
     * @param list 表情列表，可null
     */
    public LPChatMessageParser(List<LPExpressionModel> list) {
        if (list != null) {
            for (LPExpressionModel model : list) {
                hmEmojiServer.put(model.key, model.getUrl());
            }
        }
    }

    /**
     * 解析单条消息内容
     *
     * @param imageUrl 消息内容
     */
    public static LPChatMessageParser parse(String imageUrl) {
        return new LPChatMessageParser(imageUrl);
    }

    /**
     * Builds the same [img:url] form as toImageMessage, so the result parses back as
     * MESSAGE_TYPE_IMG.
     */
    public static String toEmojiAvecName(String keyName, String emoUrl) {
        return toImageMessage(emoUrl);
    }

    public static String toImageMessage(String imageUrl) {
        return "[img:" + imageUrl + "]";
    }

    /**
     * Text and named emojis give null. An emoji carries its key, and an image carries its url plus
     * the given size: [img:a.png] with 100 and 50 gives type image, url a.png, width 100, height
     * 50.
     */
    public LPMessageDataModel getDataFromContent(String content, int width, int height) {
        parseMessage(content);
        if ((type == MESSAGE_TYPE_TEXT) || (type == MESSAGE_TYPE_EMOJI_WITH_NAME)) {
            return null;
        }
        LPMessageDataModel messageDataModel = new LPMessageDataModel();
        if (type == MESSAGE_TYPE_EMOJI) {
            messageDataModel.type = "emoji";
            messageDataModel.key = key;
        } else if (type == MESSAGE_TYPE_IMG) {
            messageDataModel.type = "image";
            messageDataModel.url = url;
            messageDataModel.height = height;
            messageDataModel.width = width;
        }

        return messageDataModel;
    }

    public HashMap<String, String> getHmEmojiServer() {
        return hmEmojiServer;
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 单一模式下解析content
     *
     * @param message [emoji:]
     */
    private LPChatMessageParser(String message) {
        this.message = message;
        analyzeMessage(message);
    }

    /**
     * The reset matters because analyzeMessage sets only the fields its branch needs, so without
     * it an image url from an earlier call would survive into a later text message.
     */
    public void parseMessage(String message) {
        this.message = message;
        this.name = null;
        this.url = null;
        this.key = null;
        this.type = -1;
        analyzeMessage(message);
    }

    /**
     * 聊天解析
     *
     * @param message 内容
     */
    private void analyzeMessage(String message) {
        // Only a string that both starts with [ and ends with ] is examined further, and anything
        // else is text; message must not be null.
        if (message.startsWith("[") && message.endsWith("]")) {
            String pureMessage = message.substring(1, message.length() - 1);
            //高级表情解析
            if (pureMessage.startsWith("emoji:")) {
                //带描述的
                if (pureMessage.contains("|")) {
                    type = MESSAGE_TYPE_EMOJI_WITH_NAME;
                    // For [emoji:smile|u.png] the inner text is emoji:smile|u.png. name is the
                    // text after the 6-character emoji: prefix up to the first |, which gives
                    // smile, and url is everything after that |, which gives u.png.
                    name = pureMessage.substring(6, pureMessage.indexOf("|"));
                    url = pureMessage.substring(pureMessage.indexOf("|") + 1);
                } else { //不带描述
                    // An unknown key falls back to text, but key stays set to it.
                    key = pureMessage.substring(6);
                    if (hmEmojiServer.containsKey(key)) {
                        type = MESSAGE_TYPE_EMOJI;
                        url = hmEmojiServer.get(key);
                    } else {
                        type = MESSAGE_TYPE_TEXT;
                    }
                }
            } else if (pureMessage.startsWith("img:")) { //图片解析
                type = MESSAGE_TYPE_IMG;
                url = pureMessage.substring(4);
            } else if (hmEmojiServer.containsKey(pureMessage)) {
                type = MESSAGE_TYPE_EMOJI;
                key = pureMessage;
                url = hmEmojiServer.get(pureMessage);
            } else {
                type = MESSAGE_TYPE_TEXT;
            }
        } else {
            type = MESSAGE_TYPE_TEXT;
        }
    }

    /**
     * 设置/刷新解析表情数据
     *
     * @param list 表情数据
     */
    public void setExpressions(List<LPExpressionModel> list) {
        // Later entries overwrite earlier ones with the same string, and a null list changes
        // nothing.
        if (list != null) {
            for (LPExpressionModel model : list) {
                hmEmojiServer.put(model.key, model.getUrl());
                hmEmojiServer.put(model.name, model.getUrl());
                hmEmojiServer.put(model.nameEn, model.getUrl());
            }
        }
    }

    /**
     * Prints the four parse fields produced for a sample image message.
     */
    public static void main(String[] args) {
        LPChatMessageParser parser = parse("[img:http://sdfsdfsfdsfdsfdsf/sdfsdfs.dsf]");
        System.out.println("name" + parser.getName());
        System.out.println("key" + parser.getKey());
        System.out.println("type" + parser.getType());
        System.out.println("url" + parser.getUrl());
    }

}
