/*
 * Holds typed references to the activity_assignment_by_date layout under a LinearLayout root: a
 * back button, an add container with a floating action button, a progress bar, a RecyclerView and
 * a title text. inflate builds the layout and hands its root to bind. bind looks up six ids in a
 * fixed order and builds a new instance only when all six are found. If any lookup fails, the
 * first missing id is turned into its resource name and thrown in a NullPointerException.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinenix.R;

public final class ActivityAssignmentByDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names follow the ids checked in bind, for example btnBack from R.id.btn_back and
   * loadingProgressBar from R.id.loadingProgressBar.
   */
  @NonNull
  public final Button btnBack;

  @NonNull
  public final LinearLayout containerAdd;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final RecyclerView recyclerViewAssignments;

  @NonNull
  public final TextView titleTextView;

  private ActivityAssignmentByDateBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull LinearLayout containerAdd, @NonNull FloatingActionButton fabAdd,
      @NonNull ProgressBar loadingProgressBar, @NonNull RecyclerView recyclerViewAssignments,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.containerAdd = containerAdd;
    this.fabAdd = fabAdd;
    this.loadingProgressBar = loadingProgressBar;
    this.recyclerViewAssignments = recyclerViewAssignments;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssignmentByDateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssignmentByDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root, which bind needs, and not
    // the parent.
    View root = inflater.inflate(R.layout.activity_assignment_by_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssignmentByDateBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this block to the throw below with id still set to that
    // lookup; with btn_back present but container_add missing, the message names container_add.
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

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

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast needs the root passed to bind to be a LinearLayout.
      return new ActivityAssignmentByDateBinding((LinearLayout) rootView, btnBack, containerAdd,
          fabAdd, loadingProgressBar, recyclerViewAssignments, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
