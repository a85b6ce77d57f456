// Stand-in for the maker's shaded copy of the Glide image loader (com.baijiayun.glide): hands on
// to the served Glide 4.12.0 (com.bumptech.glide). Called members only.
package com.baijiayun.glide;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(com.bumptech.glide.Glide.with(context));
    }

    public static RequestManager with(Fragment fragment) {
        return new RequestManager(com.bumptech.glide.Glide.with(fragment));
    }

    public static RequestManager with(View view) {
        return new RequestManager(com.bumptech.glide.Glide.with(view));
    }
}
