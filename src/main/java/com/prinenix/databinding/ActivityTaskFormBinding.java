/*
 * Binds the task form, the largest layout here, with fifteen required views under a RelativeLayout
 * root. Both inflate overloads build R.layout.activity_task_form and pass the root to bind. bind
 * looks up every view in a fixed order, stops at the first one missing and throws with that view's
 * id. Otherwise it stores all fifteen through the private constructor, so none of the public
 * fields is ever null. Unlike most bindings here, the root type is RelativeLayout, and getRoot and
 * the cast in bind both depend on that.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class ActivityTaskFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The capital first letter matches the id R.id.NoteEditText as written, and any rename must keep
   * that link.
   */
  @NonNull
  public final EditText NoteEditText;

  /**
   * A TextView, not an input field, unlike the EditText fields around it.
   */
  @NonNull
  public final TextView address;

  /**
   * The calendarView id is also used by CalendarViewBinding; each binding searches only its own
   * root.
   */
  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final EditText carImmatriculationEditText;

  @NonNull
  public final EditText carModelEditText;

  @NonNull
  public final TextView cleanerSelected;

  /**
   * Spinner, like siteSpinner; neither gets items or listeners from this class.
   */
  @NonNull
  public final Spinner cleanerSpinner;

  @NonNull
  public final TextView labelCleaner;

  /**
   * The id latitudeEditText, like longitudeEditText and saveButton, also appears in the
   * site-register binding, resolved there within its own root.
   */
  @NonNull
  public final EditText latitudeEditText;

  @NonNull
  public final EditText longitudeEditText;

  @NonNull
  public final EditText nameClientEditText;

  @NonNull
  public final EditText numberClientEditText;

  @NonNull
  public final EditText prestationTypeEditText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Spinner siteSpinner;

  /**
   * All sixteen parameters are stored unchanged; bind is the only caller and passes only non-null
   * views.
   */
  private ActivityTaskFormBinding(@NonNull RelativeLayout rootView, @NonNull EditText NoteEditText,
      @NonNull TextView address, @NonNull CalendarView calendarView,
      @NonNull EditText carImmatriculationEditText, @NonNull EditText carModelEditText,
      @NonNull TextView cleanerSelected, @NonNull Spinner cleanerSpinner,
      @NonNull TextView labelCleaner, @NonNull EditText latitudeEditText,
      @NonNull EditText longitudeEditText, @NonNull EditText nameClientEditText,
      @NonNull EditText numberClientEditText, @NonNull EditText prestationTypeEditText,
      @NonNull Button saveButton, @NonNull Spinner siteSpinner) {
    this.rootView = rootView;
    this.NoteEditText = NoteEditText;
    this.address = address;
    this.calendarView = calendarView;
    this.carImmatriculationEditText = carImmatriculationEditText;
    this.carModelEditText = carModelEditText;
    this.cleanerSelected = cleanerSelected;
    this.cleanerSpinner = cleanerSpinner;
    this.labelCleaner = labelCleaner;
    this.latitudeEditText = latitudeEditText;
    this.longitudeEditText = longitudeEditText;
    this.nameClientEditText = nameClientEditText;
    this.numberClientEditText = numberClientEditText;
    this.prestationTypeEditText = prestationTypeEditText;
    this.saveButton = saveButton;
    this.siteSpinner = siteSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaskFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the form without a parent, so it is not attached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from it while
    // leaving the attaching to the step below.
    View root = inflater.inflate(R.layout.activity_task_form, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaskFormBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // Fifteen lookups in a row; the first null breaks out, so later views are not searched and
    // only one id is ever reported, even if several are missing.
    missingId: {
      id = R.id.NoteEditText;
      EditText NoteEditText = ViewBindings.findChildViewById(rootView, id);
      if (NoteEditText == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.carImmatriculationEditText;
      EditText carImmatriculationEditText = ViewBindings.findChildViewById(rootView, id);
      if (carImmatriculationEditText == null) {
        break missingId;
      }

      id = R.id.carModelEditText;
      EditText carModelEditText = ViewBindings.findChildViewById(rootView, id);
      if (carModelEditText == null) {
        break missingId;
      }

      id = R.id.cleanerSelected;
      TextView cleanerSelected = ViewBindings.findChildViewById(rootView, id);
      if (cleanerSelected == null) {
        break missingId;
      }

      id = R.id.cleanerSpinner;
      Spinner cleanerSpinner = ViewBindings.findChildViewById(rootView, id);
      if (cleanerSpinner == null) {
        break missingId;
      }

      id = R.id.labelCleaner;
      TextView labelCleaner = ViewBindings.findChildViewById(rootView, id);
      if (labelCleaner == null) {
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

      id = R.id.nameClientEditText;
      EditText nameClientEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameClientEditText == null) {
        break missingId;
      }

      id = R.id.numberClientEditText;
      EditText numberClientEditText = ViewBindings.findChildViewById(rootView, id);
      if (numberClientEditText == null) {
        break missingId;
      }

      id = R.id.prestationTypeEditText;
      EditText prestationTypeEditText = ViewBindings.findChildViewById(rootView, id);
      if (prestationTypeEditText == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.siteSpinner;
      Spinner siteSpinner = ViewBindings.findChildViewById(rootView, id);
      if (siteSpinner == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned views; the cast to RelativeLayout happens
      // here, so a wrong root type gives ClassCastException, not the missing-view error.
      return new ActivityTaskFormBinding((RelativeLayout) rootView, NoteEditText, address,
          calendarView, carImmatriculationEditText, carModelEditText, cleanerSelected,
          cleanerSpinner, labelCleaner, latitudeEditText, longitudeEditText, nameClientEditText,
          numberClientEditText, prestationTypeEditText, saveButton, siteSpinner);
    }
    // The message carries the full resource name, e.g. "com.prinenix:id/siteSpinner" when only
    // that last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked and passes straight through both inflate overloads to their
    // callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
