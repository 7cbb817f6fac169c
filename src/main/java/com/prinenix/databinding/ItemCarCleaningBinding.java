/*
 * Binds item_car_cleaning, a LinearLayout row with seven TextViews and three Buttons. The inflate
 * overloads create the row and hand its root to bind. bind resolves the ten ids in the order of
 * the field names and passes them positionally to the private constructor. A missing id stops the
 * search and is reported by name instead of producing a binding.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class ItemCarCleaningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A read-only TextView here, whereas the same id name is an EditText in
   * EditCarCleaningDetailBinding; changing this layout's view class requires changing this field
   * type too.
   */
  @NonNull
  public final TextView carImmatriculation;

  @NonNull
  public final TextView carName;

  @NonNull
  public final TextView cleanerName;

  @NonNull
  public final TextView clientName;

  @NonNull
  public final TextView clientPhone;

  @NonNull
  public final Button editButtonTask;

  @NonNull
  public final TextView noteBody;

  @NonNull
  public final Button removeButtonTask;

  /**
   * A Button, like editButtonTask and removeButtonTask; this binding sets no text and no listener
   * on any of the three, leaving both to the caller.
   */
  @NonNull
  public final Button status;

  @NonNull
  public final TextView typePrestation;

  /**
   * Parameters are in alphabetical order of the field names, the same order bind passes them in.
   * Most are TextViews, so swapping two of them, such as clientName and clientPhone, compiles but
   * binds the wrong views.
   */
  private ItemCarCleaningBinding(@NonNull LinearLayout rootView,
      @NonNull TextView carImmatriculation, @NonNull TextView carName,
      @NonNull TextView cleanerName, @NonNull TextView clientName,
      @NonNull TextView clientPhone, @NonNull Button editButtonTask,
      @NonNull TextView noteBody, @NonNull Button removeButtonTask, @NonNull Button status,
      @NonNull TextView typePrestation) {
    this.rootView = rootView;
    this.carImmatriculation = carImmatriculation;
    this.carName = carName;
    this.cleanerName = cleanerName;
    this.clientName = clientName;
    this.clientPhone = clientPhone;
    this.editButtonTask = editButtonTask;
    this.noteBody = noteBody;
    this.removeButtonTask = removeButtonTask;
    this.status = status;
    this.typePrestation = typePrestation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCarCleaningBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the row gets no layout params from a container and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCarCleaningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the row is attached by addView below, so the return
    // value stays the row root, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_car_cleaning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCarCleaningBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups stop at the first miss, so a row missing both client_phone and note_body reports
      // client_phone, and the remaining ids are not searched.
      id = R.id.car_immatriculation;
      TextView carImmatriculation = ViewBindings.findChildViewById(rootView, id);
      if (carImmatriculation == null) {
        break missingId;
      }

      id = R.id.car_name;
      TextView carName = ViewBindings.findChildViewById(rootView, id);
      if (carName == null) {
        break missingId;
      }

      id = R.id.cleaner_name;
      TextView cleanerName = ViewBindings.findChildViewById(rootView, id);
      if (cleanerName == null) {
        break missingId;
      }

      id = R.id.client_name;
      TextView clientName = ViewBindings.findChildViewById(rootView, id);
      if (clientName == null) {
        break missingId;
      }

      id = R.id.client_phone;
      TextView clientPhone = ViewBindings.findChildViewById(rootView, id);
      if (clientPhone == null) {
        break missingId;
      }

      id = R.id.editButtonTask;
      Button editButtonTask = ViewBindings.findChildViewById(rootView, id);
      if (editButtonTask == null) {
        break missingId;
      }

      id = R.id.note_body;
      TextView noteBody = ViewBindings.findChildViewById(rootView, id);
      if (noteBody == null) {
        break missingId;
      }

      id = R.id.removeButtonTask;
      Button removeButtonTask = ViewBindings.findChildViewById(rootView, id);
      if (removeButtonTask == null) {
        break missingId;
      }

      id = R.id.status;
      Button status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.type_prestation;
      TextView typePrestation = ViewBindings.findChildViewById(rootView, id);
      if (typePrestation == null) {
        break missingId;
      }

      // All ten views were found; the root must still be a LinearLayout or this cast throws
      // ClassCastException.
      return new ItemCarCleaningBinding((LinearLayout) rootView, carImmatriculation, carName,
          cleanerName, clientName, clientPhone, editButtonTask, noteBody, removeButtonTask,
          status, typePrestation);
    }
    // For example, a missing note_body reports "Missing required view with ID:
    // com.prinenix:id/note_body".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
