/*
 * Exposes the user carried by an enter-room event.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * 进入教室的用户
 */
public interface IUserInModel {

    IUserModel getUser();
}
