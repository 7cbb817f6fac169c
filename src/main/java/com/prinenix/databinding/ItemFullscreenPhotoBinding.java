/*
 * Binds the item_fullscreen_photo layout, whose FrameLayout root holds one image view. The inflate
 * overloads create the tree and pass it to bind, which finds the image view and only then builds
 * the instance, so fullscreenImageView is never null.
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

public final class ItemFullscreenPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView fullscreenImageView;

  private ItemFullscreenPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView fullscreenImageView) {
    this.rootView = rootView;
    this.fullscreenImageView = fullscreenImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFullscreenPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFullscreenPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. With attachToParent true it must be non-null, because
    // the view is added to it by hand.
    View root = inflater.inflate(R.layout.item_fullscreen_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFullscreenPhotoBinding bind(@NonNull View rootView) {
    // With a single required view no labeled block is needed; the ID is checked and reported
    // directly.
    int id = R.id.fullscreenImageView;
    ImageView fullscreenImageView = ViewBindings.findChildViewById(rootView, id);
    if (fullscreenImageView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws if the root is not a FrameLayout.
    return new ItemFullscreenPhotoBinding((FrameLayout) rootView, fullscreenImageView);
  }
}
