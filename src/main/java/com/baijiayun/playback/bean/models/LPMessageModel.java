/*
 * Chat message record filled from JSON or through the constructors and setters. parse then
 * classifies the raw content as text, emoji, image or named emoji, and an attached data object can
 * override that result. The getters expose these fields through IMessageModel. Two dates are kept:
 * the deprecated one from the "time" key and a newer one from the "timestamp" key.
 */
package com.baijiayun.playback.bean.models;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.util.LPChatMessageParser;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LPMessageModel extends LPDataModel implements IMessageModel {

    @SerializedName("id")
    public String id;
    @SerializedName("content")
    public String content;
    /**
     * getTime returns this deprecated date and getTimestamp returns newTime; the two are filled
     * separately and neither falls back to the other.
     */
    @SerializedName("time")
    @Deprecated
    public Date timestamp;
    @SerializedName("timestamp")
    public Date newTime;
    @SerializedName("from")
    public LPMessageUserModel from;
    @SerializedName("to_user")
    public LPMessageUserModel toUser;
    public String fromUserId;
    @SerializedName("message_type")
    public String messageType;
    public String channel;
    public PBConstants.MessageType type;
    public String key;
    public String url;
    /**
     * Defaults to fully opaque (1.0) when nothing sets it.
     */
    public double alpha = 1.0f;
    public String to;
    public LPMessageDataModel data;

    public LPMessageModel() {
    }

    /**
     * Sets the deprecated timestamp, not newTime, so for a message built here getTime returns the
     * date and getTimestamp returns null.
     */
    public LPMessageModel(String id, String content, String fromUserId, Date timestamp) {
        this.id = id;
        this.content = content;
        this.fromUserId = fromUserId;
        this.timestamp = timestamp;
    }

    public LPMessageModel(String id) {
        this.id = id;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getContent() {
        return content;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Reads the size from the attached data; with no data both height and width report 0.
     */
    @Override
    public int getImageHeight() {
        if (data != null) {
            return data.height;
        }
        return 0;
    }

    @Override
    public int getImageWidth() {
        if (data != null) {
            return data.width;
        }
        return 0;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public PBConstants.MessageType getMessageType() {
        return type;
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
    public String getTo() {
        return to;
    }

    @Override
    public IUserModel getToUser() {
        return toUser;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * A message is private only when to is set and is not "-1"; null or "-1" means a public
     * message.
     */
    @Override
    public boolean isPrivateChat() {
        return to != null && !"-1".equals(to);
    }

    /**
     * Works in two stages: the parser decides type, key and url from content, then data.type of
     * "emoji" or "image" can override the type. For example, content parsed as Text with data.type
     * "image" ends as Image with url taken from data.
     */
    public void parse(LPChatMessageParser parser) {
        parser.parseMessage(content);

        switch (parser.getType()) {
            case LPChatMessageParser.MESSAGE_TYPE_TEXT:
                type = PBConstants.MessageType.Text;
                break;
            case LPChatMessageParser.MESSAGE_TYPE_EMOJI:
                type = PBConstants.MessageType.Emoji;
                key = parser.getKey();
                url = parser.getUrl();
                break;
            case LPChatMessageParser.MESSAGE_TYPE_IMG:
                type = PBConstants.MessageType.Image;
                url = parser.getUrl();
                break;
            case LPChatMessageParser.MESSAGE_TYPE_EMOJI_WITH_NAME:
                type = PBConstants.MessageType.EmojiWithName;
                key = parser.getKey();
                url = parser.getUrl();
                break;
            // Unknown parser types fall back to Text, so type is never left null after parse.
            default:
                type = PBConstants.MessageType.Text;
        }

        // Without data, the parser result stands unchanged.
        if (data == null) {
            return;
        }
        if ("emoji".equals(data.type)) {
            type = PBConstants.MessageType.Emoji;
        } else if ("image".equals(data.type)) {
            type = PBConstants.MessageType.Image;
        } else {
            // Any other data.type keeps the parser's type, key and url.
            return;
        }
        // A non-empty url from the parser wins over data.url, but key is always replaced by
        // data.key, even when that is null.
        url = TextUtils.isEmpty(url) ? data.url : url;
        key = data.key;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(LPMessageUserModel from) {
        this.from = from;
    }

    @Override
    public LPMessageUserModel getFrom() {
        return from;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets only the messageType string; the enum read by getMessageType is set by parse.
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Despite its name, this sets newTime, which getTimestamp reads, not the deprecated timestamp
     * field.
     */
    public void setTimestamp(Date newTime) {
        this.newTime = newTime;
    }
}
