/*
 * Gson-filled holder for one reminder text read under the APP_REMINDER key; the getter returns an
 * empty string when the text is absent.
 */
package com.dranevia.bean;

import com.dranevia.consts.ConstsProtocol;
import com.google.gson.annotations.SerializedName;

public class PublicContractBean {

    @SerializedName(ConstsProtocol.APP_REMINDER)
    private String appReminder;

    public String getAppReminder() {
        return appReminder == null ? "" : appReminder;
    }
}
