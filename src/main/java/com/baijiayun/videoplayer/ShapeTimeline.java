/*
 * Collects shape messages (add, append, delete, update), each tied to a document id and page, into
 * the time-ordered list shapes. It also serves time slices of that list filtered to one page.
 * doSelector parses each JSON message through createShape or inline code. On low-memory devices it
 * buffers appends per shape id in pendingAppends. slice locates index ranges through
 * ListRangeUtils and keeps an incremental read cursor, selectedCount. sliceFilteredAndPrune
 * re-reads from the start of the range and then collapses page clears, targeted deletions and
 * appends superseded by a later add.
 */
package com.baijiayun.videoplayer;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ShapeTimeline extends BaseSignalSelector {
    public List<MediaMessage> shapes = new ArrayList<>();

    //低端设备改为按Append打点同步
    public boolean lowMemory;
    public List<MediaMessage> pendingAppends = new ArrayList<>();
    public String lastShapeId;

    public ShapeTimeline() {
        // Low memory means API level 21 or lower, or a maximum heap of at most 192 MB: a 128 MB
        // heap qualifies.
        lowMemory = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP || (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024)) <= 192;
    }

    /**
     * Handles the first delete that names shape ids in a comma-separated list. It removes that
     * delete and every earlier message whose id is listed, then recurses on the result until no
     * such delete remains. For [add a, add b, del "a,b", add a] it returns [add a]. Deletes with
     * an empty id are left for the clear handling in the prune step.
     */
    public final List<MediaMessage> removeDeletedShapes(List<MediaMessage> originList) {
        for (int i = 0; i < originList.size(); i++) {
            MediaMessage deleteMsg = originList.get(i);
            if ("shape_del".equals(deleteMsg.getType())
                    && deleteMsg.getMediaUrl() != null
                    && !deleteMsg.getMediaUrl().equals("")) {
                List<String> deleted = Arrays.asList(deleteMsg.getMediaUrl().split(","));
                List<MediaMessage> returnValue = new ArrayList<>(originList);
                returnValue.remove(deleteMsg);
                int j = 0;
                while (j < i) {
                    MediaMessage currentShapeMsg = originList.get(j);
                    if (deleted.contains(currentShapeMsg.getMediaUrl())) {
                        returnValue.remove(currentShapeMsg);
                    }
                    j++;
                }
                return removeDeletedShapes(returnValue);
            }
        }
        return originList;
    }

    /**
     * For each add, drops the appends with the same clip id that lie after the previous add and
     * before this one. [append#5, append#5, add#5] becomes [add#5]. Appends after the last add are
     * kept.
     */
    public final List<MediaMessage> removeDuplicateAppends(List<MediaMessage> originList) {
        List<MediaMessage> returnValue = new ArrayList<>(originList);
        int preAddMsgIndex = -1;
        for (int i = 0; i < originList.size(); i++) {
            if ("shape_add".equals(originList.get(i).getType())) {
                for (int j = preAddMsgIndex + 1; j < i; j++) {
                    if ("shape_append".equals(originList.get(j).getType())
                            && originList.get(i).getClipId().equals(originList.get(j).getClipId())) {
                        returnValue.remove(originList.get(j));
                    }
                }
                preAddMsgIndex = i;
            }
        }
        return returnValue;
    }

    public List<? extends BroadcastMessage> sliceFiltered(String docId, int page, int ptStart, int ptEnd) {
        // An incremental slice that advances the cursor. Messages from other documents or pages
        // are removed from the returned copy, not from shapes.
        List<? extends BroadcastMessage> messageList = slice(ptStart, ptEnd, false);
        Iterator<? extends BroadcastMessage> iterator = messageList.iterator();
        while (iterator.hasNext()) {
            MediaMessage mediaMessage = (MediaMessage) iterator.next();
            if (!mediaMessage.getSourceId().equals(docId) || mediaMessage.getIndex() != page) {
                iterator.remove();
            }
        }
        return messageList;
    }

    public List<? extends BroadcastMessage> sliceFilteredAndPrune(String docId, int page, int ptStart, int ptEnd) {
        // A full slice that resets the cursor, so the next incremental read starts again from the
        // list's beginning.
        List<? extends BroadcastMessage> messageList = slice(ptStart, ptEnd, true);
        Iterator<? extends BroadcastMessage> iterator = messageList.iterator();
        while (iterator.hasNext()) {
            MediaMessage mediaMessage = (MediaMessage) iterator.next();
            if (!mediaMessage.getSourceId().equals(docId) || mediaMessage.getIndex() != page) {
                iterator.remove();
            }
        }
        // A delete with no id marks a page clear. Only messages after the latest clear are kept:
        // with ten messages and a clear at index 6, indices 7 to 9 remain.
        int lastClearIndex = -1;
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MediaMessage msg = (MediaMessage) messageList.get(i);
            if ("shape_del".equals(msg.getType()) && (msg.getMediaUrl() == null || msg.getMediaUrl().equals(""))) {
                lastClearIndex = i;
                break;
            }
        }
        if (lastClearIndex != -1 && messageList.size() > lastClearIndex) {
            messageList = messageList.subList(lastClearIndex + 1, messageList.size());
        }
        // Every element is a MediaMessage, as the cast in the filter loop shows. Targeted
        // deletions are applied before duplicate appends are collapsed.
        return removeDuplicateAppends(removeDeletedShapes((List<MediaMessage>) messageList));
    }

    @Override
    public void clear() {
        // Only the stored list is emptied. pendingAppends, lastShapeId and selectedCount keep
        // their values.
        shapes.clear();
    }

    /**
     * Returns null when the message has no "shape" object. Otherwise doc_id, page, shape.id and
     * shape.number must be present; if one is absent, Gson's get returns null and the call throws.
     * shape.index is optional.
     */
    public final MediaMessage createShape(String type, int time, int timestamp, JsonObject msg) {
        MediaMessage shapeMsg = null;
        if (msg.has("shape")) {
            shapeMsg = new MediaMessage(msg, time, type, timestamp);
            shapeMsg.setSourceId(msg.get("doc_id").getAsString());
            shapeMsg.setIndex(msg.get("page").getAsInt());
            JsonObject shapeInfo = msg.get("shape").getAsJsonObject();
            shapeMsg.setMediaUrl(shapeInfo.get("id").getAsString());
            if (shapeInfo.has("index")) {
                shapeMsg.setLevel(shapeInfo.get("index").getAsInt());
            }
            shapeMsg.setClipId(shapeInfo.get("number").getAsString());
        }
        return shapeMsg;
    }

    @Override
    public boolean doSelector(String type, int time, JsonObject msg) {
        MediaMessage mediaMessage;
        // Without offset_timestamp_ms the message carries the NO_MS_TIMESTAMP marker.
        int timestamp = BroadcastMessage.NO_MS_TIMESTAMP;
        if (msg.has("offset_timestamp_ms")) {
            timestamp = msg.get("offset_timestamp_ms").getAsInt();
        }
        switch (type) {
            case "shape_add":
            case "shape_append":

                mediaMessage = createShape(type, time, timestamp, msg);
                // On low-memory devices, appends for one shape are held back. For example, append
                // a1, append a2, append b1 moves a1 and a2 into shapes and leaves b1 pending.
                if (lowMemory && mediaMessage != null) {
                    if ("shape_append".equals(type)) {
                        // Appends are buffered per shape id. An append for a different id flushes
                        // the buffer and starts a new buffer with that append.
                        if (!TextUtils.isEmpty(lastShapeId)
                                && !lastShapeId.equals(mediaMessage.getMediaUrl())) {
                            shapes.addAll(pendingAppends);
                            pendingAppends.clear();
                            pendingAppends.add(mediaMessage);
                            lastShapeId = mediaMessage.getMediaUrl();
                        } else {
                            pendingAppends.add(mediaMessage);
                            lastShapeId = mediaMessage.getMediaUrl();
                        }
                    } else {
                        // An add clears the pending appends without storing them and resets the
                        // shape id, so a following append always starts a new buffer.
                        shapes.add(mediaMessage);
                        pendingAppends.clear();
                        lastShapeId = "";

                        PlayerLog.log("shape shapeAdd" + mediaMessage.getMediaUrl());
                    }

                } else {
                    // createShape returns null when there is no "shape" field; such a message
                    // is not stored.
                    if (mediaMessage != null) {
                        shapes.add(mediaMessage);
                    }
                }

                // True when the message was stored or buffered, and false when there was no shape
                // to parse.
                return mediaMessage != null;

            case "shape_del":
                mediaMessage = new MediaMessage(msg, time, type, timestamp);
                mediaMessage.setSourceId(msg.get("doc_id").getAsString());
                mediaMessage.setIndex(msg.get("page").getAsInt());
                // shape_id holds a comma-separated id list, or is empty for a page clear.
                // removeDeletedShapes and the prune step read it that way.
                mediaMessage.setMediaUrl(msg.get("shape_id").getAsString());
                shapes.add(mediaMessage);

                return true;
            case "shape_update":

                mediaMessage = new MediaMessage(msg, time, type, timestamp);
                mediaMessage.setSourceId(msg.get("doc_id").getAsString());
                mediaMessage.setIndex(msg.get("page").getAsInt());
                shapes.add(mediaMessage);

                return true;
            default:
                return false;
        }
    }

    @Override
    public List<? extends BroadcastMessage> slice(int ptStart, int ptEnd, boolean filterMore) {
        int start;
        int end;
        // A full read searches from the list start and resets the cursor to 0. An incremental read
        // searches from selectedCount and leaves the cursor at the returned end index.
        if (filterMore) {
            start = ListRangeUtils.findIndex(shapes, ptStart, false);
            end = ListRangeUtils.findIndex(shapes, ptEnd, false);
            selectedCount = 0;
        } else {
            start = ListRangeUtils.findIndexFrom(shapes, selectedCount, ptStart, false);
            end = ListRangeUtils.findIndexFrom(shapes, selectedCount, ptEnd, false);
            selectedCount = end;
        }
        // A new list is returned, so callers can remove elements without changing shapes.
        return new ArrayList<>(ListRangeUtils.getRange(shapes, start, end));
    }
}
