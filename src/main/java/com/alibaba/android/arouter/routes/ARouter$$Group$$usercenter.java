/*
 * Fills a caller-supplied route map with three usercenter activity destinations, one entry per
 * screen, each keyed by its mixed-case route path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.solvovia.ibuxing.ui.usercenter.activity.BMILevelActivity;
import com.solvovia.ibuxing.ui.usercenter.activity.BodyDataActivity;
import com.solvovia.ibuxing.ui.usercenter.activity.UserLoadH5Activity;

import java.util.Map;

public class ARouter$$Group$$usercenter implements IRouteGroup {
  /**
   * Map.put replaces any entry under the same key, so loading this group twice leaves identical
   * values.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its capitals while the stored path is lowercased, so
    // "/usercenter/BMILevelActivity" holds path "/usercenter/bmilevelactivity".
    atlas.put("/usercenter/BMILevelActivity", RouteMeta.build(RouteType.ACTIVITY, BMILevelActivity.class, "/usercenter/bmilevelactivity", "usercenter", null, -1, Integer.MIN_VALUE));
    atlas.put("/usercenter/BodyDataActivity", RouteMeta.build(RouteType.ACTIVITY, BodyDataActivity.class, "/usercenter/bodydataactivity", "usercenter", null, -1, Integer.MIN_VALUE));
    atlas.put("/usercenter/UserLoadH5Activity", RouteMeta.build(RouteType.ACTIVITY, UserLoadH5Activity.class, "/usercenter/userloadh5activity", "usercenter", null, -1, Integer.MIN_VALUE));
  }
}
