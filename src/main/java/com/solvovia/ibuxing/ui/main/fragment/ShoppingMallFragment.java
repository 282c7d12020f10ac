package com.solvovia.ibuxing.ui.main.fragment;

import android.support.v4.app.Fragment;

/**
 * 商城标签页：主页只判断当前标签是否为它（在它上面返回键不退出）。
 */
public class ShoppingMallFragment extends Fragment {
}
