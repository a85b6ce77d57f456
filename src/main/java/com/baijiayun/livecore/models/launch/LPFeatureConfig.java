package com.baijiayun.livecore.models.launch;

/**
 * 进教室接口的 feature_config，与 partner_config 同名的配置已合并进来
 */
public class LPFeatureConfig {
}
