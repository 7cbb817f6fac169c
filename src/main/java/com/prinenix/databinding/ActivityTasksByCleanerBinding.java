/*
 * Binds a layout with a progress bar and a RecyclerView for tasks, built from
 * R.layout.activity_tasks_by_cleaner. Each inflate overload passes the root to bind. bind finds
 * both views and builds the instance, or throws naming the first one missing.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class ActivityTasksByCleanerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar loadingProgressBar;

  /**
   * Only located here; this class sets no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView tasksByCleanerRecyclerView;

  private ActivityTasksByCleanerBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar loadingProgressBar,
      @NonNull RecyclerView tasksByCleanerRecyclerView) {
    this.rootView = rootView;
    this.loadingProgressBar = loadingProgressBar;
    this.tasksByCleanerRecyclerView = tasksByCleanerRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTasksByCleanerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTasksByCleanerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; it is added to the parent below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_tasks_by_cleaner, parent, false);
    if (attachToParent) {
      // Requires a non-null parent, since attachToParent is true here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTasksByCleanerBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after it can still read the id of the lookup
    // that failed.
    int id;
    missingId: {
      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      // The id is tasks_by_cleaner_recyclerView with underscores, while the field is camel case;
      // renaming the id in the layout breaks this line.
      id = R.id.tasks_by_cleaner_recyclerView;
      RecyclerView tasksByCleanerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tasksByCleanerRecyclerView == null) {
        break missingId;
      }

      // The cast follows both lookups, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      return new ActivityTasksByCleanerBinding((LinearLayout) rootView, loadingProgressBar,
          tasksByCleanerRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
