/*
 * Reads recorded signal files, each a JSON array, into a set of per-type selectors and then
 * answers time-slice and document queries from them. open streams every entry of the main file,
 * then of the optional secondary file, through parseEntry, which offers the entry to the selectors
 * in list order until one claims it. It then calls onSelectionEnd on each selector and sets
 * openState to true; close sets it to false and clears the selectors. Most query methods call
 * checkOpened and delegate to one selector. userSignals is added to the selector list only at
 * open, and only when the SDK flag and the constructor flag are both set.
 */
package com.baijiayun.videoplayer;

import android.util.Log;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.signalanalysisengine.signal.SignalSelector;
import com.baijiayun.playback.util.LPKVOSubject;
import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;

import io.reactivex.Flowable;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SignalFileReader {

    public UserSignalSelector userSignals = new UserSignalSelector();
    public ChatSignalSelector docSignals = new ChatSignalSelector();
    public ShapeTimeline shapeSignals = new ShapeTimeline();
    public NoticeChangeSelector noticeSignals = new NoticeChangeSelector();
    public PresenterChangeSelector presenterSignals = new PresenterChangeSelector();
    public MediaPublishList mediaPublishSignals = new MediaPublishList();
    public PlayMediaSelector playMediaSignals = new PlayMediaSelector();
    public LaserSignalSelector laserSignals = new LaserSignalSelector();
    public CustomCastSelector customCastSignals = new CustomCastSelector();

    /**
     * Order matters: the first selector whose doSelector returns true consumes the entry, and
     * later selectors never see it.
     */
    public List<SignalSelector> selectors = new ArrayList<>(Arrays.asList(
            docSignals,
            shapeSignals,
            noticeSignals,
            presenterSignals,
            mediaPublishSignals,
            playMediaSignals,
            laserSignals,
            customCastSignals));

    /**
     * Selectors merged by sliceAllSignals; the document and shape selectors are excluded.
     */
    public SignalSelector[] sliceSelectors = new SignalSelector[]{
            noticeSignals,
            presenterSignals,
            mediaPublishSignals,
            playMediaSignals,
            laserSignals,
            customCastSignals
    };

    /**
     * Skips, without error, entries that are not objects, lack message_type, or are not of type wb
     * and lack offset_timestamp.
     */
    public final void parseEntry(JsonReader jsonReader) throws IOException {
        JsonElement jsonElement = TypeAdapters.JSON_ELEMENT.read(jsonReader);
        if (!(jsonElement instanceof JsonObject)) return;
        JsonObject jsonObject = (JsonObject) jsonElement;

        if (!jsonObject.has("message_type")) return;
        String type = jsonObject.get("message_type").getAsString();

        int timeOffset;
        if (type.equals("wb")) {
            // A wb entry needs no offset_timestamp and is passed on with the offset -1.
            timeOffset = -1;
        } else {
            if (!jsonObject.has("offset_timestamp"))
                return;
            timeOffset = jsonObject.get("offset_timestamp").getAsInt();
        }

        // Once set it stays true, even for later entries without the field.
        if (!hasMsTimestamp && jsonObject.has("offset_timestamp_ms"))
            hasMsTimestamp = true;

        for (SignalSelector s : selectors) {
            if (s.doSelector(type, timeOffset, jsonObject))
                return;
        }
    }

    public void close() {
        openState.setParameter(false);
        PlayerLog.log("close isOpen=false");
        for (SignalSelector s : selectors) {
            s.clear();
        }
    }

    public File signalFile, secondarySignalFile;

    public boolean enableUserSignal;

    public SignalFileReader(File signalFile, File secondarySignalFile, boolean enableUserSignal) {
        this.signalFile = signalFile;
        this.secondarySignalFile = secondarySignalFile;
        this.enableUserSignal = enableUserSignal;
    }

    public List<? extends BroadcastMessage> getDocListMessages() {
        checkOpened();
        return docSignals.getDocListMessages();
    }

    public List<? extends BroadcastMessage> getPageChanges() {
        checkOpened();
        return docSignals.getPageChanges();
    }

    public String getDocIds() {
        return docSignals.getDocIds();
    }

    public List<? extends BroadcastMessage> getLatestNotice() {
        checkOpened();
        return noticeSignals.getLatest();
    }

    /**
     * Set to true at the very end of open and to false in close; observeOpened reports only the
     * changes to true.
     */
    public LPKVOSubject<Boolean> openState = new LPKVOSubject<>(false);

    public Flowable<Boolean> observeOpened() {
        return openState.newObservableOfParameterChanged().filter(isOpen -> isOpen);
    }

    public boolean isOpen() {
        return openState.getParameter();
    }

    // set to true once any entry carries an offset_timestamp_ms field
    public boolean hasMsTimestamp = false;

    public boolean hasMsTimestamps() {
        return hasMsTimestamp;
    }

    public void open() throws IOException {
        // Reopening is allowed only after close has set openState back to false.
        if (isOpen()) throw new IllegalStateException("已经打开了信令文件，需要再次打开请先关闭文件!");

        if (BJYPlayerSDK.enablePlaybackUserSignal && enableUserSignal) {
            selectors.add(userSignals);
        }

        // Both files feed the same selectors, so each selector receives the main file's entries
        // and then the secondary file's, in file order.
        JsonReader jsonReader = PBJsonUtils.gson.newJsonReader(new FileReader(signalFile));
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            parseEntry(jsonReader);
        }
        jsonReader.endArray();
        jsonReader.close();

        if (secondarySignalFile != null) {
            JsonReader jsonReader2 = PBJsonUtils.gson.newJsonReader(new FileReader(secondarySignalFile));
            jsonReader2.beginArray();
            while (jsonReader2.hasNext()) {
                parseEntry(jsonReader2);
            }
            jsonReader2.endArray();
            jsonReader2.close();
        }

        // Runs after both files are read and before openState becomes true, so observeOpened
        // subscribers are notified only after every selector has finished.
        for (SignalSelector s : selectors) {
            s.onSelectionEnd();
        }

        openState.setParameter(true);
    }

    public List<? extends BroadcastMessage> sliceShapesAndPrune(String docId, int page, int start, int end) {
        checkOpened();
        // The result is copied into a new LinkedList, so the caller gets its own list.
        return new LinkedList<>(shapeSignals.sliceFilteredAndPrune(docId, page, start, end));
    }

    public List<? extends BroadcastMessage> sliceUserSignals(int start, int end, boolean keepGreaterEqual) {
        checkOpened();
        return new LinkedList<>(userSignals.slice(start, end, keepGreaterEqual));
    }

    public BroadcastMessage getPageChangeAt(int offset) {
        checkOpened();
        return docSignals.getPageChangeAt(offset);
    }


    /**
     * A selector that returns null adds nothing; an empty result is returned if no selector has
     * matches.
     */
    public List<? extends BroadcastMessage> sliceAllSignals(int start, int end, boolean keepGreaterEqual) {
        checkOpened();
        List<BroadcastMessage> slice = new LinkedList<>();

        for (SignalSelector selector : sliceSelectors) {
            List dummy = selector.slice(start, end, keepGreaterEqual);
            if (dummy != null)
                slice.addAll(dummy);
        }

        return slice;
    }

    public List<? extends BroadcastMessage> sliceShapes(String docId, int page, int start, int end) {
        checkOpened();
        return new LinkedList<>(shapeSignals.sliceFiltered(docId, page, start, end));
    }

    public String getDocName(String docId) {
        checkOpened();
        return docSignals.getDocName(docId);
    }


    public List<? extends BroadcastMessage> getUserSignalAt(int timeInSecond) {
        checkOpened();
        return new LinkedList<>(userSignals.getUserSignalAt(timeInSecond));
    }

    /**
     * When the file is not open this only logs, with a stack trace, so the caller still goes on to
     * query the selector.
     */
    public final void checkOpened() {
        if (!openState.getParameter()) {
            AliLogger.getInstance().log("信令文件还未打开 \n" + Log.getStackTraceString(new Throwable()));
            Log.e("SignalFile", "信令文件还未打开");
        }
    }
}
