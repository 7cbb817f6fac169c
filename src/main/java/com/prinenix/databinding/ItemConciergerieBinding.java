/*
 * Holds the root LinearLayout of the item_conciergerie layout together with its address, name and
 * phone text views, found once so callers need no further lookups. Both inflate overloads end in
 * bind, which can also take a root inflated elsewhere. bind finds every child before calling the
 * private constructor, so no field is ever null.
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

public final class ItemConciergerieBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewConciergerieAddress;

  @NonNull
  public final TextView textViewConciergerieName;

  @NonNull
  public final TextView textViewConciergeriePhone;

  private ItemConciergerieBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewConciergerieAddress,
      @NonNull TextView textViewConciergerieName,
      @NonNull TextView textViewConciergeriePhone) {
    this.rootView = rootView;
    this.textViewConciergerieAddress = textViewConciergerieAddress;
    this.textViewConciergerieName = textViewConciergerieName;
    this.textViewConciergeriePhone = textViewConciergeriePhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConciergerieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConciergerieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_conciergerie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConciergerieBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // id is set before each lookup, so breaking out leaves id naming the first missing view,
    // checked in address, name, phone order.
    missingId: {
      id = R.id.textViewConciergerieAddress;
      TextView textViewConciergerieAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewConciergerieAddress == null) {
        break missingId;
      }

      id = R.id.textViewConciergerieName;
      TextView textViewConciergerieName = ViewBindings.findChildViewById(rootView, id);
      if (textViewConciergerieName == null) {
        break missingId;
      }

      id = R.id.textViewConciergeriePhone;
      TextView textViewConciergeriePhone = ViewBindings.findChildViewById(rootView, id);
      if (textViewConciergeriePhone == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemConciergerieBinding((LinearLayout) rootView, textViewConciergerieAddress,
          textViewConciergerieName, textViewConciergeriePhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
