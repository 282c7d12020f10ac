/*
 * Wraps a list of HomeBanner items in a public data field, which stays null until filled.
 */
package com.solvovia.ibuxing.ui.main.bean;

import com.solvovia.ibuxing.base.BaseEntity;

import java.util.List;

/**
 * Banners of one type ("1" home banners, "2" activity icons).
 */
public class HomeBannerBean extends BaseEntity {
    public List<HomeBanner> data;
}
