/*
 * States AppBarStateListener reports: fully expanded, fully collapsed, or partly scrolled.
 */
package com.sydano.helper;

public enum AppBarState {
    EXPANDED,
    COLLAPSED,
    IDLE
}
