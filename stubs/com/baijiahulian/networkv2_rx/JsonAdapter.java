// Stand-in for the maker's Rx HTTP helpers (networkv2_rx): turns answer text into models and back.
package com.baijiahulian.networkv2_rx;

public interface JsonAdapter {
    <T> T jsonStringToModel(Class<T> clazz, String jsonStr);

    String modelToJsonString(Object model);
}
