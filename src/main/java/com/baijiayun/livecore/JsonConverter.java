/*
 * Lets the network layer read and write JSON through whatever library the implementing class uses.
 */
package com.baijiayun.livecore;

/**
 * Turns the text of a web answer into a model and a model into text for LPNetRequestManager.
 */
public interface JsonConverter {
    <T> T jsonStringToModel(Class<T> clazz, String responseString);

    String modelToJsonString(Object object);
}
