/*
 * Describes one award animation request. Each constructor fills only the fields its case needs and
 * leaves the rest at their defaults: the all-users constructor sets TYPE_ALL, the two user
 * constructors keep TYPE_USER, and the last constructor takes the type as given.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * An award to animate: to one user at a seat location, to everyone, to a group or to an answer
 * racer's winner.
 */
public class NotifyAwardModel {
    public static final int TYPE_USER = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_ALL = 3;
    public static final int TYPE_ANSWER_RACER = 4;

    /**
     * Kept as TYPE_USER by both user constructors; only the all-users and typed constructors
     * change it.
     */
    public int type = TYPE_USER;
    public IUserModel user;
    /**
     * True when the award goes to everyone in the room.
     */
    public boolean isAwardAll;
    public boolean isFromSelf;
    /**
     * Set only by the count constructor; it stays 0 otherwise.
     */
    public int count;
    /**
     * Centre of the user's seat on screen; (0, 0) when the seat is not shown.
     */
    public int[] location;
    public String awardType;

    public NotifyAwardModel(boolean isAwardAll) {
        this.isAwardAll = isAwardAll;
        this.type = TYPE_ALL;
    }

    public NotifyAwardModel(IUserModel user, boolean isFromSelf, int[] location, String awardType) {
        this.user = user;
        this.isFromSelf = isFromSelf;
        this.location = location;
        this.awardType = awardType;
    }

    public NotifyAwardModel(IUserModel user, int count, int[] location, String awardType) {
        this.user = user;
        this.count = count;
        this.location = location;
        this.awardType = awardType;
    }

    /**
     * Sets no count, award type or sender flag, so these keep their defaults of 0, null and false.
     */
    public NotifyAwardModel(int type, IUserModel user, int[] location) {
        this.type = type;
        this.user = user;
        this.location = location;
    }
}
