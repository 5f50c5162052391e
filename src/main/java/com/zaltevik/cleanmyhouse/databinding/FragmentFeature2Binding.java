/*
 * Binds the fragment_feature_2 layout, whose ConstraintLayout root contains an ad button, a
 * payment button, a button row, two text views and a scroll view. Both inflate overloads inflate
 * without attaching, optionally add the result to a parent, then pass it to bind. bind can also be
 * called directly on a view inflated elsewhere. It looks up all six children by ID in a fixed
 * order and builds the binding only after every lookup has succeeded, so each public field is
 * non-null and final.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

/**
 * A view binding object for the resource 'fragment_feature_2.xml'.
 * The job of this class is to provide access to views inside the layout.
 */
public final class FragmentFeature2Binding implements ViewBinding {
  private final ConstraintLayout rootView;

  @NonNull
  public final Button adButton;

  @NonNull
  public final LinearLayout buttonView;

  @NonNull
  public final TextView freePremiumTierText;

  @NonNull
  public final Button paymentButton;

  @NonNull
  public final TextView tierHeading;

  @NonNull
  public final ScrollView tierScroll;

  /**
   * Only reachable from bind. The fields are assigned once here and never change.
   */
  private FragmentFeature2Binding(
      @NonNull ConstraintLayout rootView,
      @NonNull Button adButton,
      @NonNull LinearLayout buttonView,
      @NonNull TextView freePremiumTierText,
      @NonNull Button paymentButton,
      @NonNull TextView tierHeading,
      @NonNull ScrollView tierScroll) {
    this.rootView = rootView;
    this.adButton = adButton;
    this.buttonView = buttonView;
    this.freePremiumTierText = freePremiumTierText;
    this.paymentButton = paymentButton;
    this.tierHeading = tierHeading;
    this.tierScroll = tierScroll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeature2Binding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeature2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in the inflate call, but passing parent still lets the inflater
    // size the root's layout params for that parent. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_feature_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeature2Binding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // The ad button is checked first. If both ad_button and payment_button are absent from the
    // layout, the exception names ad_button, because the first break exits the block.
    missingId: {
      id = R.id.ad_button;
      // Each cast also assumes the view's type. A view with this ID but of another class raises a
      // ClassCastException instead of the missing-view error.
      Button adButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (adButton == null) {
        break missingId;
      }

      id = R.id.button_view;
      LinearLayout buttonView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonView == null) {
        break missingId;
      }

      id = R.id.free_premium_tier_text;
      TextView freePremiumTierText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (freePremiumTierText == null) {
        break missingId;
      }

      id = R.id.payment_button;
      Button paymentButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (paymentButton == null) {
        break missingId;
      }

      id = R.id.tier_heading;
      TextView tierHeading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tierHeading == null) {
        break missingId;
      }

      id = R.id.tier_scroll;
      ScrollView tierScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (tierScroll == null) {
        break missingId;
      }

      return new FragmentFeature2Binding((ConstraintLayout) rootView, adButton, buttonView,
          freePremiumTierText, paymentButton, tierHeading, tierScroll);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
