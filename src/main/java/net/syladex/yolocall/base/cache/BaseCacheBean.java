package net.syladex.yolocall.base.cache;

import java.io.Serializable;

/**
 * Base of the beans kept whole in {@link YoloCache}.
 */
public class BaseCacheBean implements Serializable {
}
