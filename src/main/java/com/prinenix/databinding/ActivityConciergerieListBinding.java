/*
 * Binds the activity_conciergerie_list layout: a button and a RecyclerView under a LinearLayout
 * root. inflate builds the layout and passes its root to bind. bind looks up btn_dashboard then
 * recyclerViewConciergeries and wraps both in a new instance, or throws naming whichever is
 * missing first.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class ActivityConciergerieListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDashboard;

  /**
   * Bound to R.id.recyclerViewConciergeries, an id already in camel case, so the field keeps the
   * same name.
   */
  @NonNull
  public final RecyclerView recyclerViewConciergeries;

  private ActivityConciergerieListBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDashboard, @NonNull RecyclerView recyclerViewConciergeries) {
    this.rootView = rootView;
    this.btnDashboard = btnDashboard;
    this.recyclerViewConciergeries = recyclerViewConciergeries;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConciergerieListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConciergerieListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so inflate returns the layout root for bind; the parent, if any, only
    // gives layout params before the addView below.
    View root = inflater.inflate(R.layout.activity_conciergerie_list, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConciergerieListBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_dashboard;
      Button btnDashboard = ViewBindings.findChildViewById(rootView, id);
      if (btnDashboard == null) {
        break missingId;
      }

      id = R.id.recyclerViewConciergeries;
      RecyclerView recyclerViewConciergeries = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewConciergeries == null) {
        break missingId;
      }

      return new ActivityConciergerieListBinding((LinearLayout) rootView, btnDashboard,
          recyclerViewConciergeries);
    }
    // Only reached through a break; the message carries the resource name of the id whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
