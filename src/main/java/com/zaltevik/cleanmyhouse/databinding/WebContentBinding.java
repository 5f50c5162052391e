/*
 * Wraps the web_content layout so callers get its progress bar and WebView as typed fields. Either
 * inflate overload builds the view tree and passes it to bind(). bind() throws a
 * NullPointerException naming the first required child that is absent, and otherwise returns an
 * instance whose fields never change.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class WebContentBinding {
  private final FrameLayout rootView;

  public final ComponentPbEmptyWebviewBinding progressBar;

  public final WebView webView;

  public final FrameLayout webViewFrame;

  private WebContentBinding(FrameLayout rootView,
      ComponentPbEmptyWebviewBinding progressBar, WebView webView,
      FrameLayout webViewFrame) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
    this.webViewFrame = webViewFrame;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public FrameLayout getRootLayout() {
    return rootView;
  }

  public static WebContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WebContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so the root gets layout params that match it, but the root is attached
    // by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.web_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebContentBinding bind(View rootView) {
    // id holds the first required view that could not be found
    int id;
    // Each lookup stores its ID in id first, so an early exit from this block leaves id naming the
    // missing view; a complete tree returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.progress_bar;
      View progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
      if (progressBar != null) {
        ComponentPbEmptyWebviewBinding binding_progressBar = ComponentPbEmptyWebviewBinding.bind(progressBar);
        id = R.id.webView;
        WebView webView = (WebView) ViewBindings.findChildViewById(rootView, R.id.webView);
        if (webView != null) {
          // The frame field is the root itself, not a separate child, so webViewFrame and
          // getRootLayout() return one object.
          FrameLayout webViewFrame = (FrameLayout) rootView;

          return new WebContentBinding((FrameLayout) rootView, binding_progressBar, webView,
              webViewFrame);
        }
        break missingId;
      }
    }
    // getResourceName gives the package:type/entry form, so a missing WebView produces a message
    // ending in ":id/webView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
