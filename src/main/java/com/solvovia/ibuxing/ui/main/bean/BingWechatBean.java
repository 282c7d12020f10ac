/*
 * Exposes the code field inherited from BaseEntity so callers can compare it with the codes listed
 * below.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

/**
 * Answer of binding WeChat to a guest: "200" bound, "2028" the WeChat account already exists.
 */
public class BingWechatBean extends BaseEntity {

    public String getCode() {
        return code;
    }
}
