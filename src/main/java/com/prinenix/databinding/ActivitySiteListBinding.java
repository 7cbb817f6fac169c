/*
 * Binds the site-list layout: a dashboard button, a RecyclerView and a title text. Both inflate
 * overloads build the tree from R.layout.activity_site_list and pass its root to bind. bind
 * resolves the three views in order and either returns a fully filled binding or throws, naming
 * the first missing id.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class ActivitySiteListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDashboard;

  /**
   * Only located here; this class sets neither an adapter nor a layout manager, so the caller must
   * supply both before the list shows items.
   */
  @NonNull
  public final RecyclerView recyclerViewSites;

  @NonNull
  public final TextView titleTextView;

  private ActivitySiteListBinding(@NonNull LinearLayout rootView, @NonNull Button btnDashboard,
      @NonNull RecyclerView recyclerViewSites, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.btnDashboard = btnDashboard;
    this.recyclerViewSites = recyclerViewSites;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySiteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySiteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; it is added to the parent below only on
    // request.
    View root = inflater.inflate(R.layout.activity_site_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySiteListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The same btn_dashboard id is used by the settings and site-register bindings; each lookup
      // searches only this root, so they do not clash.
      id = R.id.btn_dashboard;
      Button btnDashboard = ViewBindings.findChildViewById(rootView, id);
      if (btnDashboard == null) {
        break missingId;
      }

      id = R.id.recyclerViewSites;
      RecyclerView recyclerViewSites = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSites == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast comes after all three lookups, so a root of another type fails with
      // ClassCastException rather than the missing-view error.
      return new ActivitySiteListBinding((LinearLayout) rootView, btnDashboard, recyclerViewSites,
          titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
