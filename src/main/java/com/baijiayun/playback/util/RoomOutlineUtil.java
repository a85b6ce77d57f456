/*
 * Looks up outline titles for document pages and orders outline groups by the time offset of their
 * documents.
 */
package com.baijiayun.playback.util;

import android.text.TextUtils;

import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineTextBean;
import com.baijiayun.videoplayer.DocumentInfo;

import java.util.Collections;
import java.util.List;

public class RoomOutlineUtil {


    /**
     * Returns the first item whose group has a docId equal to pptId (TextUtils.equals, so two
     * nulls match) and whose page equals pptPage. With no match it builds a placeholder labelled
     * with the 1-based page, so page 0 reads 第1页.
     */
    public static RoomOutlineTextBean findFromList(List<RoomOutlineListBean.RoomOutlineData> roomOutlineListData, String pptId, int pptPage){
        for (RoomOutlineListBean.RoomOutlineData roomOutline : roomOutlineListData){
            if (TextUtils.equals(roomOutline.getDocId(),pptId) && roomOutline.getRoomOutlineList() != null){
                for (RoomOutlineTextBean roomOutlineItem : roomOutline.getRoomOutlineList()){
                    if (roomOutlineItem.getPage() == pptPage){
                        return roomOutlineItem;
                    }
                }
            }
        }
        RoomOutlineTextBean roomOutline = new RoomOutlineTextBean();
        roomOutline.setPage(pptPage);
        roomOutline.setText("第" + (pptPage + 1) + "页");
        return roomOutline;
    }

    /**
     * Copies offsetTimeStampMs onto each group from the first document with the same id and a
     * positive offset; groups with no such document keep their current offset. The list is then
     * sorted in place by ascending offset.
     */
    public static void sortRoomOutlineList(List<RoomOutlineListBean.RoomOutlineData> roomOutlineListData, List<? extends DocumentInfo> docList) {
        for (RoomOutlineListBean.RoomOutlineData data : roomOutlineListData) {
            String pptId = data.getDocId();
            for (DocumentInfo info : docList) {
                if (TextUtils.equals(pptId, info.getDocId())) {
                    int offestTimeStmapMs = info.offsetTimeStampMs;
                    if (offestTimeStmapMs > 0) {
                        data.setOffsetTimeStampMs(offestTimeStmapMs);
                        break;
                    }
                }
            }
        }

        Collections.sort(roomOutlineListData, (o1, o2) -> {
            int result;
            result = o1.getOffsetTimeStampMs() - o2.getOffsetTimeStampMs();
            return result;
        });
    }
}
