/*
 * Binds item_car_task, a LinearLayout row of four TextViews: car_model, cleaner_name, location and
 * task_date. The inflate overloads create the row and pass its root to bind, which returns the
 * binding only if all four ids resolve. Nothing here writes text; callers fill the exposed fields
 * after inflate or bind returns.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class ItemCarTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView carModel;

  /**
   * cleaner_name is also bound by ItemCarCleaningBinding with the same R.id value. Each bind
   * searches only beneath its own root, so each binding finds its own view.
   */
  @NonNull
  public final TextView cleanerName;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView taskDate;

  private ItemCarTaskBinding(@NonNull LinearLayout rootView, @NonNull TextView carModel,
      @NonNull TextView cleanerName, @NonNull TextView location, @NonNull TextView taskDate) {
    this.rootView = rootView;
    this.carModel = carModel;
    this.cleanerName = cleanerName;
    this.location = location;
    this.taskDate = taskDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCarTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row's layout_ attributes are not turned into layout params until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCarTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the row's layout params without attaching it, so the return value is the row
    // root; addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_car_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCarTaskBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The four ids are tried in field order; a row lacking both location and task_date reports
      // location.
      id = R.id.car_model;
      TextView carModel = ViewBindings.findChildViewById(rootView, id);
      if (carModel == null) {
        break missingId;
      }

      id = R.id.cleaner_name;
      TextView cleanerName = ViewBindings.findChildViewById(rootView, id);
      if (cleanerName == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.task_date;
      TextView taskDate = ViewBindings.findChildViewById(rootView, id);
      if (taskDate == null) {
        break missingId;
      }

      // The row root must be a LinearLayout, or this cast throws ClassCastException even though
      // all four lookups succeeded.
      return new ItemCarTaskBinding((LinearLayout) rootView, carModel, cleanerName, location,
          taskDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
