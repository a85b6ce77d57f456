/*
 * Read access to an announcement's content and its link.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * 公告：内容与链接
 */
public interface IAnnouncementModel {

    String getContent();

    String getLink();
}
