/*
 * Binds one item_agent row: a LinearLayout root holding agent_email, agent_name and agent_role
 * TextViews and a removeButtonAgent Button. The inflate overloads create the row and pass its root
 * to bind. bind does not cache anything: each call repeats the four lookups and returns a new
 * binding, so wrapping an existing root again is allowed but costs the full search.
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

public final class ItemAgentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agentEmail;

  /**
   * R.id.agent_name is shared with EditCarCleaningDetailBinding, but the lookup below only
   * searches beneath this row's root, so a row never binds a view from another layout.
   */
  @NonNull
  public final TextView agentName;

  @NonNull
  public final TextView agentRole;

  /**
   * The binding only exposes this Button; it attaches no click listener, leaving that to the
   * caller.
   */
  @NonNull
  public final Button removeButtonAgent;

  private ItemAgentBinding(@NonNull LinearLayout rootView, @NonNull TextView agentEmail,
      @NonNull TextView agentName, @NonNull TextView agentRole,
      @NonNull Button removeButtonAgent) {
    this.rootView = rootView;
    this.agentEmail = agentEmail;
    this.agentName = agentName;
    this.agentRole = agentRole;
    this.removeButtonAgent = removeButtonAgent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAgentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the row's layout_ attributes are not turned into layout params until some
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAgentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the row correct layout params while still
    // returning the row root; addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_agent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAgentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // agent_email is searched before agent_name because lookups follow field order, so a row
      // missing both reports agent_email.
      id = R.id.agent_email;
      TextView agentEmail = ViewBindings.findChildViewById(rootView, id);
      if (agentEmail == null) {
        break missingId;
      }

      id = R.id.agent_name;
      TextView agentName = ViewBindings.findChildViewById(rootView, id);
      if (agentName == null) {
        break missingId;
      }

      id = R.id.agent_role;
      TextView agentRole = ViewBindings.findChildViewById(rootView, id);
      if (agentRole == null) {
        break missingId;
      }

      id = R.id.removeButtonAgent;
      Button removeButtonAgent = ViewBindings.findChildViewById(rootView, id);
      if (removeButtonAgent == null) {
        break missingId;
      }

      // The row root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemAgentBinding((LinearLayout) rootView, agentEmail, agentName, agentRole,
          removeButtonAgent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
