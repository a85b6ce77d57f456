/*
 * Wraps a JsonConverter in the JsonAdapter that the Rx request manager expects, so every parse and
 * every serialisation done by the base manager goes through that converter.
 */
package com.baijiayun.livecore;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.networkv2_rx.BJRxNetRequestManager;
import com.baijiahulian.networkv2_rx.JsonAdapter;

/**
 * The web server's request manager: the Rx request manager, with answers parsed by the live core's
 * own converter.
 */
public class LPNetRequestManager extends BJRxNetRequestManager {

    public LPNetRequestManager(BJNetworkClient client, final JsonConverter converter) {
        // Each adapter method passes its arguments on unchanged. The converter is captured, so it
        // has to stay usable as long as this manager is.
        super(client, new JsonAdapter() {
            @Override
            public <T> T jsonStringToModel(Class<T> clazz, String jsonStr) {
                return converter.jsonStringToModel(clazz, jsonStr);
            }

            @Override
            public String modelToJsonString(Object model) {
                return converter.modelToJsonString(model);
            }
        });
    }
}
