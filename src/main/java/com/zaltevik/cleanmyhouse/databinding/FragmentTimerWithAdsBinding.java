/*
 * Binds the timer layout that also has a premium carousel, and allows some container views to be
 * absent. bind looks up the required views inside a labeled block and throws a
 * NullPointerException naming the first one missing. It looks up adViewFrame, buttons, fabFrame
 * and timerFrame without that check. The resulting instance has non-null required fields, and the
 * four optional fields may be null. Callers must null-check those before use.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltevik.cleanmyhouse.R;

/**
 * {@link ViewBinding} implementation for {@link R.layout#fragment_timer_with_ads}.
 */
public final class FragmentTimerWithAdsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nullable because bind stores whatever the lookup returns, with no check.
   */
  @Nullable
  public final RelativeLayout adViewFrame;

  @Nullable
  public final ConstraintLayout buttons;

  @NonNull
  public final TextView circle;

  @NonNull
  public final FrameLayout circleFrame;

  @NonNull
  public final FloatingActionButton fab;

  @Nullable
  public final FrameLayout fabFrame;

  @NonNull
  public final TextView noteLabel;

  @NonNull
  public final EditText noteValue;

  /**
   * Required even though it is a ComposeView; if it is absent, bind throws rather than returning a
   * partial binding.
   */
  @NonNull
  public final ComposeView premiumCarousel;

  @NonNull
  public final TextView taskNameValue;

  @NonNull
  public final Chronometer timer;

  /**
   * Nullable like the other three container fields; bind stores the lookup result without checking
   * it.
   */
  @Nullable
  public final RelativeLayout timerFrame;

  @NonNull
  public final Button timerReset;

  @NonNull
  public final Button timerSave;

  @NonNull
  public final RelativeLayout top;

  private FragmentTimerWithAdsBinding(@NonNull RelativeLayout rootView,
      @Nullable RelativeLayout adViewFrame, @Nullable ConstraintLayout buttons,
      @NonNull TextView circle, @NonNull FrameLayout circleFrame, @NonNull FloatingActionButton fab,
      @Nullable FrameLayout fabFrame, @NonNull TextView noteLabel, @NonNull EditText noteValue,
      @NonNull ComposeView premiumCarousel, @NonNull TextView taskNameValue,
      @NonNull Chronometer timer, @Nullable RelativeLayout timerFrame, @NonNull Button timerReset,
      @NonNull Button timerSave, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.adViewFrame = adViewFrame;
    this.buttons = buttons;
    this.circle = circle;
    this.circleFrame = circleFrame;
    this.fab = fab;
    this.fabFrame = fabFrame;
    this.noteLabel = noteLabel;
    this.noteValue = noteValue;
    this.premiumCarousel = premiumCarousel;
    this.taskNameValue = taskNameValue;
    this.timer = timer;
    this.timerFrame = timerFrame;
    this.timerReset = timerReset;
    this.timerSave = timerSave;
    this.top = top;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimerWithAdsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimerWithAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout's own RelativeLayout; when attachToParent is
    // true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_timer_with_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimerWithAdsBinding bind(@NonNull View rootView) {
    // adViewFrame, buttons, fabFrame and timerFrame are optional and may be null
    RelativeLayout adViewFrame = ViewBindings.findChildViewById(rootView, R.id.adViewFrame);

    // Done before the labeled block and without touching id, so a null result never aborts binding
    // or changes the reported ID.
    ConstraintLayout buttons = ViewBindings.findChildViewById(rootView, R.id.buttons);

    int id;
    // Only required lookups assign id before searching, so a break always names a required view,
    // never an optional one.
    missingId: {
      id = R.id.circle;
      TextView circle = ViewBindings.findChildViewById(rootView, id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.circle_frame;
      FrameLayout circleFrame = ViewBindings.findChildViewById(rootView, id);
      if (circleFrame == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // Skips the id assignment and the null check, so id keeps R.id.fab here. That is harmless
      // because the next required step overwrites id before any further break.
      FrameLayout fabFrame = ViewBindings.findChildViewById(rootView, R.id.fabFrame);

      id = R.id.note_label;
      TextView noteLabel = ViewBindings.findChildViewById(rootView, id);
      if (noteLabel == null) {
        break missingId;
      }

      id = R.id.note_value;
      EditText noteValue = ViewBindings.findChildViewById(rootView, id);
      if (noteValue == null) {
        break missingId;
      }

      // Checked like the other required views; the search order decides which ID is reported when
      // several are missing.
      id = R.id.premium_carousel;
      ComposeView premiumCarousel = ViewBindings.findChildViewById(rootView, id);
      if (premiumCarousel == null) {
        break missingId;
      }

      id = R.id.task_name_value;
      TextView taskNameValue = ViewBindings.findChildViewById(rootView, id);
      if (taskNameValue == null) {
        break missingId;
      }

      id = R.id.timer;
      Chronometer timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // Optional like fabFrame: looked up in place without assigning id, and stored even when
      // null.
      RelativeLayout timerFrame = ViewBindings.findChildViewById(rootView, R.id.timerFrame);

      id = R.id.timer_reset;
      Button timerReset = ViewBindings.findChildViewById(rootView, id);
      if (timerReset == null) {
        break missingId;
      }

      id = R.id.timer_save;
      Button timerSave = ViewBindings.findChildViewById(rootView, id);
      if (timerSave == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // Optional fields are passed through as found, possibly null. The root is cast to
      // RelativeLayout, which throws ClassCastException for any other root type.
      return new FragmentTimerWithAdsBinding((RelativeLayout) rootView, adViewFrame, buttons,
          circle, circleFrame, fab, fabFrame, noteLabel, noteValue, premiumCarousel, taskNameValue,
          timer, timerFrame, timerReset, timerSave, top);
    }
    // Resolves the stored ID to its package:type/entry name so the exception identifies the
    // missing required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
