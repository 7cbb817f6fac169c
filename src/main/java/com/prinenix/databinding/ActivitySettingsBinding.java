/*
 * Gives typed access to the eight required views of the settings layout, so callers do not look
 * views up by id themselves. Both inflate overloads build the tree from R.layout.activity_settings
 * and pass its root to bind. bind finds each child in a fixed order and only then calls the
 * private constructor. It throws rather than return a partly filled binding, so every public field
 * is non-null on any instance. The root must be a LinearLayout, or the cast in bind fails.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.prinenix.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved from the id btn_dashboard, whose spelling differs from this field's; the site-list
   * and site-register bindings look up the same id within their own roots.
   */
  @NonNull
  public final Button btnDashboard;

  @NonNull
  public final Button btnSaveEmail;

  @NonNull
  public final Button deletePhoto;

  @NonNull
  public final Button deleteTaks;

  /**
   * Like emailRecipient and emailSender, this holds the widget itself, not its text, so read the
   * text at the moment it is needed.
   */
  @NonNull
  public final TextInputEditText emailPassword;

  @NonNull
  public final TextInputEditText emailRecipient;

  @NonNull
  public final TextInputEditText emailSender;

  @NonNull
  public final Button notifacationMAJ;

  /**
   * Private, so an instance can only come from bind, after all eight views have been checked for
   * null.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull Button btnDashboard,
      @NonNull Button btnSaveEmail, @NonNull Button deletePhoto, @NonNull Button deleteTaks,
      @NonNull TextInputEditText emailPassword, @NonNull TextInputEditText emailRecipient,
      @NonNull TextInputEditText emailSender, @NonNull Button notifacationMAJ) {
    this.rootView = rootView;
    this.btnDashboard = btnDashboard;
    this.btnSaveEmail = btnSaveEmail;
    this.deletePhoto = deletePhoto;
    this.deleteTaks = deleteTaks;
    this.emailPassword = emailPassword;
    this.emailRecipient = emailRecipient;
    this.emailSender = emailSender;
    this.notifacationMAJ = notifacationMAJ;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build the root's layout
    // params from it without adding the root; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must be non-null or addView
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // Order only affects the error: if both deletePhoto and emailSender are absent, the break at
    // deletePhoto leaves id at that view and skips the later lookups.
    missingId: {
      id = R.id.btn_dashboard;
      Button btnDashboard = ViewBindings.findChildViewById(rootView, id);
      if (btnDashboard == null) {
        break missingId;
      }

      id = R.id.btnSaveEmail;
      Button btnSaveEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveEmail == null) {
        break missingId;
      }

      id = R.id.deletePhoto;
      Button deletePhoto = ViewBindings.findChildViewById(rootView, id);
      if (deletePhoto == null) {
        break missingId;
      }

      id = R.id.deleteTaks;
      Button deleteTaks = ViewBindings.findChildViewById(rootView, id);
      if (deleteTaks == null) {
        break missingId;
      }

      id = R.id.emailPassword;
      TextInputEditText emailPassword = ViewBindings.findChildViewById(rootView, id);
      if (emailPassword == null) {
        break missingId;
      }

      id = R.id.emailRecipient;
      TextInputEditText emailRecipient = ViewBindings.findChildViewById(rootView, id);
      if (emailRecipient == null) {
        break missingId;
      }

      id = R.id.emailSender;
      TextInputEditText emailSender = ViewBindings.findChildViewById(rootView, id);
      if (emailSender == null) {
        break missingId;
      }

      id = R.id.notifacationMAJ;
      Button notifacationMAJ = ViewBindings.findChildViewById(rootView, id);
      if (notifacationMAJ == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups succeed, so a root of another type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnDashboard, btnSaveEmail,
          deletePhoto, deleteTaks, emailPassword, emailRecipient, emailSender, notifacationMAJ);
    }
    // getResourceName gives the full name, e.g. "com.prinenix:id/deletePhoto", so the message
    // names the first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor either inflate overload has to
    // declare it, and it reaches their callers unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
