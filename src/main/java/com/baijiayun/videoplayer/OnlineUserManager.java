/*
 * Keeps the online user list of a playback room from batches the room server sends, storing
 * students and visitors in one list and assistants in another, and republishes an ordered display
 * list on onlineUsersSubject and a head count on userCountSubject. The constructor subscribes to
 * the server user-list stream and to the clear-cache stream, then requests the first page. Each
 * batch updates the two lists, emits a count if the batch had one, and calls notifyOnlineUsers.
 * getUser and getUserCount work out the same display order on demand from the lists and the
 * context's teacher and current user. destroy completes both subjects and disposes both
 * subscriptions.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.PBConstants.LPUserState;
import com.baijiayun.playback.context.PBConstants.LPUserType;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.OnlineUserVM;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class OnlineUserManager extends BaseModule implements OnlineUserVM {


    /**
     * Read only once, by the constructor's first requestUserMore call, so changing it affects only
     * managers built afterwards.
     */
    public static int USER_PAGE_SIZE = 30;

    /**
     * Both subjects are PublishSubjects, so a subscriber gets only values emitted after it
     * subscribes, not the last list or count.
     */
    public PublishSubject<List<IUserModel>> onlineUsersSubject = PublishSubject.create();
    public PublishSubject<Integer> userCountSubject = PublishSubject.create();

    /**
     * Synchronized because the user-list subscription has no observeOn, while the clear-cache
     * subscription runs on the Android main thread, so the lists may be touched from two threads.
     */
    public List<LPUserModel> students = Collections.synchronizedList(new Vector<>());
    public List<LPUserModel> assistants = Collections.synchronizedList(new Vector<>());
    public Disposable userListDisposable, messageDisposable;

    public OnlineUserManager(LPSDKContext context, RoomBroadcastModule module) {
        super(context);

        // Both subscriptions are set up before the request at the end of the constructor, so the
        // reply to that request already has a listener.
        userListDisposable
                = getLPSDKContext().getRoomServer().getObservableOfUserList()
                .subscribe(this::onUserListReceived);

        messageDisposable = module.getMockClearCacheSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMockClearCache);

        getLPSDKContext().getRoomServer().requestUserMore(USER_PAGE_SIZE);

    }

    /**
     * Applies one batch in order: user_in for Student or Visitor goes to students and for
     * Assistant to assistants, while other user types are ignored. user_out removes the user from
     * both lists by equals. The lists accept duplicates. Only the last user_count_change in a
     * batch is kept, so counts 10 then 12 in one batch emit only 12.
     */
    private void onUserListReceived(Object rawObject) throws Exception {
        List<LPResRoomUserListModel> modelList = (List<LPResRoomUserListModel>) rawObject;
        LPResRoomUserListModel listModel = null;
        for (LPResRoomUserListModel model : modelList) {
            switch (model.messageType) {
                case "user_count_change":
                    listModel = model;
                    break;
                case "user_in":
                    if (model.user.getType() == LPUserType.Student || model.user.getType() == LPUserType.Visitor) {
                        students.add(model.user);
                    } else if (model.user.getType() == LPUserType.Assistant) {
                        assistants.add(model.user);
                    }
                    break;
                case "user_out":
                    students.remove(model.user);
                    assistants.remove(model.user);
                    break;
            }
        }

        if (listModel != null) {
            userCountSubject.onNext(listModel.userCount);
        }

        // Called for every batch, even one with no user_in or user_out, so subscribers get a fresh
        // list each time.
        notifyOnlineUsers();

    }

    @Override
    public PublishSubject<Integer> getPublishSubjectUserCount() {
        return userCountSubject;
    }

    /**
     * Builds the order teacher, assistants, current user, students. The teacher is skipped when
     * the current user is the teacher, and the current user is then skipped too.
     */
    public final void notifyOnlineUsers() {
        List<IUserModel> totalList = new ArrayList<>();
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != LPUserType.Teacher) {
            totalList.add(getLPSDKContext().getTeacherUser());
        }
        totalList.addAll(assistants);

        if (getLPSDKContext().getCurrentUser().type != LPUserType.Teacher) {
            totalList.add(getLPSDKContext().getCurrentUser());
        }
        // Removes the current user from the shared students list itself, not only from the copy,
        // so it is listed once, in its own slot.
        students.remove(getLPSDKContext().getCurrentUser());
        totalList.addAll(students);

        onlineUsersSubject.onNext(totalList);
    }

    @Override
    public void destroy() {
        students.clear();
        assistants.clear();
        onlineUsersSubject.onComplete();
        userCountSubject.onComplete();
        LPRxUtils.dispose(messageDisposable);
        LPRxUtils.dispose(userListDisposable);
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return onlineUsersSubject;
    }

    /**
     * Resolves a position in the order getUserCount counts, without building a list. Example with
     * a teacher, a student as current user who is Online, and 2 assistants: 0 is the teacher, 1
     * and 2 are assistants, 3 is the current user because 3-2-1 is 0, and 4 maps to
     * students.get(4-2-2), which is students.get(0).
     */
    @Override
    public IUserModel getUser(int index) {
        // Only the upper bound is checked; a negative index reaches the list lookups.
        if (index >= getUserCount()) return null;

        int adminCount = assistants.size();
        boolean hasTeacher = getLPSDKContext().getTeacherUser() != null;
        // The current user takes a slot only when its status is Online, which shifts every student
        // index by one.
        boolean hasOnline = getLPSDKContext().getCurrentUser().status == LPUserState.Online;

        if (hasTeacher && getLPSDKContext().getCurrentUser().type != LPUserType.Teacher) {
            //当前用户不是老师，可能显示老师、助教、当前用户、学生列表
            if (index == 0) {
                return getLPSDKContext().getTeacherUser();
            } else if (index - 1 < adminCount) {
                return assistants.get(index - 1);
            } else if (index - adminCount - 1 == 0 && hasOnline) {
                return getLPSDKContext().getCurrentUser();
            }
            //当前用户在线时占一个位置
            if (hasOnline) {
                return students.get(index - adminCount - 2);
            }
            //当前用户不在线
            return students.get(index - adminCount - 1);
        }
        //当前老师显示助教、当前用户、学生列表
        if (index < adminCount) {
            return assistants.get(index);
        } else if (index - adminCount == 0 && hasOnline) {
            return getLPSDKContext().getCurrentUser();
        } else if (index - adminCount == 0 && !hasOnline) {
            return students.get(0);
        } else if (hasOnline) {
            return students.get(index - adminCount - 1);
        } else {
            return students.get(index - adminCount);
        }
    }

    /**
     * Returns null whenever the context has no teacher, before the lists are searched. It checks
     * the teacher first, then assistants, then students.
     */
    @Override
    public IUserModel getUserById(String userId) {
        if (getLPSDKContext().getTeacherUser() == null) {
            return null;
        }
        if (getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
            return getLPSDKContext().getTeacherUser();
        }

        for (LPUserModel user : assistants) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }

        for (LPUserModel user : students) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }

        return null;
    }

    @Override
    public int getUserCount() {
        //显示：老师、助教、当前用户、学生列表
        int count = 0;
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getCurrentUser().type != LPUserType.Teacher) {
            count++;
        }
        // The current user is counted only when Online, matching the slot getUser gives it.
        if (getLPSDKContext().getCurrentUser().status == LPUserState.Online) {
            count++;
        }

        count += students.size() + assistants.size();
        return count;
    }

    /**
     * Empties both lists without emitting, so subscribers see the change only with the next
     * user-list batch.
     */
    private void onMockClearCache(LPMockClearCacheModel model) throws Exception {
        students.clear();
        assistants.clear();
    }
}
