/*
 * Binds the item_month_nested layout and exposes four children: a LinearLayout that holds child
 * views, an expand icon, a month label and a task count. Callers inflate through either overload
 * or pass an existing root to bind. bind fills every field before any instance exists and throws
 * when a child is absent.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class ItemMonthNestedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout; if the view with this ID is of another type, the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout daysContainer;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final TextView monthText;

  @NonNull
  public final TextView taskCount;

  private ItemMonthNestedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout daysContainer, @NonNull ImageView expandIcon,
      @NonNull TextView monthText, @NonNull TextView taskCount) {
    this.rootView = rootView;
    this.daysContainer = daysContainer;
    this.expandIcon = expandIcon;
    this.monthText = monthText;
    this.taskCount = taskCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonthNestedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMonthNestedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout params but never attaches there. The attach step
    // follows, and when it is requested the parent must be non-null.
    View root = inflater.inflate(R.layout.item_month_nested, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthNestedBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // Setting id before each lookup lets the code after the block report which view was missing.
    // Only the first absent one in lookup order is named.
    missingId: {
      id = R.id.daysContainer;
      LinearLayout daysContainer = ViewBindings.findChildViewById(rootView, id);
      if (daysContainer == null) {
        break missingId;
      }

      id = R.id.expandIcon;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.monthText;
      TextView monthText = ViewBindings.findChildViewById(rootView, id);
      if (monthText == null) {
        break missingId;
      }

      id = R.id.taskCount;
      TextView taskCount = ViewBindings.findChildViewById(rootView, id);
      if (taskCount == null) {
        break missingId;
      }

      return new ItemMonthNestedBinding((LinearLayout) rootView, daysContainer, expandIcon,
          monthText, taskCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
