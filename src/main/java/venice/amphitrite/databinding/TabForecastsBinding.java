/*
 * Keeps direct, typed references to the views of the tab_forecasts layout and a bindable
 * SubscriptionViewModel, so callers reach each view without a lookup by id. Every static inflate
 * and bind factory passes through to ViewDataBinding with the layout id R.layout.tab_forecasts,
 * using the default binding component unless one is passed in. This class is abstract, so the
 * instance those factories return is of a subclass, and that subclass hands each view to the
 * protected constructor, which stores it once in a final field. The view model sits in a protected
 * field that the subclass's setter writes and the getter reads back.
 */
package venice.amphitrite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;

import venice.amphitrite.R;
import venice.amphitrite.ui.SubscriptionViewModel;

/**
 * Views fall into three day tables of four numbered forecast slots each, a current forecast block,
 * the moseTable with its row, status and label, and the scroll, refresh, list and ad containers
 * around them. Every reference is fixed for the life of the binding, so a view later swapped into
 * the hierarchy is not reflected here.
 */
public abstract class TabForecastsBinding extends ViewDataBinding {
  @NonNull
  public final AdView adView;

  @NonNull
  public final ImageView currentForecastArrow;

  @NonNull
  public final TextView currentForecastLevel;

  /**
   * The current forecast block is held as two separate TableRow references, so showing or hiding
   * the whole block means acting on both rows.
   */
  @NonNull
  public final TableRow currentForecastRow1;

  @NonNull
  public final TableRow currentForecastRow2;

  @NonNull
  public final TextView currentForecastStatus;

  /**
   * Slots 1 to 4 of each day are separate fields, not an array. Code that fills a day must name
   * each numbered Content, Icon, Arrow, HourMinute and Value field, and a fifth slot would need a
   * new field, a constructor parameter and an assignment.
   */
  @NonNull
  public final LinearLayout dayaftertomorrowForecast1Content;

  @NonNull
  public final LinearLayout dayaftertomorrowForecast1Icon;

  @NonNull
  public final LinearLayout dayaftertomorrowForecast2Content;

  @NonNull
  public final LinearLayout dayaftertomorrowForecast2Icon;

  @NonNull
  public final LinearLayout dayaftertomorrowForecast3Content;

  @NonNull
  public final LinearLayout dayaftertomorrowForecast3Icon;

  @NonNull
  public final LinearLayout dayaftertomorrowForecast4Content;

  @NonNull
  public final LinearLayout dayaftertomorrowForecast4Icon;

  @NonNull
  public final ImageView dayaftertomorrowForecastArrow1;

  @NonNull
  public final ImageView dayaftertomorrowForecastArrow2;

  @NonNull
  public final ImageView dayaftertomorrowForecastArrow3;

  @NonNull
  public final ImageView dayaftertomorrowForecastArrow4;

  @NonNull
  public final TextView dayaftertomorrowForecastHourMinute1;

  @NonNull
  public final TextView dayaftertomorrowForecastHourMinute2;

  @NonNull
  public final TextView dayaftertomorrowForecastHourMinute3;

  @NonNull
  public final TextView dayaftertomorrowForecastHourMinute4;

  /**
   * Besides its four slots, each day has a label, a row, a semaphore image, a status text and an
   * enclosing TableLayout. The today and tomorrow groups repeat the same set under their own
   * prefixes, so a change to one day's set usually has to be mirrored in the other two.
   */
  @NonNull
  public final TextView dayaftertomorrowForecastLabel;

  @NonNull
  public final TableRow dayaftertomorrowForecastRow;

  @NonNull
  public final ImageView dayaftertomorrowForecastSemaphore;

  @NonNull
  public final TextView dayaftertomorrowForecastStatus;

  @NonNull
  public final TextView dayaftertomorrowForecastValue1;

  @NonNull
  public final TextView dayaftertomorrowForecastValue2;

  @NonNull
  public final TextView dayaftertomorrowForecastValue3;

  @NonNull
  public final TextView dayaftertomorrowForecastValue4;

  @NonNull
  public final TableLayout dayaftertomorrowTable;

  @NonNull
  public final ListView list;

  @NonNull
  public final TableRow moseRow;

  @NonNull
  public final TextView moseStatus;

  @NonNull
  public final TextView moseStatusLabel;

  @NonNull
  public final TableLayout moseTable;

  @NonNull
  public final TextView rightText;

  /**
   * scrollForecasts and swiperefresh are the containers a caller uses to scroll the forecasts and
   * to drive pull-to-refresh. This class only holds them and attaches no listener.
   */
  @NonNull
  public final NestedScrollView scrollForecasts;

  @NonNull
  public final TextView separatorTitle;

  @NonNull
  public final TextView separatorTitle1;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  public final LinearLayout todayForecast1Content;

  @NonNull
  public final LinearLayout todayForecast1Icon;

  @NonNull
  public final LinearLayout todayForecast2Content;

  @NonNull
  public final LinearLayout todayForecast2Icon;

  @NonNull
  public final LinearLayout todayForecast3Content;

  @NonNull
  public final LinearLayout todayForecast3Icon;

  @NonNull
  public final LinearLayout todayForecast4Content;

  @NonNull
  public final LinearLayout todayForecast4Icon;

  @NonNull
  public final ImageView todayForecastArrow1;

  @NonNull
  public final ImageView todayForecastArrow2;

  @NonNull
  public final ImageView todayForecastArrow3;

  @NonNull
  public final ImageView todayForecastArrow4;

  @NonNull
  public final TextView todayForecastHourMinute1;

  @NonNull
  public final TextView todayForecastHourMinute2;

  @NonNull
  public final TextView todayForecastHourMinute3;

  @NonNull
  public final TextView todayForecastHourMinute4;

  @NonNull
  public final TextView todayForecastLabel;

  @NonNull
  public final TableRow todayForecastRow;

  @NonNull
  public final ImageView todayForecastSemaphore;

  @NonNull
  public final TextView todayForecastStatus;

  @NonNull
  public final TextView todayForecastValue1;

  @NonNull
  public final TextView todayForecastValue2;

  @NonNull
  public final TextView todayForecastValue3;

  @NonNull
  public final TextView todayForecastValue4;

  @NonNull
  public final TableLayout todayTable;

  @NonNull
  public final LinearLayout tomorrowForecast1Content;

  @NonNull
  public final LinearLayout tomorrowForecast1Icon;

  @NonNull
  public final LinearLayout tomorrowForecast2Content;

  @NonNull
  public final LinearLayout tomorrowForecast2Icon;

  @NonNull
  public final LinearLayout tomorrowForecast3Content;

  @NonNull
  public final LinearLayout tomorrowForecast3Icon;

  @NonNull
  public final LinearLayout tomorrowForecast4Content;

  @NonNull
  public final LinearLayout tomorrowForecast4Icon;

  @NonNull
  public final ImageView tomorrowForecastArrow1;

  @NonNull
  public final ImageView tomorrowForecastArrow2;

  @NonNull
  public final ImageView tomorrowForecastArrow3;

  @NonNull
  public final ImageView tomorrowForecastArrow4;

  @NonNull
  public final TextView tomorrowForecastHourMinute1;

  @NonNull
  public final TextView tomorrowForecastHourMinute2;

  @NonNull
  public final TextView tomorrowForecastHourMinute3;

  @NonNull
  public final TextView tomorrowForecastHourMinute4;

  @NonNull
  public final TextView tomorrowForecastLabel;

  @NonNull
  public final TableRow tomorrowForecastRow;

  @NonNull
  public final ImageView tomorrowForecastSemaphore;

  @NonNull
  public final TextView tomorrowForecastStatus;

  @NonNull
  public final TextView tomorrowForecastValue1;

  @NonNull
  public final TextView tomorrowForecastValue2;

  @NonNull
  public final TextView tomorrowForecastValue3;

  @NonNull
  public final TextView tomorrowForecastValue4;

  @NonNull
  public final TableLayout tomorrowTable;

  @Bindable
  protected SubscriptionViewModel mSubscriptionViewModel;

  /**
   * Receives the views in a fixed order that must match the order the subclass passes them in.
   * Many neighbouring parameters share a type, so swapping two TextViews or LinearLayouts still
   * compiles and silently wires a view to the wrong field. _bindingComponent, _root and
   * _localFieldCount are only forwarded.
   */
  protected TabForecastsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, ImageView currentForecastArrow, TextView currentForecastLevel,
      TableRow currentForecastRow1, TableRow currentForecastRow2, TextView currentForecastStatus,
      LinearLayout dayaftertomorrowForecast1Content, LinearLayout dayaftertomorrowForecast1Icon,
      LinearLayout dayaftertomorrowForecast2Content, LinearLayout dayaftertomorrowForecast2Icon,
      LinearLayout dayaftertomorrowForecast3Content, LinearLayout dayaftertomorrowForecast3Icon,
      LinearLayout dayaftertomorrowForecast4Content, LinearLayout dayaftertomorrowForecast4Icon,
      ImageView dayaftertomorrowForecastArrow1, ImageView dayaftertomorrowForecastArrow2,
      ImageView dayaftertomorrowForecastArrow3, ImageView dayaftertomorrowForecastArrow4,
      TextView dayaftertomorrowForecastHourMinute1,
      TextView dayaftertomorrowForecastHourMinute2, TextView dayaftertomorrowForecastHourMinute3,
      TextView dayaftertomorrowForecastHourMinute4, TextView dayaftertomorrowForecastLabel,
      TableRow dayaftertomorrowForecastRow, ImageView dayaftertomorrowForecastSemaphore,
      TextView dayaftertomorrowForecastStatus, TextView dayaftertomorrowForecastValue1,
      TextView dayaftertomorrowForecastValue2, TextView dayaftertomorrowForecastValue3,
      TextView dayaftertomorrowForecastValue4, TableLayout dayaftertomorrowTable, ListView list,
      TableRow moseRow, TextView moseStatus, TextView moseStatusLabel, TableLayout moseTable,
      TextView rightText, NestedScrollView scrollForecasts, TextView separatorTitle,
      TextView separatorTitle1, SwipeRefreshLayout swiperefresh,
      LinearLayout todayForecast1Content, LinearLayout todayForecast1Icon,
      LinearLayout todayForecast2Content, LinearLayout todayForecast2Icon,
      LinearLayout todayForecast3Content, LinearLayout todayForecast3Icon,
      LinearLayout todayForecast4Content, LinearLayout todayForecast4Icon,
      ImageView todayForecastArrow1, ImageView todayForecastArrow2, ImageView todayForecastArrow3,
      ImageView todayForecastArrow4, TextView todayForecastHourMinute1,
      TextView todayForecastHourMinute2, TextView todayForecastHourMinute3,
      TextView todayForecastHourMinute4, TextView todayForecastLabel, TableRow todayForecastRow,
      ImageView todayForecastSemaphore, TextView todayForecastStatus, TextView todayForecastValue1,
      TextView todayForecastValue2, TextView todayForecastValue3, TextView todayForecastValue4,
      TableLayout todayTable, LinearLayout tomorrowForecast1Content,
      LinearLayout tomorrowForecast1Icon, LinearLayout tomorrowForecast2Content,
      LinearLayout tomorrowForecast2Icon, LinearLayout tomorrowForecast3Content,
      LinearLayout tomorrowForecast3Icon, LinearLayout tomorrowForecast4Content,
      LinearLayout tomorrowForecast4Icon, ImageView tomorrowForecastArrow1,
      ImageView tomorrowForecastArrow2, ImageView tomorrowForecastArrow3,
      ImageView tomorrowForecastArrow4, TextView tomorrowForecastHourMinute1,
      TextView tomorrowForecastHourMinute2, TextView tomorrowForecastHourMinute3,
      TextView tomorrowForecastHourMinute4, TextView tomorrowForecastLabel,
      TableRow tomorrowForecastRow, ImageView tomorrowForecastSemaphore,
      TextView tomorrowForecastStatus, TextView tomorrowForecastValue1,
      TextView tomorrowForecastValue2, TextView tomorrowForecastValue3,
      TextView tomorrowForecastValue4, TableLayout tomorrowTable) {
    // Java requires the ViewDataBinding constructor to run before any field is assigned. It
    // receives the root view, the component and the count of observed local fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment copies one reference. Nothing is created or looked up, and no other state is
    // kept.
    this.adView = adView;
    this.currentForecastArrow = currentForecastArrow;
    this.currentForecastLevel = currentForecastLevel;
    this.currentForecastRow1 = currentForecastRow1;
    this.currentForecastRow2 = currentForecastRow2;
    this.currentForecastStatus = currentForecastStatus;
    this.dayaftertomorrowForecast1Content = dayaftertomorrowForecast1Content;
    this.dayaftertomorrowForecast1Icon = dayaftertomorrowForecast1Icon;
    this.dayaftertomorrowForecast2Content = dayaftertomorrowForecast2Content;
    this.dayaftertomorrowForecast2Icon = dayaftertomorrowForecast2Icon;
    this.dayaftertomorrowForecast3Content = dayaftertomorrowForecast3Content;
    this.dayaftertomorrowForecast3Icon = dayaftertomorrowForecast3Icon;
    this.dayaftertomorrowForecast4Content = dayaftertomorrowForecast4Content;
    this.dayaftertomorrowForecast4Icon = dayaftertomorrowForecast4Icon;
    this.dayaftertomorrowForecastArrow1 = dayaftertomorrowForecastArrow1;
    this.dayaftertomorrowForecastArrow2 = dayaftertomorrowForecastArrow2;
    this.dayaftertomorrowForecastArrow3 = dayaftertomorrowForecastArrow3;
    this.dayaftertomorrowForecastArrow4 = dayaftertomorrowForecastArrow4;
    this.dayaftertomorrowForecastHourMinute1 = dayaftertomorrowForecastHourMinute1;
    this.dayaftertomorrowForecastHourMinute2 = dayaftertomorrowForecastHourMinute2;
    this.dayaftertomorrowForecastHourMinute3 = dayaftertomorrowForecastHourMinute3;
    this.dayaftertomorrowForecastHourMinute4 = dayaftertomorrowForecastHourMinute4;
    this.dayaftertomorrowForecastLabel = dayaftertomorrowForecastLabel;
    this.dayaftertomorrowForecastRow = dayaftertomorrowForecastRow;
    this.dayaftertomorrowForecastSemaphore = dayaftertomorrowForecastSemaphore;
    this.dayaftertomorrowForecastStatus = dayaftertomorrowForecastStatus;
    this.dayaftertomorrowForecastValue1 = dayaftertomorrowForecastValue1;
    this.dayaftertomorrowForecastValue2 = dayaftertomorrowForecastValue2;
    this.dayaftertomorrowForecastValue3 = dayaftertomorrowForecastValue3;
    this.dayaftertomorrowForecastValue4 = dayaftertomorrowForecastValue4;
    this.dayaftertomorrowTable = dayaftertomorrowTable;
    this.list = list;
    this.moseRow = moseRow;
    this.moseStatus = moseStatus;
    this.moseStatusLabel = moseStatusLabel;
    this.moseTable = moseTable;
    this.rightText = rightText;
    this.scrollForecasts = scrollForecasts;
    this.separatorTitle = separatorTitle;
    this.separatorTitle1 = separatorTitle1;
    this.swiperefresh = swiperefresh;
    this.todayForecast1Content = todayForecast1Content;
    this.todayForecast1Icon = todayForecast1Icon;
    this.todayForecast2Content = todayForecast2Content;
    this.todayForecast2Icon = todayForecast2Icon;
    this.todayForecast3Content = todayForecast3Content;
    this.todayForecast3Icon = todayForecast3Icon;
    this.todayForecast4Content = todayForecast4Content;
    this.todayForecast4Icon = todayForecast4Icon;
    this.todayForecastArrow1 = todayForecastArrow1;
    this.todayForecastArrow2 = todayForecastArrow2;
    this.todayForecastArrow3 = todayForecastArrow3;
    this.todayForecastArrow4 = todayForecastArrow4;
    this.todayForecastHourMinute1 = todayForecastHourMinute1;
    this.todayForecastHourMinute2 = todayForecastHourMinute2;
    this.todayForecastHourMinute3 = todayForecastHourMinute3;
    this.todayForecastHourMinute4 = todayForecastHourMinute4;
    this.todayForecastLabel = todayForecastLabel;
    this.todayForecastRow = todayForecastRow;
    this.todayForecastSemaphore = todayForecastSemaphore;
    this.todayForecastStatus = todayForecastStatus;
    this.todayForecastValue1 = todayForecastValue1;
    this.todayForecastValue2 = todayForecastValue2;
    this.todayForecastValue3 = todayForecastValue3;
    this.todayForecastValue4 = todayForecastValue4;
    this.todayTable = todayTable;
    this.tomorrowForecast1Content = tomorrowForecast1Content;
    this.tomorrowForecast1Icon = tomorrowForecast1Icon;
    this.tomorrowForecast2Content = tomorrowForecast2Content;
    this.tomorrowForecast2Icon = tomorrowForecast2Icon;
    this.tomorrowForecast3Content = tomorrowForecast3Content;
    this.tomorrowForecast3Icon = tomorrowForecast3Icon;
    this.tomorrowForecast4Content = tomorrowForecast4Content;
    this.tomorrowForecast4Icon = tomorrowForecast4Icon;
    this.tomorrowForecastArrow1 = tomorrowForecastArrow1;
    this.tomorrowForecastArrow2 = tomorrowForecastArrow2;
    this.tomorrowForecastArrow3 = tomorrowForecastArrow3;
    this.tomorrowForecastArrow4 = tomorrowForecastArrow4;
    this.tomorrowForecastHourMinute1 = tomorrowForecastHourMinute1;
    this.tomorrowForecastHourMinute2 = tomorrowForecastHourMinute2;
    this.tomorrowForecastHourMinute3 = tomorrowForecastHourMinute3;
    this.tomorrowForecastHourMinute4 = tomorrowForecastHourMinute4;
    this.tomorrowForecastLabel = tomorrowForecastLabel;
    this.tomorrowForecastRow = tomorrowForecastRow;
    this.tomorrowForecastSemaphore = tomorrowForecastSemaphore;
    this.tomorrowForecastStatus = tomorrowForecastStatus;
    this.tomorrowForecastValue1 = tomorrowForecastValue1;
    this.tomorrowForecastValue2 = tomorrowForecastValue2;
    this.tomorrowForecastValue3 = tomorrowForecastValue3;
    this.tomorrowForecastValue4 = tomorrowForecastValue4;
    this.tomorrowTable = tomorrowTable;
  }

  /**
   * The implementation is left to the subclass. The getter below returns mSubscriptionViewModel,
   * so it reflects a newly set model only if the implementation stores its argument in that field.
   * The annotation allows a null argument.
   */
  public abstract void setSubscriptionViewModel(@Nullable SubscriptionViewModel subscriptionViewModel);

  @Nullable
  public SubscriptionViewModel getSubscriptionViewModel() {
    // Returns null when no model has been set yet, or when null was set.
    return mSubscriptionViewModel;
  }

  /**
   * Inflates a fresh view tree for tab_forecasts. With a non-null root and attachToRoot true, the
   * tree is added to root. With attachToRoot false, root is used only to build layout parameters
   * for the tree's top view.
   */
  @NonNull
  public static TabForecastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, the same value the overloads without a
    // component argument use.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TabForecastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by its id and returns the binding built for it. The
    // explicit type argument fixes the generic result type, so no cast is needed here.
    return ViewDataBinding.<TabForecastsBinding>inflateInternal(inflater, R.layout.tab_forecasts, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the tree is not attached. Layout parameters written on the
   * layout's top element have no parent to be resolved against, so a caller that adds the view
   * later should supply its own.
   */
  @NonNull
  public static TabForecastsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TabForecastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null for root and false for attachToRoot, which gives the same result as the
    // three-argument form called without a parent.
    return ViewDataBinding.<TabForecastsBinding>inflateInternal(inflater, R.layout.tab_forecasts, null, false, component);
  }

  /**
   * For a view tree already inflated from tab_forecasts, this builds the binding over that tree
   * instead of inflating the layout again.
   */
  public static TabForecastsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TabForecastsBinding bind(@NonNull View view, @Nullable Object component) {
    // This bind is ViewDataBinding's static helper keyed by layout id. Its result type is the
    // general ViewDataBinding, hence the cast, which expects the binding built for
    // R.layout.tab_forecasts to be of this type.
    return (TabForecastsBinding)bind(component, view, R.layout.tab_forecasts);
  }
}
