/*
 * Binds the fragment_nav_header layout: a LinearLayout root holding two TextViews and an
 * ImageView. Either inflate overload builds the tree and passes its root to bind. bind looks up
 * the three children in order, then reuses the root as layoutNavHeader, and returns a binding or
 * throws naming the first child absent. rootView and layoutNavHeader hold the same object.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class FragmentNavHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appEmailAddress;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  /**
   * Same instance as rootView: the layout root carries this ID, so bind takes it from the root
   * rather than searching children.
   */
  @NonNull
  public final LinearLayout layoutNavHeader;

  private FragmentNavHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appEmailAddress, @NonNull ImageView appIcon, @NonNull TextView appName,
      @NonNull LinearLayout layoutNavHeader) {
    this.rootView = rootView;
    this.appEmailAddress = appEmailAddress;
    this.appIcon = appIcon;
    this.appName = appName;
    this.layoutNavHeader = layoutNavHeader;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, while the actual add waits for attachToParent, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Checked in the order email address, icon, name. With icon and name both missing, the
      // message names app_icon.
      id = com.zaltevik.cleanmyhouse.R.id.app_email_address;
      TextView appEmailAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appEmailAddress == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.app_icon;
      ImageView appIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.app_name;
      TextView appName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      // Taken from the root, because findChildViewById searches only below it. The cast runs after
      // all lookups, so a wrong root type surfaces only once every child is found.
      LinearLayout layoutNavHeader = (LinearLayout) rootView;

      return new FragmentNavHeaderBinding((LinearLayout) rootView, appEmailAddress, appIcon,
          appName, layoutNavHeader);
    }
    // The message carries the full resource name, e.g.
    // "com.zaltevik.cleanmyhouse:id/app_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
