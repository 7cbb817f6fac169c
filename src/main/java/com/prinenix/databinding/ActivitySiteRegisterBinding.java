/*
 * Binds the site-registration layout's seven required views, from a dashboard button and a spinner
 * to three text fields and a save button. Either inflate overload builds
 * R.layout.activity_site_register and hands its root to bind. bind resolves each view in a fixed
 * order, stops at the first null and throws with its id. When all are found, the private
 * constructor stores them, so no field is ever null.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class ActivitySiteRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDashboard;

  @NonNull
  public final Spinner conciergerieSpinner;

  /**
   * Plain EditText, as is longitudeEditText; any parsing of the text as a number happens outside
   * this class.
   */
  @NonNull
  public final EditText latitudeEditText;

  @NonNull
  public final EditText longitudeEditText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final EditText siteAddress;

  @NonNull
  public final EditText siteName;

  /**
   * Private, so instances come only from bind, after every view has been checked.
   */
  private ActivitySiteRegisterBinding(@NonNull LinearLayout rootView, @NonNull Button btnDashboard,
      @NonNull Spinner conciergerieSpinner, @NonNull EditText latitudeEditText,
      @NonNull EditText longitudeEditText, @NonNull Button saveButton,
      @NonNull EditText siteAddress, @NonNull EditText siteName) {
    this.rootView = rootView;
    this.btnDashboard = btnDashboard;
    this.conciergerieSpinner = conciergerieSpinner;
    this.latitudeEditText = latitudeEditText;
    this.longitudeEditText = longitudeEditText;
    this.saveButton = saveButton;
    this.siteAddress = siteAddress;
    this.siteName = siteName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySiteRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no layout params from a container until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySiteRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_site_register, parent, false);
    if (attachToParent) {
      // Needs a non-null parent, since this runs only when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySiteRegisterBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The btn_dashboard id is shared with the settings and site-list bindings; lookups are
      // limited to this root.
      id = R.id.btn_dashboard;
      Button btnDashboard = ViewBindings.findChildViewById(rootView, id);
      if (btnDashboard == null) {
        break missingId;
      }

      // Typed as Spinner; this class gives it no adapter or listener.
      id = R.id.conciergerieSpinner;
      Spinner conciergerieSpinner = ViewBindings.findChildViewById(rootView, id);
      if (conciergerieSpinner == null) {
        break missingId;
      }

      id = R.id.latitudeEditText;
      EditText latitudeEditText = ViewBindings.findChildViewById(rootView, id);
      if (latitudeEditText == null) {
        break missingId;
      }

      id = R.id.longitudeEditText;
      EditText longitudeEditText = ViewBindings.findChildViewById(rootView, id);
      if (longitudeEditText == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.siteAddress;
      EditText siteAddress = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress == null) {
        break missingId;
      }

      id = R.id.siteName;
      EditText siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here instead.
      return new ActivitySiteRegisterBinding((LinearLayout) rootView, btnDashboard,
          conciergerieSpinner, latitudeEditText, longitudeEditText, saveButton, siteAddress,
          siteName);
    }
    // Reached only through a break, with id set to the lookup that returned null, e.g.
    // "com.prinenix:id/siteName" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
