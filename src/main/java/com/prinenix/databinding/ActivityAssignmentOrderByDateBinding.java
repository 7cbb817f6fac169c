/*
 * Binds the activity_assignment_order_by_date layout: a progress bar, a RecyclerView and two
 * TextViews under a RelativeLayout root. inflate builds the layout and passes its root to bind.
 * bind looks up four ids in order and returns a new instance only when every one is found;
 * otherwise it throws naming the first one missing. getRoot returns the RelativeLayout for
 * display.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class ActivityAssignmentOrderByDateBinding implements ViewBinding {
  /**
   * The root is a RelativeLayout here, so bind must receive a RelativeLayout or its cast fails.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final RecyclerView recyclerViewAssignmentsByDate;

  @NonNull
  public final TextView textPrestation;

  @NonNull
  public final TextView textSite;

  private ActivityAssignmentOrderByDateBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar loadingProgressBar,
      @NonNull RecyclerView recyclerViewAssignmentsByDate, @NonNull TextView textPrestation,
      @NonNull TextView textSite) {
    this.rootView = rootView;
    this.loadingProgressBar = loadingProgressBar;
    this.recyclerViewAssignmentsByDate = recyclerViewAssignmentsByDate;
    this.textPrestation = textPrestation;
    this.textSite = textSite;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssignmentOrderByDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssignmentOrderByDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout root for bind; a parent, when given,
    // only supplies layout params until the addView below.
    View root = inflater.inflate(R.layout.activity_assignment_order_by_date, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssignmentOrderByDateBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view_assignments_by_date;
      RecyclerView recyclerViewAssignmentsByDate = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAssignmentsByDate == null) {
        break missingId;
      }

      id = R.id.text_prestation;
      TextView textPrestation = ViewBindings.findChildViewById(rootView, id);
      if (textPrestation == null) {
        break missingId;
      }

      id = R.id.text_site;
      TextView textSite = ViewBindings.findChildViewById(rootView, id);
      if (textSite == null) {
        break missingId;
      }

      return new ActivityAssignmentOrderByDateBinding((RelativeLayout) rootView,
          loadingProgressBar, recyclerViewAssignmentsByDate, textPrestation, textSite);
    }
    // This is reached only from a break; getResourceName turns the failed id into the full
    // resource name for the message, e.g. text_site when the first three lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
