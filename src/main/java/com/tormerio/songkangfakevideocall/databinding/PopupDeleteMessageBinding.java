/*
 * Wraps the delete-message popup layout, exposing only its CardView root with no child fields.
 * Inflation passes the view to bind, which rejects null and casts it.
 */
package com.tormerio.songkangfakevideocall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.tormerio.songkangfakevideocall.R;

public final class PopupDeleteMessageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  private PopupDeleteMessageBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupDeleteMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDeleteMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives the popup root itself; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.popup_delete_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupDeleteMessageBinding bind(@NonNull View rootView) {
    // Casting null would succeed, and nothing else here touches rootView, so without this check a
    // binding with a null root could be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException unless the root is a CardView.
    return new PopupDeleteMessageBinding((CardView) rootView);
  }
}
