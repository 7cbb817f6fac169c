/*
 * Typed access to the activity_car_cleaning layout under a RelativeLayout root: an add container
 * with a floating action button, a progress bar, a RecyclerView and a TextView. inflate builds the
 * layout and hands its root to bind, which checks five ids in a fixed order and builds a new
 * instance only when all exist. On the first missing id it stops checking, resolves that id's
 * resource name and throws a NullPointerException carrying it.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinenix.R;

public final class ActivityCarCleaningBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * containerAdd comes from R.id.container_add and fabAdd from R.id.fab_add; each field matches
   * the id looked up under the same name in bind.
   */
  @NonNull
  public final LinearLayout containerAdd;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final RecyclerView recyclerViewAssignments;

  @NonNull
  public final TextView textPrestation;

  private ActivityCarCleaningBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerAdd, @NonNull FloatingActionButton fabAdd,
      @NonNull ProgressBar loadingProgressBar, @NonNull RecyclerView recyclerViewAssignments,
      @NonNull TextView textPrestation) {
    this.rootView = rootView;
    this.containerAdd = containerAdd;
    this.fabAdd = fabAdd;
    this.loadingProgressBar = loadingProgressBar;
    this.recyclerViewAssignments = recyclerViewAssignments;
    this.textPrestation = textPrestation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarCleaningBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarCleaningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes inflate return the layout root, which bind expects, instead of
    // the parent.
    View root = inflater.inflate(R.layout.activity_car_cleaning, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarCleaningBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Order matters only for the error: if both fab_add and text_prestation are missing, the
    // message names fab_add, the earlier check.
    missingId: {
      id = R.id.container_add;
      LinearLayout containerAdd = ViewBindings.findChildViewById(rootView, id);
      if (containerAdd == null) {
        break missingId;
      }

      id = R.id.fab_add;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view_assignments;
      RecyclerView recyclerViewAssignments = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAssignments == null) {
        break missingId;
      }

      id = R.id.text_prestation;
      TextView textPrestation = ViewBindings.findChildViewById(rootView, id);
      if (textPrestation == null) {
        break missingId;
      }

      // The cast needs the root passed to bind to be a RelativeLayout.
      return new ActivityCarCleaningBinding((RelativeLayout) rootView, containerAdd, fabAdd,
          loadingProgressBar, recyclerViewAssignments, textPrestation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
