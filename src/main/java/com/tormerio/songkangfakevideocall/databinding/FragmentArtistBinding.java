/*
 * Inflates or wraps the fragment_artist view tree and keeps typed references to its toolbar, back
 * and premium buttons, bottom navigation, nested navigation host and three ad containers. Both
 * inflate overloads end in bind, which looks up each ID below the given root in a fixed order. It
 * either returns a binding holding all nine views or throws, naming the first one it could not
 * find. Because the constructor is private, bind is the only way to get an instance, so every
 * field of an instance is non-null and fixed from then on.
 */
package com.tormerio.songkangfakevideocall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.ads.NativeAdLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tormerio.songkangfakevideocall.R;

/**
 * Binds fragment_artist. All nine child IDs must exist in that layout, ad containers included,
 * or bind throws.
 */
public final class FragmentArtistBinding implements ViewBinding {
  /**
   * getRoot returns this, typed LinearLayout because bind casts the root to that type before it
   * reaches the constructor.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is set once in the constructor and keeps pointing at the same view, even if
   * that view is later removed from the tree.
   */
  @NonNull
  public final TemplateView admobNativeTemplate;

  @NonNull
  public final FragmentContainerView artistNavHostFragment;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final FrameLayout ironSourceBannerContainer;

  @NonNull
  public final NativeAdLayout nativeBannerAdContainerBottom;

  @NonNull
  public final NativeAdLayout nativeBannerAdContainerTop;

  @NonNull
  public final AppCompatImageView premium;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters follow the fields in alphabetical order and are passed by position, so two swapped
   * arguments of the same type, such as btnBack and premium, would compile and bind the wrong
   * views.
   */
  private FragmentArtistBinding(@NonNull LinearLayout rootView,
      @NonNull TemplateView admobNativeTemplate,
      @NonNull FragmentContainerView artistNavHostFragment,
      @NonNull BottomNavigationView bottomNavigation, @NonNull AppCompatImageView btnBack,
      @NonNull FrameLayout ironSourceBannerContainer,
      @NonNull NativeAdLayout nativeBannerAdContainerBottom,
      @NonNull NativeAdLayout nativeBannerAdContainerTop, @NonNull AppCompatImageView premium,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.admobNativeTemplate = admobNativeTemplate;
    this.artistNavHostFragment = artistNavHostFragment;
    this.bottomNavigation = bottomNavigation;
    this.btnBack = btnBack;
    this.ironSourceBannerContainer = ironSourceBannerContainer;
    this.nativeBannerAdContainerBottom = nativeBannerAdContainerBottom;
    this.nativeBannerAdContainerTop = nativeBannerAdContainerTop;
    this.premium = premium;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArtistBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout_width and layout_height are not applied; whoever adds the root later has to
    // supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the root's layout params; the root is added to it below, once,
    // and only when attachToParent is true (parent must then be non-null).
    View root = inflater.inflate(R.layout.fragment_artist, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind then throws, the root stays attached to
      // parent with no binding returned.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArtistBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID so the error can name it.
    int id;
    missingId: {
      // Lookups run in this order, so when several IDs are absent only the first one in this order
      // is reported.
      id = R.id.admob_native_template;
      // findChildViewById is generic, so the cast to TemplateView happens at this assignment: a
      // view with this ID but of another type throws ClassCastException here instead of the
      // missing-view error.
      TemplateView admobNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (admobNativeTemplate == null) {
        break missingId;
      }

      id = R.id.artist_nav_host_fragment;
      FragmentContainerView artistNavHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (artistNavHostFragment == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.btn_back;
      AppCompatImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.iron_source_banner_container;
      FrameLayout ironSourceBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (ironSourceBannerContainer == null) {
        break missingId;
      }

      id = R.id.native_banner_ad_container_bottom;
      NativeAdLayout nativeBannerAdContainerBottom = ViewBindings.findChildViewById(rootView, id);
      if (nativeBannerAdContainerBottom == null) {
        break missingId;
      }

      id = R.id.native_banner_ad_container_top;
      NativeAdLayout nativeBannerAdContainerTop = ViewBindings.findChildViewById(rootView, id);
      if (nativeBannerAdContainerTop == null) {
        break missingId;
      }

      id = R.id.premium;
      AppCompatImageView premium = ViewBindings.findChildViewById(rootView, id);
      if (premium == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentArtistBinding((LinearLayout) rootView, admobNativeTemplate,
          artistNavHostFragment, bottomNavigation, btnBack, ironSourceBannerContainer,
          nativeBannerAdContainerBottom, nativeBannerAdContainerTop, premium, toolbar);
    }
    // id still holds the last ID tried, because each step sets it before its lookup.
    // getResourceName returns the full "package:type/entry" form, so a failed toolbar lookup gives
    // the message "Missing required view with ID: com.tormerio.songkangfakevideocall:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
