/*
 * Binds the subscription template card: a CardView root holding a close image, a subscribe
 * MaterialButton, and price and description texts. Inflation feeds bind, which looks up the four
 * children in field order. It builds the binding only if all four exist; otherwise it throws with
 * the resource name of the first missing one. The fields are final, so each reference stays fixed
 * for the life of the binding.
 */
package com.tormerio.songkangfakevideocall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.tormerio.songkangfakevideocall.R;

public final class TemplateSubscriptionBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final MaterialButton btnSubs;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSubsDesc;

  /**
   * Private; instances come only from bind, after each of the four views has been found non-null.
   */
  private TemplateSubscriptionBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView btnClose, @NonNull MaterialButton btnSubs,
      @NonNull TextView tvPrice, @NonNull TextView tvSubsDesc) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSubs = btnSubs;
    this.tvPrice = tvPrice;
    this.tvSubsDesc = tvSubsDesc;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching; attaching follows below only when asked
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.template_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateSubscriptionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID so the error can name it.
    int id;
    // Checks go btn_close, btn_subs, tv_price, tv_subs_desc. For example, a layout lacking both
    // tv_price and tv_subs_desc reports only tv_price, since the block is left at the first miss.
    missingId: {
      id = R.id.btn_close;
      // The generic lookup casts at assignment, so btn_close must be an AppCompatImageView or a
      // subclass of it, and btn_subs below a MaterialButton.
      AppCompatImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_subs;
      MaterialButton btnSubs = ViewBindings.findChildViewById(rootView, id);
      if (btnSubs == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_subs_desc;
      TextView tvSubsDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSubsDesc == null) {
        break missingId;
      }

      // The root must be a CardView; another root type throws here after all lookups have passed.
      return new TemplateSubscriptionBinding((CardView) rootView, btnClose, btnSubs, tvPrice,
          tvSubsDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
