/*
 * Binds the informations layout, rooted in a ScrollView, to three LinearLayouts: pdfContainer,
 * ulList and ulList2. The inflate overloads build the view tree and call bind. bind returns the
 * binding only when every id resolves and otherwise throws, naming the first id it could not find.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinenix.R;

public final class InformationsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as LinearLayout, so callers get ViewGroup methods such as addView and removeAllViews
   * without a cast.
   */
  @NonNull
  public final LinearLayout pdfContainer;

  @NonNull
  public final LinearLayout ulList;

  /**
   * Maps to the id ul_list_2; the field name drops the underscores, so searches for the id will
   * not find this field by name.
   */
  @NonNull
  public final LinearLayout ulList2;

  private InformationsBinding(@NonNull ScrollView rootView, @NonNull LinearLayout pdfContainer,
      @NonNull LinearLayout ulList, @NonNull LinearLayout ulList2) {
    this.rootView = rootView;
    this.pdfContainer = pdfContainer;
    this.ulList = ulList;
    this.ulList2 = ulList2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static InformationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InformationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching is left to the explicit addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.informations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InformationsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The three ids are tried in field order; a root missing both ul_list and ul_list_2 reports
      // ul_list.
      id = R.id.pdfContainer;
      LinearLayout pdfContainer = ViewBindings.findChildViewById(rootView, id);
      if (pdfContainer == null) {
        break missingId;
      }

      id = R.id.ul_list;
      LinearLayout ulList = ViewBindings.findChildViewById(rootView, id);
      if (ulList == null) {
        break missingId;
      }

      id = R.id.ul_list_2;
      LinearLayout ulList2 = ViewBindings.findChildViewById(rootView, id);
      if (ulList2 == null) {
        break missingId;
      }

      // The root must be a ScrollView, otherwise this cast throws ClassCastException.
      return new InformationsBinding((ScrollView) rootView, pdfContainer, ulList, ulList2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
