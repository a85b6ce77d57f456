/*
 * Shared accessors that let cloud-disk files and homework files be handled in the same way.
 */
package com.baijiayun.livecore.models.file;

/**
 * 可转成课件的文件：云盘文件或作业
 */
public interface IFileModel {

    String getFileId();

    String getName();

    String getFExt();

    long getSize();
}
