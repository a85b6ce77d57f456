/*
 * Declares the dual-teacher room contract. Requests name a user by number or a device by id, and
 * every request method is void, so it hands nothing back to its caller. Interaction effects, star
 * changes, mute-all, gallery and speech layout switches and speech-chair changes come back as
 * Observables. Only getAutoStartCloudRecordStatus and getDualTeacherSupportInterfaceType return a
 * value directly.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import io.reactivex.Observable;
import java.util.List;

public interface DualTeacherVM {
    void requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect value, String toName, String deviceId);

    Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionEffect();

    Observable<LPDualTeacherStarChangeModel> getDualTeacherUserStarChange();

    void requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType interfaceType, String number);

    List<LPDualTeacherStarChangeModel.InterfaceType> getDualTeacherSupportInterfaceType();

    void requestDualTeacherKickOutUser(String number);

    /**
     * Overload with an explicit kick flag; the one-argument form leaves that choice to the
     * implementation.
     */
    void requestDualTeacherKickOutUser(String number, boolean kick);

    Observable<String> getObservableOfMuteAllMicInDualTeacher();

    int getAutoStartCloudRecordStatus();

    Observable<Integer> getObservableOfSwitchGalleyLayout();

    Observable<Boolean> getObservableOfSwitchSpeechLayout();

    Observable<String> getObservableOfSetSpeechChair();
}
