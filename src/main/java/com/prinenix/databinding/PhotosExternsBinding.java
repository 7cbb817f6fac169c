/*
 * Binds the photos_externs layout, a FrameLayout root with one image view. inflate builds the tree
 * and calls bind, which finds imageViewItem and builds the instance only when it exists.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class PhotosExternsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageViewItem;

  private PhotosExternsBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageViewItem) {
    this.rootView = rootView;
    this.imageViewItem = imageViewItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotosExternsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotosExternsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent for layout params but not attached. The manual attach below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.photos_externs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotosExternsBinding bind(@NonNull View rootView) {
    int id = R.id.imageViewItem;
    ImageView imageViewItem = ViewBindings.findChildViewById(rootView, id);
    // A missing image view is reported by resource name rather than by numeric ID.
    if (imageViewItem == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws if the root is not a FrameLayout.
    return new PhotosExternsBinding((FrameLayout) rootView, imageViewItem);
  }
}
