/*
 * Binds the edit_car_cleaning_detail form layout, rooted in a RelativeLayout, to eighteen child
 * views: eight EditTexts, four TextViews, two Spinners, a Button, a CalendarView, a LinearLayout
 * and a FragmentContainerView. The inflate overloads build the view tree and delegate to bind.
 * bind resolves all eighteen ids in a fixed order and passes them positionally to the private
 * constructor. The field list, the lookup sequence and the constructor's parameter order therefore
 * have to be changed together.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class EditCarCleaningDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The id agent_name is also bound by ItemAgentBinding; both use the same R.id value, but each
   * lookup searches only beneath the root it is given, so the two layouts never pick up each
   * other's view.
   */
  @NonNull
  public final TextView agentName;

  @NonNull
  public final TextView agentNameSelected;

  @NonNull
  public final TextView agentSiteSelected;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final CalendarView calendarView;

  /**
   * Typed as EditText here, while ItemCarCleaningBinding types the view with the same id name as a
   * TextView; each binding follows the view class declared in its own layout.
   */
  @NonNull
  public final EditText carImmatriculation;

  @NonNull
  public final EditText carName;

  @NonNull
  public final Spinner cleanerSpinner;

  @NonNull
  public final EditText cleaningAddress;

  @NonNull
  public final EditText cleaningDate;

  @NonNull
  public final LinearLayout container;

  /**
   * Exposes only the FragmentContainerView with id map; this binding does not expose any fragment
   * placed inside it.
   */
  @NonNull
  public final FragmentContainerView map;

  @NonNull
  public final EditText nameClient;

  @NonNull
  public final EditText note;

  @NonNull
  public final EditText numberClient;

  @NonNull
  public final EditText prestation;

  @NonNull
  public final TextView site;

  @NonNull
  public final Spinner sitesSpinner;

  /**
   * Parameters follow the alphabetical order of the field names, matching the argument list in
   * bind. Swapping two neighbours of the same type, such as note and numberClient, would still
   * compile but would bind each field to the wrong view.
   */
  private EditCarCleaningDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView agentName, @NonNull TextView agentNameSelected,
      @NonNull TextView agentSiteSelected, @NonNull Button btnSave,
      @NonNull CalendarView calendarView, @NonNull EditText carImmatriculation,
      @NonNull EditText carName, @NonNull Spinner cleanerSpinner,
      @NonNull EditText cleaningAddress, @NonNull EditText cleaningDate,
      @NonNull LinearLayout container, @NonNull FragmentContainerView map,
      @NonNull EditText nameClient, @NonNull EditText note, @NonNull EditText numberClient,
      @NonNull EditText prestation, @NonNull TextView site, @NonNull Spinner sitesSpinner) {
    this.rootView = rootView;
    this.agentName = agentName;
    this.agentNameSelected = agentNameSelected;
    this.agentSiteSelected = agentSiteSelected;
    this.btnSave = btnSave;
    this.calendarView = calendarView;
    this.carImmatriculation = carImmatriculation;
    this.carName = carName;
    this.cleanerSpinner = cleanerSpinner;
    this.cleaningAddress = cleaningAddress;
    this.cleaningDate = cleaningDate;
    this.container = container;
    this.map = map;
    this.nameClient = nameClient;
    this.note = note;
    this.numberClient = numberClient;
    this.prestation = prestation;
    this.site = site;
    this.sitesSpinner = sitesSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditCarCleaningDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching, so the returned root
    // carries no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditCarCleaningDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The root is attached by addView below, so the
    // return value is still the RelativeLayout root, and a null parent with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.edit_car_cleaning_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditCarCleaningDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups follow the constructor's order and stop at the first miss. For example, if both
      // calendarView and map are absent, only calendarView is reported and none of the later ids
      // are searched.
      id = R.id.agent_name;
      TextView agentName = ViewBindings.findChildViewById(rootView, id);
      if (agentName == null) {
        break missingId;
      }

      id = R.id.agent_name_selected;
      TextView agentNameSelected = ViewBindings.findChildViewById(rootView, id);
      if (agentNameSelected == null) {
        break missingId;
      }

      id = R.id.agent_site_selected;
      TextView agentSiteSelected = ViewBindings.findChildViewById(rootView, id);
      if (agentSiteSelected == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.car_immatriculation;
      EditText carImmatriculation = ViewBindings.findChildViewById(rootView, id);
      if (carImmatriculation == null) {
        break missingId;
      }

      id = R.id.car_name;
      EditText carName = ViewBindings.findChildViewById(rootView, id);
      if (carName == null) {
        break missingId;
      }

      id = R.id.cleanerSpinner;
      Spinner cleanerSpinner = ViewBindings.findChildViewById(rootView, id);
      if (cleanerSpinner == null) {
        break missingId;
      }

      id = R.id.cleaning_address;
      EditText cleaningAddress = ViewBindings.findChildViewById(rootView, id);
      if (cleaningAddress == null) {
        break missingId;
      }

      id = R.id.cleaning_date;
      EditText cleaningDate = ViewBindings.findChildViewById(rootView, id);
      if (cleaningDate == null) {
        break missingId;
      }

      id = R.id.container;
      // container is required like every other view; a layout without it fails bind even though
      // nothing else here depends on it.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.map;
      FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.nameClient;
      EditText nameClient = ViewBindings.findChildViewById(rootView, id);
      if (nameClient == null) {
        break missingId;
      }

      id = R.id.note;
      EditText note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.numberClient;
      EditText numberClient = ViewBindings.findChildViewById(rootView, id);
      if (numberClient == null) {
        break missingId;
      }

      id = R.id.prestation;
      EditText prestation = ViewBindings.findChildViewById(rootView, id);
      if (prestation == null) {
        break missingId;
      }

      id = R.id.site;
      TextView site = ViewBindings.findChildViewById(rootView, id);
      if (site == null) {
        break missingId;
      }

      id = R.id.sitesSpinner;
      Spinner sitesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sitesSpinner == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the root must be a RelativeLayout or
      // this cast throws ClassCastException.
      return new EditCarCleaningDetailBinding((RelativeLayout) rootView, agentName,
          agentNameSelected, agentSiteSelected, btnSave, calendarView, carImmatriculation,
          carName, cleanerSpinner, cleaningAddress, cleaningDate, container, map, nameClient,
          note, numberClient, prestation, site, sitesSpinner);
    }
    // getResourceName gives "package:type/entry". For example, a missing sitesSpinner yields
    // "Missing required view with ID: com.prinenix:id/sitesSpinner".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
