package com.baijiayun.playback.bean.models;

import java.io.Serializable;

/**
 * Base of the models bound from room signals.
 */
public class LPDataModel implements Serializable {
}
