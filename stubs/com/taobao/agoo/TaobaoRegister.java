// Stand-in for the push transport's registration (com.taobao.agoo): with no push channel on this
// device nothing registers, whichever client configuration is named.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {

    public static void setAccsConfigTag(Context context, String tag) {
    }
}
