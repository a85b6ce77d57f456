package com.baijiayun.livecore.models;

import java.io.Serializable;

/**
 * 由信令解析得到的数据模型的基类
 */
public class LPDataModel implements Serializable {
}
