/*
 * Gives typed access to the five required views of the sign-up layout, built from
 * R.layout.activity_signup. Both inflate overloads end in bind, which checks each view in turn and
 * builds the instance through the private constructor only when none is missing. As a result no
 * field is ever null. A missing view makes bind throw with that view's id. A root that is not a
 * LinearLayout fails the cast.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class ActivitySignupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText emailEditText;

  /**
   * Typed as TextView; any subclass of TextView found under this id still binds.
   */
  @NonNull
  public final TextView loginLink;

  @NonNull
  public final EditText nameEditText;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final Button signupButton;

  private ActivitySignupBinding(@NonNull LinearLayout rootView, @NonNull EditText emailEditText,
      @NonNull TextView loginLink, @NonNull EditText nameEditText,
      @NonNull EditText passwordEditText, @NonNull Button signupButton) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
    this.loginLink = loginLink;
    this.nameEditText = nameEditText;
    this.passwordEditText = passwordEditText;
    this.signupButton = signupButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    // Passing true with a null parent throws at addView, so give a parent whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // Each id is assigned just before its lookup, so after a break id names exactly the view not
    // found. For example, it is signupButton when the first four lookups succeeded.
    missingId: {
      id = R.id.emailEditText;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.loginLink;
      TextView loginLink = ViewBindings.findChildViewById(rootView, id);
      if (loginLink == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      EditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.signupButton;
      Button signupButton = ViewBindings.findChildViewById(rootView, id);
      if (signupButton == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views.
      return new ActivitySignupBinding((LinearLayout) rootView, emailEditText, loginLink,
          nameEditText, passwordEditText, signupButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception also escapes both inflate overloads, since they return bind's result directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
