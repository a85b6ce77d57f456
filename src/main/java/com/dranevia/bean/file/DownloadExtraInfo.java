package com.dranevia.bean.file;

import com.dranevia.bean.DownloadExtraInfoBean;

/**
 * 文件下载时随条目保存的附加信息，与 DownloadExtraInfoBean 同一结构
 */
public class DownloadExtraInfo extends DownloadExtraInfoBean {
}
