// Stand-in for the push transport's client (com.taobao.accs): this device has no push channel, so no
// connection is made.
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {

    public static void init(Context context, AccsClientConfig config) {
    }
}
