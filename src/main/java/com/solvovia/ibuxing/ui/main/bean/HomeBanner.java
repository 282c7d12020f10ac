/*
 * Plain holder whose three public fields are read and written directly, with no accessors.
 */
package com.solvovia.ibuxing.ui.main.bean;

/**
 * One banner or activity icon: image, link and title.
 */
public class HomeBanner {
    public String imageUrl;
    public String forwardUrl;
    public String title;
}
