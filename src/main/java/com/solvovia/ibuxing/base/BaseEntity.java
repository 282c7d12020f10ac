/*
 * Gson fills both fields; every answer type BasePresenter.call accepts extends this.
 */
package com.solvovia.ibuxing.base;

/**
 * Every server answer: a code ("200" is success) and a message.
 */
public class BaseEntity {
    public String code;
    public String message;
}
