/*
 * Task priorities, declared as UI levels, then DEFAULT, then background levels.
 */
package com.rt.lib.core.xutils.common.task;

/**
 * Task执行优先级
 */
public enum Priority {
    UI_TOP,
    UI_NORMAL,
    UI_LOW,

    DEFAULT,

    BG_TOP,
    BG_NORMAL,
    BG_LOW
}
