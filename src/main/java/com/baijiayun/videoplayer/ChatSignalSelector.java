/*
 * Sorts incoming document signals by type: list-changing messages are kept in arrival order in
 * docListMessages, page_change messages become DocSignal entries in pageChanges, and every
 * document seen in doc_all_res or doc_add records its id and name in docNames. doSelector returns
 * true only for types it kept, so the caller can tell handled signals apart. getPageChangeAt,
 * getDocIds and getDocName then read this collected state, and clear empties all three collections
 * for a fresh load.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.context.PBConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the document signals: the document list messages (doc_all_res, doc_add, doc_del,
 * page_add) in arrival order, and the page changes as a timeline of DocSignal.
 */
public class ChatSignalSelector extends BaseSignalSelector {

    public List<BroadcastMessage> docListMessages = new ArrayList<>();
    public List<DocSignal> pageChanges = new ArrayList<>();
    /**
     * Insertion-ordered so getDocIds lists ids in the order documents first appeared; a repeated
     * id keeps its first position but takes the later name.
     */
    public Map<String, String> docNames = new LinkedHashMap<>();

    @Override
    public void clear() {
        docListMessages.clear();
        pageChanges.clear();
        docNames.clear();
    }

    @Override
    public boolean doSelector(String type, int time, JsonObject json) {
        switch (type) {
            case "doc_all_res":
                JsonElement docList = json.get("doc_list");
                // A missing or non-array doc_list still stores the message; only no names are
                // recorded.
                if (docList != null && docList.isJsonArray()) {
                    for (JsonElement doc : (JsonArray) docList) {
                        if (doc.isJsonObject()) {
                            putDocName(doc.getAsJsonObject());
                        }
                    }
                }
                docListMessages.add(new BroadcastMessage(json, time, type));
                return true;
            case "doc_add":
                if (json.has("doc") && json.get("doc").isJsonObject()) {
                    putDocName(json.getAsJsonObject("doc"));
                }
                docListMessages.add(new BroadcastMessage(json, time, type));
                return true;
            case "doc_del":
            case "page_add":
                docListMessages.add(new BroadcastMessage(json, time, type));
                return true;
            case "page_change":
                pageChanges.add(new DocSignal(json, time, type));
                return true;
            default:
                return false;
        }
    }

    private void putDocName(JsonObject doc) {
        if (doc.has("id")) {
            // Documents without an id are skipped, and a missing name is stored as an empty
            // string.
            docNames.put(doc.get("id").getAsString(), doc.has("name") ? doc.get("name").getAsString() : "");
        }
    }

    @Override
    public List<? extends BroadcastMessage> slice(int start, int end, boolean inSeek) {
        return null;
    }

    /**
     * The document list messages, sent once when the room opens.
     */
    public List<? extends BroadcastMessage> getDocListMessages() {
        return docListMessages;
    }

    /**
     * Every page change, in time order.
     */
    public List<? extends BroadcastMessage> getPageChanges() {
        return pageChanges;
    }

    /**
     * The ids of the documents, whiteboard excluded, joined with commas.
     */
    public String getDocIds() {
        List<String> ids = new ArrayList<>();
        for (String id : docNames.keySet()) {
            if (!PBConstants.TYPE_WHITEBOARD_DOC_ID.equals(id)) {
                ids.add(id);
            }
        }
        return TextUtils.join(",", ids);
    }

    /**
     * The page shown at the given time: the last page change not after it, else the first one.
     */
    public BroadcastMessage getPageChangeAt(int offset) {
        if (pageChanges.isEmpty()) {
            return null;
        }
        // findIndex gives the last change not after offset, or -1 when all are later; clamping to
        // 0 then picks the first change. Example: changes at times 1000 and 5000, offset 3000
        // gives index 0, and offset 500 gives -1, also clamped to the first.
        int index = ListRangeUtils.findIndex(pageChanges, offset);
        return pageChanges.get(Math.max(0, index));
    }

    public String getDocName(String docId) {
        String name = docNames.get(docId);
        // Unknown ids give an empty string, never null.
        return name == null ? "" : name;
    }
}
