/*
 * Binds the item_site_group layout: a LinearLayout root with an expand icon, a LinearLayout
 * container for child views, a site name, a site address and a task count. Either inflate overload
 * builds the tree and hands it to bind. bind looks up all five children and constructs the
 * instance only when each is present, so no public field is null. A missing child ends in an
 * exception whose message carries the missing ID's resource name.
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

public final class ItemSiteGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView expandIcon;

  /**
   * A LinearLayout rather than a leaf view, so callers can add child views to it.
   */
  @NonNull
  public final LinearLayout monthsContainer;

  @NonNull
  public final TextView siteAddress;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final TextView taskCount;

  private ItemSiteGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView expandIcon,
      @NonNull LinearLayout monthsContainer, @NonNull TextView siteAddress,
      @NonNull TextView siteName, @NonNull TextView taskCount) {
    this.rootView = rootView;
    this.expandIcon = expandIcon;
    this.monthsContainer = monthsContainer;
    this.siteAddress = siteAddress;
    this.siteName = siteName;
    this.taskCount = taskCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSiteGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSiteGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The parent only supplies layout params, and
    // the view is added to it below when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_site_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSiteGroupBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // id is updated before each of the five lookups, so after a break it holds the first absent
    // view in expandIcon, monthsContainer, siteAddress, siteName, taskCount order.
    missingId: {
      id = R.id.expandIcon;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.monthsContainer;
      LinearLayout monthsContainer = ViewBindings.findChildViewById(rootView, id);
      if (monthsContainer == null) {
        break missingId;
      }

      id = R.id.siteAddress;
      TextView siteAddress = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress == null) {
        break missingId;
      }

      id = R.id.siteName;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.taskCount;
      TextView taskCount = ViewBindings.findChildViewById(rootView, id);
      if (taskCount == null) {
        break missingId;
      }

      return new ItemSiteGroupBinding((LinearLayout) rootView, expandIcon, monthsContainer,
          siteAddress, siteName, taskCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
