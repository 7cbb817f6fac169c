/*
 * Binds the item_day layout: a LinearLayout root with a day text view and a site count text view.
 * inflate builds the view tree and hands it to bind, which resolves both children before the
 * private constructor runs, so every field is set.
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

public final class ItemDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dayText;

  @NonNull
  public final TextView siteCount;

  private ItemDayBinding(@NonNull LinearLayout rootView, @NonNull TextView dayText,
      @NonNull TextView siteCount) {
    this.rootView = rootView;
    this.dayText = dayText;
    this.siteCount = siteCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root the parent's layout params without
    // attaching it. The next lines attach it only on request.
    View root = inflater.inflate(R.layout.item_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDayBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // Each id assignment comes before its lookup, so after a break id holds the missing view's ID;
    // dayText is checked before siteCount.
    missingId: {
      id = R.id.dayText;
      TextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      id = R.id.siteCount;
      TextView siteCount = ViewBindings.findChildViewById(rootView, id);
      if (siteCount == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws.
      return new ItemDayBinding((LinearLayout) rootView, dayText, siteCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
