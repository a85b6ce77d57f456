/*
 * Supplies network settings for file uploads, keeping the parent's debug flag and setting the
 * connect, read and write timeouts to 60 seconds each.
 */
package com.dranevia.provider;

/**
 * 文件上传的Retrofitprovider
 */
public class FileUploadProvider extends NetWorkProvider {
    /**
     * Constructor of provider
     *
     * @param debug 是否是debug模式
     */
    public FileUploadProvider(boolean debug) {
        super(debug);
    }

    @Override
    public long configConnectTimeoutMills() {
        return 60 * 1000;
    }

    @Override
    public long configReadTimeoutMills() {
        return 60 * 1000;
    }

    @Override
    public long configWriteTimeoutMills() {
        return 60 * 1000;
    }
}
