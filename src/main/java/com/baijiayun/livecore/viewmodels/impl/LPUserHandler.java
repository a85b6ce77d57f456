/*
 * Keeps the room's user roster and group membership up to date on one background worker thread.
 * The public methods addUser, removeUser, setGroups, updateGroups, updateGroupMembers and
 * requestRefresh each wrap their argument in a Message and offer it to a blocking deque. The
 * worker takes messages in order and changes the student set, the assistant set and the group
 * list. After each message it publishes a fresh user list and, for every message except a refresh,
 * a sorted copy of the groups through the two PublishSubjects. setGroupCounts instead publishes
 * groups from the caller's thread. The constructor starts the worker, and destroy interrupts it.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel;
import com.baijiayun.livecore.utils.LPLogger;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

class LPUserHandler {
    private LPSDKContext sdkContext;

    /**
     * One queued command: what selects the branch in InnerThread.run, userModel is set for add and
     * remove, and payload carries the group list or the member item for group messages.
     */
    static final class Message {
        LPUserModel userModel;
        Object payload;
        int what;

        private Message() {}
    }

    /**
     * Unbounded, so offer in the public methods does not fail on capacity; the worker's take
     * blocks until a message arrives, so messages are handled one at a time in FIFO order.
     */
    private LinkedBlockingDeque<Message> messageQueue = new LinkedBlockingDeque<>();

    /**
     * Wrapped with Collections.synchronizedSet so that single add, remove and contains calls from
     * outside the worker do not race with the worker's own changes; membership follows
     * LPUserModel's equals and hashCode.
     */
    private Set<LPUserModel> studentSet = Collections.synchronizedSet(new HashSet<>());
    private Set<LPUserModel> assistantSet = Collections.synchronizedSet(new HashSet<>());
    /**
     * Copy-on-write, so getGroupList callers and publishGroups can iterate while the worker adds
     * or removes groups; each add or remove copies the backing array.
     */
    private List<LPGroupItem> groupItems = new CopyOnWriteArrayList<>();
    /**
     * Every group from the last publishGroups call in ascending id order, including group 0; it is
     * refilled on each publish and returned by getSortedGroups.
     */
    private List<LPGroupItem> sortedGroups = new ArrayList<>();

    private InnerThread workerThread;
    private PublishSubject<List<IUserModel>> userListSubject;
    private PublishSubject<List<LPGroupItem>> groupListSubject;
    /**
     * Per-group counts given to setGroupCounts; where a group id has an entry, it replaces the
     * member-list size in the published group.
     */
    private Map<Integer, Integer> groupCounts;

    class InnerThread extends Thread {

        /**
         * Values of Message.what; WHAT_RESERVED and WHAT_REFRESH change no state but still cause a
         * user publish.
         */
        static final int WHAT_ADD_USER = 0;
        static final int WHAT_REMOVE_USER = 1;
        static final int WHAT_RESERVED = 2;
        static final int WHAT_GROUP_INFO_SET = 3;
        static final int WHAT_REFRESH = 4;
        static final int WHAT_GROUP_INFO_UPDATE = 5;
        static final int WHAT_GROUP_MEMBER_UPDATE = 6;

        private InnerThread() {}

        @Override
        public void run() {
            // The loop ends once the interrupt flag is set, either by destroy or start, or by the
            // catch below restoring it after take is interrupted.
            while (!isInterrupted()) {
                try {
                    Message message = messageQueue.take();
                    if (message == null) {
                        continue;
                    }
                    switch (message.what) {
                        case WHAT_ADD_USER:

                            if ("-1".equals(message.userModel.userId)) {
                                // skipped without publishing
                                continue;
                            }
                            // With public group user lists, any entry with the same number is
                            // first removed from the target group so the user is not listed twice.
                            // The user is then inserted by role: a teacher at the front, an
                            // assistant before the first student, and anyone else at the end.
                            if (sdkContext.enableGroupUsersPublic()) {
                                removeMember(message.userModel.groupId, message.userModel.number);
                                LPGroupItem groupItem = getOrCreateGroup(message.userModel.groupId);
                                if (message.userModel.getType() == LPConstants.LPUserType.Teacher) {
                                    groupItem.userModelList.add(0, message.userModel);
                                } else if (message.userModel.getType() == LPConstants.LPUserType.Assistant) {
                                    // Example: in [Teacher, Assistant, Student, Student] the first
                                    // student is at index 2, so the new assistant goes to 2, after
                                    // the existing assistants; a list with no students gets the
                                    // assistant appended.
                                    int index = -1;
                                    for (int i = 0; i < groupItem.userModelList.size(); i++) {
                                        if (groupItem.userModelList.get(i).getType() == LPConstants.LPUserType.Student) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (index == -1) {
                                        groupItem.userModelList.add(message.userModel);
                                    } else {
                                        groupItem.userModelList.add(index, message.userModel);
                                    }
                                } else {
                                    groupItem.userModelList.add(message.userModel);
                                }
                            }
                            // Visitors are kept with students. Assistants are kept only if they
                            // are not the current user and share the current user's group or sit
                            // in group 0. Teachers go into neither set.
                            if (message.userModel.getType() == LPConstants.LPUserType.Student || message.userModel.getType() == LPConstants.LPUserType.Visitor) {
                                studentSet.add(message.userModel);
                            } else if (message.userModel.getType() == LPConstants.LPUserType.Assistant) {
                                if (!sdkContext.getCurrentUser().getUserId().equals(message.userModel.getUserId())) {
                                    if ((sdkContext.getCurrentUser().groupId == message.userModel.groupId) || message.userModel.groupId == 0) {
                                        assistantSet.add(message.userModel);
                                    }
                                }
                            }
                            break;
                        // Group removal searches every group by number, so it still works when the
                        // model's groupId is out of date.
                        case WHAT_REMOVE_USER:
                            if (sdkContext.enableGroupUsersPublic())
                                removeUserFromGroups(message.userModel);
                            studentSet.remove(message.userModel);
                            assistantSet.remove(message.userModel);
                            break;
                        case WHAT_RESERVED:
                            break;
                        // Attaches the server's group info to each group by id, creating groups
                        // that are not yet known; groups missing from the payload are left as they
                        // are.
                        case WHAT_GROUP_INFO_SET: {
                            List<LPResRoomGroupInfoModel.GroupItem> rawGroupItems = (ArrayList<LPResRoomGroupInfoModel.GroupItem>) message.payload;
                            for (int i = 0; i < rawGroupItems.size(); i++) {
                                LPResRoomGroupInfoModel.GroupItem groupItem = rawGroupItems.get(i);
                                getOrCreateGroup(groupItem.id).groupItemModel = groupItem;
                            }
                            break;
                        }
                        case WHAT_GROUP_INFO_UPDATE:
                            LPLogger.d("******LPUserHandler", "run : WHAT_GROUP_INFO_UPDATE");
                            List<LPResRoomGroupInfoModel.GroupItem> groups = (ArrayList<LPResRoomGroupInfoModel.GroupItem>) message.payload;
                            for (int i = 0; i < groups.size(); i++) {
                                LPResRoomGroupInfoModel.GroupItem groupInfoItem = groups.get(i);
                                // addGroup true creates or refreshes the group; false drops the
                                // group along with its member list.
                                if (groupInfoItem.addGroup) {
                                    LPGroupItem targetGroup = getOrCreateGroup(groupInfoItem.id);
                                    targetGroup.groupItemModel = groupInfoItem;
                                } else {
                                    removeGroup(groupInfoItem.id);
                                }
                            }
                            break;
                        case WHAT_GROUP_MEMBER_UPDATE:
                            LPLogger.d("******LPUserHandler", "run : WHAT_GROUP_MEMBER_UPDATE");
                            LPResRoomGroupMemberModel.GroupItem memberItem = (LPResRoomGroupMemberModel.GroupItem) message.payload;
                            applyGroupMembers(memberItem);
                            break;
                        default:
                            break;
                    }
                    // Runs after every message type, including refresh; only a refresh skips the
                    // group publish.
                    publishUsers();
                    if (message.what != WHAT_REFRESH) {
                        publishGroups();
                    }
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again, because the thrown exception cleared it, so
                    // the while condition sees it and the thread exits.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Starts the worker at once, so messages offered right after construction are processed; the
     * subjects must be non-null because the worker calls onNext on them.
     */
    public LPUserHandler(LPSDKContext sdkContext, PublishSubject<List<IUserModel>> userListSubject,
                         PublishSubject<List<LPGroupItem>> groupListSubject) {
        this.userListSubject = userListSubject;
        this.groupListSubject = groupListSubject;
        this.sdkContext = sdkContext;
        this.start();
    }

    /**
     * Triggers only a user-list publish; groups are not published again for this message.
     */
    public void requestRefresh() {
        Message m = new Message();
        m.what = InnerThread.WHAT_REFRESH;
        messageQueue.offer(m);
    }

    public void addUser(LPUserModel userModel) {
        Message m = new Message();
        m.what = InnerThread.WHAT_ADD_USER;
        m.userModel = userModel;
        messageQueue.offer(m);
    }

    public void removeUser(LPUserModel userModel) {
        Message m = new Message();
        m.what = InnerThread.WHAT_REMOVE_USER;
        m.userModel = userModel;
        messageQueue.offer(m);
    }

    /**
     * The list reference itself is queued and read later on the worker thread.
     */
    public void setGroups(ArrayList<LPResRoomGroupInfoModel.GroupItem> groupItems) {
        Message m = new Message();
        m.what = InnerThread.WHAT_GROUP_INFO_SET;
        m.payload = groupItems;
        messageQueue.offer(m);
    }

    public void updateGroups(ArrayList<LPResRoomGroupInfoModel.GroupItem> groupItems) {
        Message m = new Message();
        m.what = InnerThread.WHAT_GROUP_INFO_UPDATE;
        m.payload = groupItems;
        messageQueue.offer(m);
    }

    /**
     * item.id is the destination group; each member gives its previous group and its user number.
     */
    public void updateGroupMembers(LPResRoomGroupMemberModel.GroupItem item) {
        Message m = new Message();
        m.what = InnerThread.WHAT_GROUP_MEMBER_UPDATE;
        m.payload = item;
        messageQueue.offer(m);
    }

    /**
     * This runs on the caller's thread, not the worker; publishGroups is synchronized, so it does
     * not overlap with the worker's own publish.
     */
    public void setGroupCounts(Map<Integer, Integer> map) {
        // The map is stored by reference and read again at every later publish, including those
        // from the worker.
        this.groupCounts = map;
        publishGroups();
    }

    /**
     * Returns the live set, not a copy, so the caller sees later changes made by the worker.
     */
    public Set<LPUserModel> getStudentList() {
        return studentSet;
    }

    public Set<LPUserModel> getAssistantList() {
        return assistantSet;
    }

    /**
     * Returns the live copy-on-write list; iterating over it walks a snapshot taken when iteration
     * starts.
     */
    public List<LPGroupItem> getGroupList() {
        return groupItems;
    }

    /**
     * An earlier worker that has already started is interrupted before a replacement is made; the
     * constructor is the only caller, and workerThread is still null at that point.
     */
    private void start() {
        if (workerThread != null && workerThread.getState() != Thread.State.NEW) {
            workerThread.interrupt();
        }
        workerThread = new InnerThread();
        workerThread.start();
    }

    /**
     * Interrupting ends the worker loop, so messages still queued after the current one are not
     * processed; the group list is left as it is.
     */
    public void destroy() {
        if (workerThread != null) {
            workerThread.interrupt();
        }
        studentSet.clear();
        assistantSet.clear();
    }

    /**
     * Removes only the first match by number, scanning groups in list order; when no group holds
     * the number, nothing changes.
     */
    private void removeUserFromGroups(LPUserModel userModel) {
        LPUserModel found = null;
        LPGroupItem targetGroup = null;
        for (int i = 0; i < groupItems.size(); i++) {
            targetGroup = groupItems.get(i);
            for (int j = 0; j < targetGroup.userModelList.size(); j++) {
                LPUserModel m = targetGroup.userModelList.get(j);
                if (TextUtils.equals(m.number, userModel.number)) {
                    found = m;
                    break;
                }
            }
            if (found != null) {
                break;
            }
        }
        if (found != null) {
            targetGroup.userModelList.remove(found);
        }
    }

    /**
     * Searches only the given group, creating it if it is absent; TextUtils.equals lets two null
     * numbers match.
     */
    private void removeMember(int groupId, String number) {
        LPUserModel found = null;
        LPGroupItem targetGroup = getOrCreateGroup(groupId);
        for (int i = 0; i < targetGroup.userModelList.size(); i++) {
            LPUserModel m = targetGroup.userModelList.get(i);
            if (TextUtils.equals(m.number, number)) {
                found = m;
                break;
            }
        }
        targetGroup.userModelList.remove(found);
    }

    /**
     * Same search as removeMember, but returns the removed model, or null when the number is not
     * in that group; the call also creates the previous group if it did not exist.
     */
    private LPUserModel extractMember(int groupId, String number) {
        LPUserModel found = null;
        LPGroupItem targetGroup = getOrCreateGroup(groupId);
        for (int i = 0; i < targetGroup.userModelList.size(); i++) {
            LPUserModel m = targetGroup.userModelList.get(i);
            if (TextUtils.equals(m.number, number)) {
                found = m;
                break;
            }
        }
        targetGroup.userModelList.remove(found);
        return found;
    }

    /**
     * Moves each listed member into group item.id. A member found in its previous group is moved
     * together with its model. Otherwise a student or the current user with that number is
     * retagged, or a bare model holding only groupId and number is created. Example: a member with
     * prevGroup 2 that group 2 holds is removed there, gets groupId item.id and is appended to the
     * target.
     */
    private void applyGroupMembers(LPResRoomGroupMemberModel.GroupItem item) {
        LPGroupItem targetGroup = getOrCreateGroup(item.id);
        for (int i = 0, len = item.members.size(); i < len; i++) {
            LPResRoomGroupMemberModel.GroupMember member = item.members.get(i);
            LPUserModel prev = extractMember(member.prevGroup, member.userNum);
            if (prev != null) {
                prev.groupId = item.id;
                targetGroup.userModelList.add(prev);
            } else {
                // not found in prev, find in stu list:
                LPUserModel userModel = findUserByNumber(member.userNum);
                if (userModel != null) {
                    userModel.groupId = item.id;
                } else {
                    userModel = new LPUserModel();
                    userModel.groupId = item.id;
                    userModel.number = member.userNum;
                }
                targetGroup.userModelList.add(userModel);
            }
        }
    }

    /**
     * Searches a copy of the students, checking the current user first when that user is neither
     * teacher nor assistant; returns the first model whose number equals userNumber, or null.
     * userNumber must be non-null.
     */
    public LPUserModel findUserByNumber(String userNumber) {
        List<LPUserModel> allUsers = new ArrayList<>(studentSet);
        if (sdkContext.getCurrentUser().getType() != LPConstants.LPUserType.Teacher && sdkContext.getCurrentUser().getType() != LPConstants.LPUserType.Assistant)
            allUsers.add(0, sdkContext.getCurrentUser());
        for (LPUserModel userModel : allUsers) {
            if (userNumber.equals(userModel.number))
                return userModel;
        }
        return null;
    }

    /**
     * Linear search by id; a missing group is created empty and appended, so callers get a
     * non-null group.
     */
    public LPGroupItem getOrCreateGroup(int groupId) {
        LPGroupItem targetGroup = null;
        for (int i = 0; i < groupItems.size(); i++) {
            LPGroupItem g = groupItems.get(i);
            if (g.id == groupId) {
                targetGroup = g;
                break;
            }
        }
        if (targetGroup == null) {
            targetGroup = new LPGroupItem(groupId);
            groupItems.add(targetGroup);
        }
        return targetGroup;
    }

    /**
     * Removes the first group with that id; when none matches, remove is called with null and the
     * list stays unchanged.
     */
    public void removeGroup(int groupId) {
        LPGroupItem targetGroup = null;
        for (int i = 0; i < groupItems.size(); i++) {
            LPGroupItem g = groupItems.get(i);
            if (g.id == groupId) {
                targetGroup = g;
                break;
            }
        }
        groupItems.remove(targetGroup);
    }

    /**
     * Synchronized on this handler, so the worker and setGroupCounts callers do not interleave.
     * Each group is copied with its own member list, so subscribers get a snapshot that later
     * worker changes do not alter.
     */
    private synchronized void publishGroups() {
        final List<LPGroupItem> result = new ArrayList<>();
        if (groupItems.isEmpty()) {
            groupListSubject.onNext(result);
            return;
        }

        // A group is marked current when its id equals the current user's group id.
        for (int i = 0; i < groupItems.size(); i++) {
            LPGroupItem newItem = new LPGroupItem(groupItems.get(i).id);
            newItem.groupItemModel = groupItems.get(i).groupItemModel;
            newItem.userModelList.addAll(groupItems.get(i).userModelList);
            result.add(newItem);

            // Example: with groupCounts {3: 12}, group 3 gets a count of 12 even if 5 members are
            // listed; a group with no entry uses its list size.
            Integer count = groupCounts == null ? null : groupCounts.get(newItem.id);
            if (groupCounts != null && count != null) {
                newItem.count = groupCounts.get(newItem.id);
            } else {
                newItem.count = newItem.userModelList.size();
            }

            newItem.isCurr = sdkContext.getCurrentUser().groupId == newItem.id;
        }

        // Sorted by ascending id, so group 0, if present, ends up first, which the check below
        // relies on.
        List<LPGroupItem> sorted = new ArrayList<>(result);
        Collections.sort(sorted, (o1, o2) -> compareGroups(o1, o2));
        result.clear();
        result.addAll(sorted);

        // Saved before group 0 is removed, so getSortedGroups still includes group 0 while
        // subscribers do not receive it.
        sortedGroups.clear();
        sortedGroups.addAll(result);

        if (result.get(0).id == 0) { // 如果有0组，则删除
            result.remove(0);
        }
        groupListSubject.onNext(result);
    }

    private static int compareGroups(LPGroupItem o1, LPGroupItem o2) {
        return o1.id > o2.id ? 1 : -1;
    }

    public List<LPGroupItem> getSortedGroups() {
        return sortedGroups;
    }

    /**
     * Order: the teacher, when the current user is not the teacher, then assistants, then the
     * current user, then students; a teacher current user goes to index 0. The current user is
     * removed from studentSet so it is not listed twice.
     */
    private void publishUsers() {
        List<IUserModel> userItemList = new ArrayList<>();
        if(sdkContext.getTeacherUser() != null &&  sdkContext.getCurrentUser().type != LPConstants.LPUserType.Teacher)
            userItemList.add(sdkContext.getTeacherUser());
        userItemList.addAll(assistantSet);
        if(sdkContext.getCurrentUser().type != LPConstants.LPUserType.Teacher) {
            userItemList.add(sdkContext.getCurrentUser());
        } else {
            userItemList.add(0, sdkContext.getCurrentUser());
        }
        studentSet.remove(sdkContext.getCurrentUser());
        userItemList.addAll(studentSet);
        userListSubject.onNext(userItemList);
    }
}
