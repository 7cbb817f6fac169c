/*
 * Gives typed access to the activity_agents layout: a LinearLayout root, a BottomNavigationView
 * and a RecyclerView. inflate builds the layout and hands its root to bind. bind finds both
 * children by id and wraps them in a new instance, or throws naming the first id it could not
 * find. Callers then use the public fields and put getRoot on screen.
 */
package com.prinenix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinenix.R;

public final class ActivityAgentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final RecyclerView recyclerViewAgents;

  private ActivityAgentsBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNavigation,
      @NonNull RecyclerView recyclerViewAgents) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.recyclerViewAgents = recyclerViewAgents;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root rather than the parent,
    // while the parent still supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_agents, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgentsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.recycler_view_agents;
      RecyclerView recyclerViewAgents = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAgents == null) {
        break missingId;
      }

      // Both lookups succeeded at this point; the cast needs the root passed to bind to be a
      // LinearLayout.
      return new ActivityAgentsBinding((LinearLayout) rootView, bottomNavigation,
          recyclerViewAgents);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
