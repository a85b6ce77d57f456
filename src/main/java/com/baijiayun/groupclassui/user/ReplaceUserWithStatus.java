/*
 * Holds a user who waits for a seat while all seats are taken, with two flags that tell how the
 * seat was asked for.
 */
package com.baijiayun.groupclassui.user;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * A user waiting for a seat while all seats are taken, with how the seat was asked for: a raised
 * hand, a responder's win, or the teacher's invitation.
 */
public class ReplaceUserWithStatus {
    public IUserModel iUserModel;
    public boolean isHandsUp;
    public boolean isResponder;

    /**
     * Both flags false means the teacher's invitation; agreeSpeakApply sends isHandsUp true, and
     * upOrDownFromSeatContainer sends both false.
     */
    public ReplaceUserWithStatus(IUserModel iUserModel, boolean isHandsUp, boolean isResponder) {
        this.iUserModel = iUserModel;
        this.isHandsUp = isHandsUp;
        this.isResponder = isResponder;
    }

    public IUserModel getIUserModel() {
        return iUserModel;
    }
}
