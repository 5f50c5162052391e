/*
 * Wraps the inflated fragment_feature_1 layout and holds direct references to its button row, two
 * text views, payment button and scroll view, with a ConstraintLayout as the root. Both inflate
 * overloads end in bind, and bind can also be handed a view that was inflated elsewhere. bind
 * resolves each child by ID once, so the public fields are fixed for the life of the object and
 * never looked up again. If any required child is absent, bind throws a NullPointerException that
 * names the first missing ID.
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
 * A view binding object for the resource 'fragment_feature_1.xml'.
 * The job of this class is to provide access to views inside the layout.
 */
public final class FragmentFeature1Binding implements ViewBinding {
  /**
   * Kept as the concrete ConstraintLayout type so getRoot can return it without a cast.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonView;

  @NonNull
  public final TextView freeTierText;

  @NonNull
  public final Button paymentButton;

  @NonNull
  public final TextView tierHeading;

  @NonNull
  public final ScrollView tierScroll;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private FragmentFeature1Binding(
      @NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonView,
      @NonNull TextView freeTierText,
      @NonNull Button paymentButton,
      @NonNull TextView tierHeading,
      @NonNull ScrollView tierScroll) {
    this.rootView = rootView;
    this.buttonView = buttonView;
    this.freeTierText = freeTierText;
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
  public static FragmentFeature1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeature1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // always false here and done explicitly below, so attachToParent true with a null parent
    // throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_feature_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeature1Binding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Any break jumps past the return to the lines after this block, with id still holding the ID
    // whose lookup failed. Lookups run in the order written, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.button_view;
      LinearLayout buttonView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonView == null) {
        break missingId;
      }

      id = R.id.free_tier_text;
      TextView freeTierText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (freeTierText == null) {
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

      // The cast requires the bound view's root to be a ConstraintLayout. Any other root type
      // fails here with a ClassCastException rather than the missing-view error.
      return new FragmentFeature1Binding((ConstraintLayout) rootView, buttonView, freeTierText,
          paymentButton, tierHeading, tierScroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
