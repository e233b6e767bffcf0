/*
 * Wires UserTripDetail's five view fields by resource id, and clears them again on unbind.
 * Utils.findRequiredViewAsType fails if a view is missing or has the wrong type. The binding keeps
 * the activity as target until unbind runs.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.solvevo.zygo_clean.R;

public class UserTripDetail_ViewBinding<T extends UserTripDetail> implements Unbinder {
  /**
   * Becomes null after unbind, and the null value marks the binding as already cleared.
   */
  protected T target;

  @UiThread
  public UserTripDetail_ViewBinding(T target, View source) {
    this.target = target;

    target.tvCyclingDetailsDistance = Utils.findRequiredViewAsType(source, R.id.tv_cycling_details_distance, "field 'tvCyclingDetailsDistance'", TextView.class);
    target.tvCyclingDetailsTime = Utils.findRequiredViewAsType(source, R.id.tv_cycling_details_time, "field 'tvCyclingDetailsTime'", TextView.class);
    target.tvCyclingDetailsG = Utils.findRequiredViewAsType(source, R.id.tv_cycling_details_g, "field 'tvCyclingDetailsG'", TextView.class);
    target.tvCyclingDetailsKCal = Utils.findRequiredViewAsType(source, R.id.tv_cycling_details_kCal, "field 'tvCyclingDetailsKCal'", TextView.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCyclingDetailsDistance = null;
    target.tvCyclingDetailsTime = null;
    target.tvCyclingDetailsG = null;
    target.tvCyclingDetailsKCal = null;
    // The MapView reference is dropped here, but none of its lifecycle methods are called.
    target.mapContainer = null;

    this.target = null;
  }
}
