/*
 * Binds the fragment_feature_3 layout, whose root is a RelativeLayout, to fourteen typed child
 * references: a payment button, two LinearLayouts, a ScrollView and ten text views. Either inflate
 * overload funnels into bind, which resolves every child by ID in a fixed sequence and only then
 * calls the private constructor. A binding therefore either exists with all fourteen references
 * set or is never created. If the layout lacks any of these IDs, bind throws a
 * NullPointerException that names the first missing one.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

/**
 * A view binding object for the resource 'fragment_feature_3.xml'.
 * The job of this class is to provide access to views inside the layout.
 */
public final class FragmentFeature3Binding implements ViewBinding {
  /**
   * The same object that was passed to bind, typed as RelativeLayout because bind casts it to that
   * type.
   */
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonView;

  /**
   * Bound as a ScrollView rather than a TextView, so TextView methods are not available on this
   * field.
   */
  @NonNull
  public final ScrollView featureText;

  @NonNull
  public final Button paymentButton;

  @NonNull
  public final TextView premiumFeature1;

  @NonNull
  public final TextView premiumFeature15;

  @NonNull
  public final TextView premiumFeature2;

  @NonNull
  public final TextView premiumFeature3;

  @NonNull
  public final TextView premiumFeature4;

  @NonNull
  public final TextView premiumFeature8;

  @NonNull
  public final TextView premiumFeature9;

  @NonNull
  public final TextView premiumFeatureLast;

  @NonNull
  public final TextView premiumThankyou;

  @NonNull
  public final TextView premiumTierText;

  /**
   * Bound as a LinearLayout container rather than a TextView.
   */
  @NonNull
  public final LinearLayout unlockText;

  /**
   * Private. The argument order must match the call in bind, where many adjacent parameters share
   * the TextView type, so a swap there would still compile but would bind the wrong views.
   */
  private FragmentFeature3Binding(
      @NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonView,
      @NonNull ScrollView featureText,
      @NonNull Button paymentButton,
      @NonNull TextView premiumFeature1,
      @NonNull TextView premiumFeature15,
      @NonNull TextView premiumFeature2,
      @NonNull TextView premiumFeature3,
      @NonNull TextView premiumFeature4,
      @NonNull TextView premiumFeature8,
      @NonNull TextView premiumFeature9,
      @NonNull TextView premiumFeatureLast,
      @NonNull TextView premiumThankyou,
      @NonNull TextView premiumTierText,
      @NonNull LinearLayout unlockText) {
    this.rootView = rootView;
    this.buttonView = buttonView;
    this.featureText = featureText;
    this.paymentButton = paymentButton;
    this.premiumFeature1 = premiumFeature1;
    this.premiumFeature15 = premiumFeature15;
    this.premiumFeature2 = premiumFeature2;
    this.premiumFeature3 = premiumFeature3;
    this.premiumFeature4 = premiumFeature4;
    this.premiumFeature8 = premiumFeature8;
    this.premiumFeature9 = premiumFeature9;
    this.premiumFeatureLast = premiumFeatureLast;
    this.premiumThankyou = premiumThankyou;
    this.premiumTierText = premiumTierText;
    this.unlockText = unlockText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeature3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, leaving the caller to decide where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeature3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the view exists before bind runs. The explicit
    // addView afterwards needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_feature_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeature3Binding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the constructor call and lands on the error lines after it,
    // with id left at the failed lookup.
    missingId: {
      id = R.id.button_view;
      LinearLayout buttonView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonView == null) {
        break missingId;
      }

      id = R.id.feature_text;
      ScrollView featureText = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (featureText == null) {
        break missingId;
      }

      id = R.id.payment_button;
      Button paymentButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (paymentButton == null) {
        break missingId;
      }

      id = R.id.premium_feature_1;
      TextView premiumFeature1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumFeature1 == null) {
        break missingId;
      }

      // IDs are checked in the string order of their names, so premium_feature_15 comes before
      // premium_feature_2. If premium_feature_2 and premium_feature_9 were both missing, the
      // message would name only premium_feature_2.
      id = R.id.premium_feature_15;
      TextView premiumFeature15 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumFeature15 == null) {
        break missingId;
      }

      id = R.id.premium_feature_2;
      TextView premiumFeature2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumFeature2 == null) {
        break missingId;
      }

      id = R.id.premium_feature_3;
      TextView premiumFeature3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumFeature3 == null) {
        break missingId;
      }

      id = R.id.premium_feature_4;
      TextView premiumFeature4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumFeature4 == null) {
        break missingId;
      }

      id = R.id.premium_feature_8;
      TextView premiumFeature8 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumFeature8 == null) {
        break missingId;
      }

      id = R.id.premium_feature_9;
      TextView premiumFeature9 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumFeature9 == null) {
        break missingId;
      }

      id = R.id.premium_feature_last;
      TextView premiumFeatureLast = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumFeatureLast == null) {
        break missingId;
      }

      id = R.id.premium_thankyou;
      TextView premiumThankyou = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumThankyou == null) {
        break missingId;
      }

      id = R.id.premium_tier_text;
      TextView premiumTierText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumTierText == null) {
        break missingId;
      }

      id = R.id.unlock_text;
      LinearLayout unlockText = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (unlockText == null) {
        break missingId;
      }

      // Reaching this line means all fourteen lookups returned views. The root cast then requires
      // a RelativeLayout root, and any other root type throws a ClassCastException.
      return new FragmentFeature3Binding((RelativeLayout) rootView, buttonView, featureText,
          paymentButton, premiumFeature1, premiumFeature15, premiumFeature2, premiumFeature3,
          premiumFeature4, premiumFeature8, premiumFeature9, premiumFeatureLast, premiumThankyou,
          premiumTierText, unlockText);
    }
    // getResourceName converts the int ID held in id to a readable resource name, so the message
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
