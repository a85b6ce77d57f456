/*
 * Page size is chosen once, when the interface is first initialized: 15 items on tablets, 10
 * otherwise.
 */
package com.dranevia.config;

import com.nj.baijiayun.basic.provider.InitContextProvider;
import com.nj.baijiayun.basic.utils.DensityUtil;

public interface CommonConfig {
   int PAGE_LIMIT = DensityUtil.isTabletDevice(InitContextProvider.getCtx())
           ?15
           :10;

}
