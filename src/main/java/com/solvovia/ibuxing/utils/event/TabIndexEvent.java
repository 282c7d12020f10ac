/*
 * Carries the selected tab number to subscribers in a public, mutable field.
 */
package com.solvovia.ibuxing.utils.event;

/**
 * EventBus message: the main screen switched to the tab of this kind (0 steps, 1 videos, 2 earn,
 * 3 user centre).
 */
public class TabIndexEvent {
    public int index;

    public TabIndexEvent(int index) {
        this.index = index;
    }
}
