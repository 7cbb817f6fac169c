/*
 * Exposes the activity_car_cleaning_detail layout as twenty-three typed child views under a
 * LinearLayout root. Among them are text fields, buttons, image buttons, an EditText, a progress
 * spinner, a photo RecyclerView and a FragmentContainerView. inflate builds the layout and passes
 * its root to bind, which looks up each id in a fixed order and constructs the binding only after
 * every lookup has succeeded. If a lookup returns null, bind stops there and throws a
 * NullPointerException naming that id's resource. getRoot returns the LinearLayout for display.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class ActivityCarCleaningDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound to R.id.agent_name; field names are the camel case of ids, so agent_name becomes
   * agentName while ids already in camel case, such as btnComment, keep their form.
   */
  @NonNull
  public final TextView agentName;

  @NonNull
  public final Button btnComment;

  /**
   * Bound to R.id.btn_dashboard, the same id the conciergerie list layout binds to its own
   * btnDashboard field.
   */
  @NonNull
  public final Button btnDashboard;

  @NonNull
  public final TextView carImmatriculation;

  @NonNull
  public final TextView carName;

  /**
   * carPhoto is an ImageView under R.id.car_photo; nothing here loads an image into it.
   */
  @NonNull
  public final ImageView carPhoto;

  @NonNull
  public final TextView cleaningAddress;

  @NonNull
  public final TextView cleaningDate;

  /**
   * comment is a TextView bound to R.id.comment, separate from commentEditText, the EditText under
   * R.id.commentEditText.
   */
  @NonNull
  public final TextView comment;

  @NonNull
  public final EditText commentEditText;

  /**
   * An inner LinearLayout found under R.id.container, held separately from rootView.
   */
  @NonNull
  public final LinearLayout container;

  /**
   * Named loadingSpinner and bound to R.id.loadingSpinner, unlike the loadingProgressBar field of
   * the other screens.
   */
  @NonNull
  public final ProgressBar loadingSpinner;

  /**
   * The view found under R.id.map; the binding holds this FragmentContainerView, not any fragment
   * placed inside it.
   */
  @NonNull
  public final FragmentContainerView map;

  @NonNull
  public final TextView nameClient;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView numberClient;

  @NonNull
  public final RecyclerView photosRecyclerView;

  @NonNull
  public final TextView prestation;

  /**
   * recordVoiceButton and takePhotoButton are ImageButtons, while btnComment, btnDashboard and
   * stateButton are plain Buttons.
   */
  @NonNull
  public final ImageButton recordVoiceButton;

  @NonNull
  public final TextView recordVoiceLabel;

  @NonNull
  public final TextView site;

  @NonNull
  public final Button stateButton;

  @NonNull
  public final ImageButton takePhotoButton;

  private ActivityCarCleaningDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView agentName, @NonNull Button btnComment, @NonNull Button btnDashboard,
      @NonNull TextView carImmatriculation, @NonNull TextView carName, @NonNull ImageView carPhoto,
      @NonNull TextView cleaningAddress, @NonNull TextView cleaningDate, @NonNull TextView comment,
      @NonNull EditText commentEditText, @NonNull LinearLayout container,
      @NonNull ProgressBar loadingSpinner, @NonNull FragmentContainerView map,
      @NonNull TextView nameClient, @NonNull TextView note, @NonNull TextView numberClient,
      @NonNull RecyclerView photosRecyclerView, @NonNull TextView prestation,
      @NonNull ImageButton recordVoiceButton, @NonNull TextView recordVoiceLabel,
      @NonNull TextView site, @NonNull Button stateButton, @NonNull ImageButton takePhotoButton) {
    // The constructor only stores what it is given; all checks happen in bind, and since it is
    // private it is reached only through bind.
    this.rootView = rootView;
    this.agentName = agentName;
    this.btnComment = btnComment;
    this.btnDashboard = btnDashboard;
    this.carImmatriculation = carImmatriculation;
    this.carName = carName;
    this.carPhoto = carPhoto;
    this.cleaningAddress = cleaningAddress;
    this.cleaningDate = cleaningDate;
    this.comment = comment;
    this.commentEditText = commentEditText;
    this.container = container;
    this.loadingSpinner = loadingSpinner;
    this.map = map;
    this.nameClient = nameClient;
    this.note = note;
    this.numberClient = numberClient;
    this.photosRecyclerView = photosRecyclerView;
    this.prestation = prestation;
    this.recordVoiceButton = recordVoiceButton;
    this.recordVoiceLabel = recordVoiceLabel;
    this.site = site;
    this.stateButton = stateButton;
    this.takePhotoButton = takePhotoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarCleaningDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns the binding with its root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarCleaningDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here lets inflate return the LinearLayout root for bind; a given parent still
    // sets layout params, and attachToParent then adds the root by hand.
    View root = inflater.inflate(R.layout.activity_car_cleaning_detail, parent, false);
    if (attachToParent) {
      // Needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarCleaningDetailBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order, and any null breaks out to the throw, so only the first missing
    // id is reported: if car_name and site are both absent, the message names car_name.
    missingId: {
      id = R.id.agent_name;
      TextView agentName = ViewBindings.findChildViewById(rootView, id);
      if (agentName == null) {
        break missingId;
      }

      id = R.id.btnComment;
      Button btnComment = ViewBindings.findChildViewById(rootView, id);
      if (btnComment == null) {
        break missingId;
      }

      id = R.id.btn_dashboard;
      Button btnDashboard = ViewBindings.findChildViewById(rootView, id);
      if (btnDashboard == null) {
        break missingId;
      }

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

      id = R.id.car_photo;
      ImageView carPhoto = ViewBindings.findChildViewById(rootView, id);
      if (carPhoto == null) {
        break missingId;
      }

      id = R.id.cleaning_address;
      TextView cleaningAddress = ViewBindings.findChildViewById(rootView, id);
      if (cleaningAddress == null) {
        break missingId;
      }

      id = R.id.cleaning_date;
      TextView cleaningDate = ViewBindings.findChildViewById(rootView, id);
      if (cleaningDate == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.commentEditText;
      EditText commentEditText = ViewBindings.findChildViewById(rootView, id);
      if (commentEditText == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.map;
      FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.nameClient;
      TextView nameClient = ViewBindings.findChildViewById(rootView, id);
      if (nameClient == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.numberClient;
      TextView numberClient = ViewBindings.findChildViewById(rootView, id);
      if (numberClient == null) {
        break missingId;
      }

      id = R.id.photosRecyclerView;
      RecyclerView photosRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photosRecyclerView == null) {
        break missingId;
      }

      id = R.id.prestation;
      TextView prestation = ViewBindings.findChildViewById(rootView, id);
      if (prestation == null) {
        break missingId;
      }

      id = R.id.recordVoiceButton;
      ImageButton recordVoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (recordVoiceButton == null) {
        break missingId;
      }

      id = R.id.recordVoiceLabel;
      TextView recordVoiceLabel = ViewBindings.findChildViewById(rootView, id);
      if (recordVoiceLabel == null) {
        break missingId;
      }

      id = R.id.site;
      TextView site = ViewBindings.findChildViewById(rootView, id);
      if (site == null) {
        break missingId;
      }

      id = R.id.stateButton;
      Button stateButton = ViewBindings.findChildViewById(rootView, id);
      if (stateButton == null) {
        break missingId;
      }

      id = R.id.takePhotoButton;
      ImageButton takePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoButton == null) {
        break missingId;
      }

      // Reached only when all twenty-three views were found; the cast needs the root passed to
      // bind to be a LinearLayout.
      return new ActivityCarCleaningDetailBinding((LinearLayout) rootView, agentName, btnComment,
          btnDashboard, carImmatriculation, carName, carPhoto, cleaningAddress, cleaningDate,
          comment, commentEditText, container, loadingSpinner, map, nameClient, note, numberClient,
          photosRecyclerView, prestation, recordVoiceButton, recordVoiceLabel, site, stateButton,
          takePhotoButton);
    }
    // id still holds the lookup that failed; getResourceName turns it into the full package, type
    // and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
