/*
 * Binds the item_month layout: a LinearLayout root with a LinearLayout container, an expand icon,
 * a month label and a task count. inflate builds the tree and passes it to bind. bind resolves all
 * four children before the private constructor, so a returned instance has every field set, and a
 * failed lookup throws instead.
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

public final class ItemMonthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout child rather than a text view, so callers can place child views in it.
   */
  @NonNull
  public final LinearLayout daysContainer;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final TextView monthText;

  @NonNull
  public final TextView taskCount;

  private ItemMonthBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout daysContainer,
      @NonNull ImageView expandIcon, @NonNull TextView monthText, @NonNull TextView taskCount) {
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
  public static ItemMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only provides layout params. attachToParent true
    // then adds the view, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // id changes before every lookup. A break leaves it on the first absent view in daysContainer,
    // expandIcon, monthText, taskCount order, and that name goes into the exception.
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

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemMonthBinding((LinearLayout) rootView, daysContainer, expandIcon, monthText,
          taskCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
