/*
 * Inflates or wraps the fragment_biography view tree and keeps typed references to its profile
 * image, name and description texts, the back, chat, video, schedule and cancel-schedule buttons,
 * the premium icon, the toolbar and three ad containers. Both inflate overloads hand the root to
 * bind. bind checks the thirteen IDs one after another and returns a binding only when every one
 * is found; otherwise it throws with the name of the first absent ID. Callers therefore get either
 * a complete binding or an exception, never a partial one.
 */
package com.tormerio.songkangfakevideocall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.ads.NativeAdLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.tormerio.songkangfakevideocall.R;

/**
 * Binds fragment_biography. All 13 child IDs must exist in that layout, ad containers included,
 * or bind throws. desc sits inside the layout's AFExpandableClickCell, which moves it into its
 * expandable part when inflated; the lookup still finds it there.
 */
public final class FragmentBiographyBinding implements ViewBinding {
  /**
   * Typed LinearLayout through the cast in bind; this is the view a caller returns from its
   * view-creation step or adds to a container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TemplateView admobNativeTemplate;

  @NonNull
  public final AppCompatImageView buttonBack;

  /**
   * Both schedule buttons are required. A view hidden with GONE is still found by the lookup, so
   * only removing one from the layout makes bind fail.
   */
  @NonNull
  public final AppCompatImageView buttonCancelSchedule;

  @NonNull
  public final AppCompatImageView buttonChat;

  @NonNull
  public final AppCompatImageView buttonSchedule;

  @NonNull
  public final AppCompatImageView buttonVideo;

  @NonNull
  public final TextView desc;

  /**
   * Typed AppCompatImageView here, while fragment_chat's image is a CircleImageView; each binding
   * expects the class its own layout declares under the shared ID name.
   */
  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final FrameLayout ironSourceBannerContainer;

  @NonNull
  public final TextView name;

  @NonNull
  public final NativeAdLayout nativeBannerAdContainer;

  @NonNull
  public final AppCompatImageView premium;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Six parameters share the AppCompatImageView type and are passed by position, so swapping two
   * of them compiles and silently binds the wrong buttons.
   */
  private FragmentBiographyBinding(@NonNull LinearLayout rootView,
      @NonNull TemplateView admobNativeTemplate, @NonNull AppCompatImageView buttonBack,
      @NonNull AppCompatImageView buttonCancelSchedule, @NonNull AppCompatImageView buttonChat,
      @NonNull AppCompatImageView buttonSchedule, @NonNull AppCompatImageView buttonVideo,
      @NonNull TextView desc, @NonNull AppCompatImageView image,
      @NonNull FrameLayout ironSourceBannerContainer, @NonNull TextView name,
      @NonNull NativeAdLayout nativeBannerAdContainer, @NonNull AppCompatImageView premium,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.admobNativeTemplate = admobNativeTemplate;
    this.buttonBack = buttonBack;
    this.buttonCancelSchedule = buttonCancelSchedule;
    this.buttonChat = buttonChat;
    this.buttonSchedule = buttonSchedule;
    this.buttonVideo = buttonVideo;
    this.desc = desc;
    this.image = image;
    this.ironSourceBannerContainer = ironSourceBannerContainer;
    this.name = name;
    this.nativeBannerAdContainer = nativeBannerAdContainer;
    this.premium = premium;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBiographyBinding inflate(@NonNull LayoutInflater inflater) {
    // The inflater gets no parent, so the root has no layout params from its XML until some
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBiographyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the root's layout params; the root is added to it below, once,
    // and only when attachToParent is true (parent must then be non-null).
    View root = inflater.inflate(R.layout.fragment_biography, parent, false);
    if (attachToParent) {
      // This runs only when attachToParent is true; a null parent with attachToParent true fails
      // here, before bind.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBiographyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID so the error can name it.
    int id;
    missingId: {
      // Each step first stores the ID in id and then looks it up, so the exit below always knows
      // which ID failed. Order decides which missing ID is reported when several are absent.
      id = R.id.admob_native_template;
      // The generic lookup casts at this assignment, so a view of the wrong class under this ID
      // throws ClassCastException, not the missing-view error.
      TemplateView admobNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (admobNativeTemplate == null) {
        break missingId;
      }

      id = R.id.button_back;
      AppCompatImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_cancel_schedule;
      AppCompatImageView buttonCancelSchedule = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelSchedule == null) {
        break missingId;
      }

      id = R.id.button_chat;
      AppCompatImageView buttonChat = ViewBindings.findChildViewById(rootView, id);
      if (buttonChat == null) {
        break missingId;
      }

      id = R.id.button_schedule;
      AppCompatImageView buttonSchedule = ViewBindings.findChildViewById(rootView, id);
      if (buttonSchedule == null) {
        break missingId;
      }

      id = R.id.button_video;
      AppCompatImageView buttonVideo = ViewBindings.findChildViewById(rootView, id);
      if (buttonVideo == null) {
        break missingId;
      }

      // The lookup searches all descendants of the root rather than only its direct children,
      // which is why a nested view such as desc can still be bound.
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iron_source_banner_container;
      FrameLayout ironSourceBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (ironSourceBannerContainer == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.native_banner_ad_container;
      NativeAdLayout nativeBannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeBannerAdContainer == null) {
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
      return new FragmentBiographyBinding((LinearLayout) rootView, admobNativeTemplate, buttonBack,
          buttonCancelSchedule, buttonChat, buttonSchedule, buttonVideo, desc, image,
          ironSourceBannerContainer, name, nativeBannerAdContainer, premium, toolbar);
    }
    // For example, a failed name lookup gives "com.tormerio.songkangfakevideocall:id/name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
