/*
 * Every screen a presenter attaches to must implement netError().
 */
package com.solvovia.ibuxing.base;

/**
 * What every screen a presenter talks to offers.
 */
public interface BaseView {
    void netError();
}
