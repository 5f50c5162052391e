/*
 * Binds R.layout.fragment_create_backup, a RelativeLayout with a heading, a file name label and an
 * EditText for the file name, all three required. inflate builds the tree and hands the root to
 * bind. bind looks each view up, stops at the first one not found, and otherwise passes them to
 * the private constructor.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class FragmentCreateBackupBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fileNameLabel;

  /**
   * Typed as EditText, so bind's cast throws ClassCastException if the layout puts another kind of
   * view under file_name_value.
   */
  @NonNull
  public final EditText fileNameValue;

  @NonNull
  public final TextView headingLabel;

  private FragmentCreateBackupBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView fileNameLabel, @NonNull EditText fileNameValue,
      @NonNull TextView headingLabel) {
    this.rootView = rootView;
    this.fileNameLabel = fileNameLabel;
    this.fileNameValue = fileNameValue;
    this.headingLabel = headingLabel;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateBackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only lends layout params to the inflated root; with attachToParent true it is
   * attached by parent.addView, which needs a non-null parent.
   */
  @NonNull
  public static FragmentCreateBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_create_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateBackupBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so after a break it names the missing view; e.g. with no
    // heading_label the message ends in com.zaltevik.cleanmyhouse:id/heading_label.
    missingId: {
      id = R.id.file_name_label;
      TextView fileNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fileNameLabel == null) {
        break missingId;
      }

      id = R.id.file_name_value;
      EditText fileNameValue = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (fileNameValue == null) {
        break missingId;
      }

      id = R.id.heading_label;
      TextView headingLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headingLabel == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException once all three
      // lookups pass.
      return new FragmentCreateBackupBinding((RelativeLayout) rootView, fileNameLabel,
          fileNameValue, headingLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
