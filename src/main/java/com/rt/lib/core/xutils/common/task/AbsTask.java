package com.rt.lib.core.xutils.common.task;

/**
 * Base of the tasks a TaskController runs.
 */
public abstract class AbsTask<ResultType> {
}
