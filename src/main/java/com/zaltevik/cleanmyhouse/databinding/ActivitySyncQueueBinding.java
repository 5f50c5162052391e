/*
 * Binds the activity_sync_queue layout, whose root is a LinearLayout holding an empty_text label
 * and a recycler_queue list, to typed fields. inflate creates the root and passes it to bind. bind
 * requires both children and throws, naming the first one missing. syncQueueRoot is the root
 * itself.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class ActivitySyncQueueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView recyclerQueue;

  /**
   * Same object as rootView and getRoot(). bind casts the root rather than searching for it.
   */
  @NonNull
  public final LinearLayout syncQueueRoot;

  private ActivitySyncQueueBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyText,
      @NonNull RecyclerView recyclerQueue, @NonNull LinearLayout syncQueueRoot) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.recyclerQueue = recyclerQueue;
    this.syncQueueRoot = syncQueueRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySyncQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySyncQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the inflater returns this layout's root for bind even when a parent is
    // given. attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_sync_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySyncQueueBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // emptyText is checked before recyclerQueue, so when both are absent the message names
    // empty_text.
    missingId: {
      id = R.id.empty_text;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.recycler_queue;
      RecyclerView recyclerQueue = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerQueue == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException, but only after
      // both children were found.
      LinearLayout syncQueueRoot = (LinearLayout) rootView;

      return new ActivitySyncQueueBinding((LinearLayout) rootView, emptyText, recyclerQueue,
          syncQueueRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only a lookup break reaches here. A failed cast above throws its own exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
