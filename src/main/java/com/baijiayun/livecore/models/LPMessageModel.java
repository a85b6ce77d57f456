/*
 * Chat message read from JSON and exposed through IMessageModel, with sender, recipient, optional
 * attachment data and a quoted message. parse should run after deserialisation: it derives type,
 * key and url from the content text and the data block, overwriting any earlier values.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPChatMessageParser;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * 聊天消息
 */
public class LPMessageModel extends LPDataModel implements IMessageModel {

    @SerializedName("id")
    public String id;
    @SerializedName("content")
    public String content;
    /**
     * The time key maps to timestamp and the timestamp key to newTime; getTime and getTimestamp
     * return them in that crossed order.
     */
    @SerializedName("time")
    public Date timestamp;
    @SerializedName("timestamp")
    public Date newTime;
    @SerializedName("from")
    public LPUserModel from;
    /**
     * 私聊对象的 id，"-1" 或空为公开消息
     */
    @SerializedName("to")
    public String to;
    @SerializedName("data")
    public LPMessageDataModel data;
    @SerializedName("reference")
    public LPMessageReferenceModel reference;
    public LPConstants.MessageType type;
    public String key;
    public String url;
    /**
     * 当前显示的译文语言
     */
    public transient String translateLanguage;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Date getTime() {
        return timestamp;
    }

    @Override
    public Date getTimestamp() {
        return newTime;
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }

    @Override
    public boolean isPrivateChat() {
        // Both null and "-1" make this false.
        return to != null && !"-1".equals(to);
    }

    @Override
    public LPMessageReferenceModel getReference() {
        return reference;
    }

    /**
     * 按内容解析出消息类型、表情 key 与图片地址，data 里的类型优先
     */
    public void parse(LPChatMessageParser parser) {
        // The parser is stateful: its type, key and url getters describe the last parseMessage
        // call, so they are read right after it.
        parser.parseMessage(content);
        switch (parser.getType()) {
            case LPChatMessageParser.MESSAGE_TYPE_EMOJI:
                type = LPConstants.MessageType.Emoji;
                key = parser.getKey();
                url = parser.getUrl();
                break;
            case LPChatMessageParser.MESSAGE_TYPE_EMOJI_WITH_NAME:
                type = LPConstants.MessageType.EmojiWithName;
                key = parser.getKey();
                url = parser.getUrl();
                break;
            case LPChatMessageParser.MESSAGE_TYPE_IMG:
                type = LPConstants.MessageType.Image;
                url = parser.getUrl();
                break;
            default:
                // Any unrecognised parser type, plain text included, becomes Text and leaves key
                // and url untouched.
                type = LPConstants.MessageType.Text;
        }
        // Without a data block, the result of content parsing is final.
        if (data == null) {
            return;
        }
        if ("emoji".equals(data.type)) {
            type = LPConstants.MessageType.Emoji;
        } else if ("image".equals(data.type)) {
            type = LPConstants.MessageType.Image;
        } else {
            // Data of any other type does not override the content-based result.
            return;
        }
        // A url found in the content is kept, and data.url only fills a gap, while key is always
        // replaced by data.key, even for images; e.g. text content with data of type image and a
        // url becomes an Image with that url.
        url = TextUtils.isEmpty(url) ? data.url : url;
        key = data.key;
    }

    /**
     * 表情或图片消息附带的数据
     */
    public static class LPMessageDataModel extends LPDataModel {
        /**
         * Compared against "emoji" and "image" in parse; any other value is ignored there.
         */
        @SerializedName("type")
        public String type;
        @SerializedName("key")
        public String key;
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }

    /**
     * 被引用的消息
     */
    public static class LPMessageReferenceModel extends LPDataModel {
        @SerializedName("content")
        public String content;
    }
}
