/*
 * Pairs a user with one of three small blackboard states.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * A student's state in the small blackboard round: not handed in, handed in and unread, or read.
 */
public class SbbStatusModel {
    public enum SbbStatus {
        NORMAL, COMMIT, READ
    }

    public IUserModel user;
    /**
     * The NORMAL default is always overwritten, because the only constructor sets the field.
     */
    public SbbStatus sbbStatus = SbbStatus.NORMAL;

    public SbbStatusModel(IUserModel user, SbbStatus sbbStatus) {
        this.user = user;
        this.sbbStatus = sbbStatus;
    }
}
