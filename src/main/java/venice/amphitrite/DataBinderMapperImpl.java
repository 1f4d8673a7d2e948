/*
 * Maps inflated layout views to their generated binding classes. getDataBinder turns a layout
 * resource id into a local code through a sparse table, checks the root view's tag against the
 * expected tag string, and builds the matching binding; getLayoutId and convertBrIdToString go the
 * other way, from tag to resource id and from variable id to name. The library's base mapper is
 * listed as a dependency.
 */
package venice.amphitrite;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import venice.amphitrite.databinding.ActivityAmphitriteBindingImpl;
import venice.amphitrite.databinding.AppBarAmphitriteBindingImpl;
import venice.amphitrite.databinding.TabForecastsBindingImpl;
import venice.amphitrite.databinding.TabPlacesBindingImpl;
import venice.amphitrite.databinding.TabTiersBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYAMPHITRITE = 1;

  private static final int LAYOUT_APPBARAMPHITRITE = 2;

  private static final int LAYOUT_TABFORECASTS = 3;

  private static final int LAYOUT_TABPLACES = 4;

  private static final int LAYOUT_TABTIERS = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_amphitrite, LAYOUT_ACTIVITYAMPHITRITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_bar_amphitrite, LAYOUT_APPBARAMPHITRITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tab_forecasts, LAYOUT_TABFORECASTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tab_places, LAYOUT_TABPLACES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tab_tiers, LAYOUT_TABTIERS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A resource id not in the table yields 0 and skips straight to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout must arrive with its root tag set; a missing tag throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAMPHITRITE: {
          // Only this exact tag is accepted; any other tag throws with the received value in the
          // message.
          if("layout/activity_amphitrite_0".equals(tag)) {
            return new ActivityAmphitriteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_amphitrite is invalid. Received: " + tag);
        }
        case  LAYOUT_APPBARAMPHITRITE: {
          if("layout/app_bar_amphitrite_0".equals(tag)) {
            return new AppBarAmphitriteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_bar_amphitrite is invalid. Received: " + tag);
        }
        case  LAYOUT_TABFORECASTS: {
          if("layout/tab_forecasts_0".equals(tag)) {
            return new TabForecastsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tab_forecasts is invalid. Received: " + tag);
        }
        case  LAYOUT_TABPLACES: {
          if("layout/tab_places_0".equals(tag)) {
            return new TabPlacesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tab_places is invalid. Received: " + tag);
        }
        case  LAYOUT_TABTIERS: {
          if("layout/tab_tiers_0".equals(tag)) {
            return new TabTiersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tab_tiers is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty view arrays yield null before the lookup, so index 0 below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // With no cases, a known layout id that passes the tag check still falls through to return
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and an unknown tag give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0 and 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because it shares this class's simple name.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in nested classes so each table is built only when its class is first used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "subscriptionViewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      // Keys equal the tags checked in getDataBinder, so getLayoutId of a tag returns the resource
      // id that getDataBinder maps back to the same binding.
      sKeys.put("layout/activity_amphitrite_0", R.layout.activity_amphitrite);
      sKeys.put("layout/app_bar_amphitrite_0", R.layout.app_bar_amphitrite);
      sKeys.put("layout/tab_forecasts_0", R.layout.tab_forecasts);
      sKeys.put("layout/tab_places_0", R.layout.tab_places);
      sKeys.put("layout/tab_tiers_0", R.layout.tab_tiers);
    }
  }
}
