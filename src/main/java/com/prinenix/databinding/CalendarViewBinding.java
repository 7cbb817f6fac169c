/*
 * Binds a small layout holding a CalendarView and a TextView, built from R.layout.calendar_view.
 * Inflation ends in bind, which finds both views in turn. It returns a binding only when both
 * exist, and throws with the missing view's id otherwise.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class CalendarViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The calendarView id also appears in the task-form binding; each lookup is confined to its own
   * root.
   */
  @NonNull
  public final CalendarView calendarView;

  /**
   * A plain TextView; this class writes nothing into it and listens to no date changes.
   */
  @NonNull
  public final TextView dateSelected;

  private CalendarViewBinding(@NonNull LinearLayout rootView, @NonNull CalendarView calendarView,
      @NonNull TextView dateSelected) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.dateSelected = dateSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false supplies layout params without attaching; the step
    // below adds the root when asked.
    View root = inflater.inflate(R.layout.calendar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.dateSelected;
      TextView dateSelected = ViewBindings.findChildViewById(rootView, id);
      if (dateSelected == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the root must be a LinearLayout or this cast
      // throws.
      return new CalendarViewBinding((LinearLayout) rootView, calendarView, dateSelected);
    }
    // For example, "com.prinenix:id/dateSelected" if only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
