/*
 * Binds R.layout.fragment_category_list, whose LinearLayout root is exposed both by getRoot and as
 * categoryChooser, with one required RecyclerView child. inflate builds the tree, and bind checks
 * the RecyclerView before the private constructor stores the three references.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class FragmentCategoryListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout categoryChooser;

  @NonNull
  public final RecyclerView recyclerCategories;

  private FragmentCategoryListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout categoryChooser, @NonNull RecyclerView recyclerCategories) {
    this.rootView = rootView;
    this.categoryChooser = categoryChooser;
    this.recyclerCategories = recyclerCategories;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because the root is added with parent.addView
   * after an inflate that never attaches it.
   */
  @NonNull
  public static FragmentCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_category_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root cast runs before any lookup, so a root of another type fails with ClassCastException
   * even when recycler_categories is present.
   */
  @NonNull
  public static FragmentCategoryListBinding bind(@NonNull View rootView) {
    // The root layout itself is the category chooser.
    LinearLayout categoryChooser = (LinearLayout) rootView;

    int id = R.id.recycler_categories;
    RecyclerView recyclerCategories = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
    if (recyclerCategories == null) {
      // Example: without the RecyclerView the message reads Missing required view with ID:
      // com.zaltevik.cleanmyhouse:id/recycler_categories.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FragmentCategoryListBinding((LinearLayout) rootView, categoryChooser,
        recyclerCategories);
  }
}
