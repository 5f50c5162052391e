/*
 * Binds the bottom_sheet_menu layout, exposing its LinearLayout root and four LinearLayout
 * children as final fields. An instance is made by inflate, which inflates the layout and
 * delegates to bind, or by bind on an existing root. bind checks the children in a fixed order and
 * throws a NullPointerException with the resource name of the first one missing, so every field is
 * non-null on success.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class BottomSheetMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout menuAddFromList;

  @NonNull
  public final LinearLayout menuAddTask;

  @NonNull
  public final LinearLayout menuEditCategories;

  @NonNull
  public final LinearLayout menuEditSuggestionList;

  private BottomSheetMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout menuAddFromList, @NonNull LinearLayout menuAddTask,
      @NonNull LinearLayout menuEditCategories, @NonNull LinearLayout menuEditSuggestionList) {
    this.rootView = rootView;
    this.menuAddFromList = menuAddFromList;
    this.menuAddTask = menuAddTask;
    this.menuEditCategories = menuEditCategories;
    this.menuEditSuggestionList = menuEditSuggestionList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_menu, parent, false);
    // addView needs a non-null parent, so attachToParent true with a null parent throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMenuBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one exit for all failed lookups: break jumps past the return to the
    // throw, with id still set to the view not found.
    missingId: {
      id = R.id.menu_add_from_list;
      LinearLayout menuAddFromList = ViewBindings.findChildViewById(rootView, id);
      if (menuAddFromList == null) {
        break missingId;
      }

      id = R.id.menu_add_task;
      LinearLayout menuAddTask = ViewBindings.findChildViewById(rootView, id);
      if (menuAddTask == null) {
        break missingId;
      }

      id = R.id.menu_edit_categories;
      LinearLayout menuEditCategories = ViewBindings.findChildViewById(rootView, id);
      if (menuEditCategories == null) {
        break missingId;
      }

      id = R.id.menu_edit_suggestion_list;
      LinearLayout menuEditSuggestionList = ViewBindings.findChildViewById(rootView, id);
      if (menuEditSuggestionList == null) {
        break missingId;
      }

      // The lookups above do not check the root's type; this cast throws ClassCastException for
      // any root that is not a LinearLayout.
      return new BottomSheetMenuBinding((LinearLayout) rootView, menuAddFromList, menuAddTask,
          menuEditCategories, menuEditSuggestionList);
    }
    // getResourceName turns the numeric ID into a readable package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
