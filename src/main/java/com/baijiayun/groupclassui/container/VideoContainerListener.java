/*
 * Contract the room uses to drive the active seat-video container: set it up, reach its drag
 * layer, follow study-room mode and layout switches, and release it.
 */
package com.baijiayun.groupclassui.container;

import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.livecore.context.LPConstants;

/**
 * A container of the seat videos: the seat row of the normal room or the study room's grid.
 */
public interface VideoContainerListener {
    void initVideo();

    VideoDragLayer getVideoDragLayer();

    void switchStudyRoomMode(LPConstants.StudyRoomMode mode);

    void switchLayoutMode(boolean isBoardLayout);

    void release();
}
