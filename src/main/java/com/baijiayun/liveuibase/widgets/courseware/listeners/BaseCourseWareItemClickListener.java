/*
 * Decides whether a courseware item with a given extension can be opened as courseware, returning
 * 0 or a string resource id that explains why not.
 */
package com.baijiayun.liveuibase.widgets.courseware.listeners;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.FileOptUtil;

/**
 * 课件列表各类条目点击监听的公共父类
 */
public abstract class BaseCourseWareItemClickListener {

    /**
     * 能否作为课件打开：文档、图片与板书（bds）可以
     *
     * @param ext 扩展名，可带或不带点
     * @return 0 表示可以打开，否则为说明原因的字符串资源 id
     */
    protected int checkCanPlay(String ext) {
        if (ext == null) {
            return R.string.base_tip_file_type_is_not_support;
        }
        // Normalizes the extension into a dummy file name, e.g. "pdf" and ".pdf" both give
        // "file.pdf", so the path check always sees one form.
        String name = "file" + (ext.startsWith(".") ? ext : "." + ext);
        if (FileOptUtil.checkStaticFilePathValid(name) || name.toLowerCase().endsWith(".bds")) {
            return 0;
        }
        return R.string.base_tip_file_type_is_not_support;
    }
}
