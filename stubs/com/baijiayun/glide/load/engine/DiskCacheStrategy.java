// Stand-in for the maker's shaded copy of the Glide image loader (com.baijiayun.glide): hands on
// to the served Glide 4.12.0 (com.bumptech.glide). Called members only.
package com.baijiayun.glide.load.engine;

public class DiskCacheStrategy {

    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);

    private final com.bumptech.glide.load.engine.DiskCacheStrategy delegate;

    private DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy delegate) {
        this.delegate = delegate;
    }

    public com.bumptech.glide.load.engine.DiskCacheStrategy getDelegate() {
        return delegate;
    }
}
