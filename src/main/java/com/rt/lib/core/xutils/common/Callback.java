package com.rt.lib.core.xutils.common;

/**
 * Callback types named by the HTTP, image and task interfaces.
 */
public interface Callback {

    interface Cancelable {
    }

    interface CommonCallback<ResultType> extends Callback {
    }

    interface TypedCallback<ResultType> extends CommonCallback<ResultType> {
    }

    interface CacheCallback<ResultType> extends CommonCallback<ResultType> {
    }

    interface GroupCallback<ItemType> extends Callback {
    }
}
