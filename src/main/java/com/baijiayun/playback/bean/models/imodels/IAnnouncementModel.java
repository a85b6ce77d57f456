/*
 * Read-only view of an announcement's text and link.
 */
package com.baijiayun.playback.bean.models.imodels;

public interface IAnnouncementModel {

    String getContent();

    String getLink();
}
