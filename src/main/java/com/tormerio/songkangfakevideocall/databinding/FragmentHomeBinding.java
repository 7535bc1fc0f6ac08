/*
 * Binds the fragment_home layout to typed fields. inflate builds the view tree from that layout
 * and passes its root to bind. bind looks up twenty-one required child views by id in a fixed
 * order and gives them, with the root LinearLayout, to the private constructor. The fields are
 * final and set once, so a binding holds views from a single inflation. If any lookup returns
 * null, bind stops at that id and throws a NullPointerException naming it, so callers never
 * receive a partly filled binding.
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
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.ads.NativeAdLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.tormerio.songkangfakevideocall.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is kept private and reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the child view found under one id in bind, named after that id in
   * camel case, e.g. action_more_apps becomes actionMoreApps.
   */
  @NonNull
  public final CardView actionMoreApps;

  @NonNull
  public final CardView actionPrivacy;

  @NonNull
  public final CardView actionReview;

  @NonNull
  public final CardView actionShare;

  @NonNull
  public final TemplateView admobNativeTemplate;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CardView btnStart;

  @NonNull
  public final LinearLayout buttonChat;

  @NonNull
  public final AppCompatImageView buyPremium;

  @NonNull
  public final TextView chatName;

  @NonNull
  public final CardView chatPreview;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final NativeAdLayout fanNativeBannerAdContainer;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final FrameLayout ironSourceBannerContainer;

  @NonNull
  public final TextView messagePreview;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final CircleImageView recentChatImage;

  @NonNull
  public final RecyclerView rvMoreApps;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The parameters are sorted by name and must match the argument order in bind. Several share a
   * type, such as the six CardView parameters, so swapping two of them would still compile and
   * would bind the wrong views.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull CardView actionMoreApps,
      @NonNull CardView actionPrivacy, @NonNull CardView actionReview, @NonNull CardView actionShare,
      @NonNull TemplateView admobNativeTemplate, @NonNull AppBarLayout appbar,
      @NonNull CardView btnStart, @NonNull LinearLayout buttonChat,
      @NonNull AppCompatImageView buyPremium, @NonNull TextView chatName,
      @NonNull CardView chatPreview, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull CoordinatorLayout coordinator, @NonNull NativeAdLayout fanNativeBannerAdContainer,
      @NonNull LinearLayout header, @NonNull FrameLayout ironSourceBannerContainer,
      @NonNull TextView messagePreview, @NonNull NestedScrollView nestedScrollView,
      @NonNull CircleImageView recentChatImage, @NonNull RecyclerView rvMoreApps,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actionMoreApps = actionMoreApps;
    this.actionPrivacy = actionPrivacy;
    this.actionReview = actionReview;
    this.actionShare = actionShare;
    this.admobNativeTemplate = admobNativeTemplate;
    this.appbar = appbar;
    this.btnStart = btnStart;
    this.buttonChat = buttonChat;
    this.buyPremium = buyPremium;
    this.chatName = chatName;
    this.chatPreview = chatPreview;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.coordinator = coordinator;
    this.fanNativeBannerAdContainer = fanNativeBannerAdContainer;
    this.header = header;
    this.ironSourceBannerContainer = ironSourceBannerContainer;
    this.messagePreview = messagePreview;
    this.nestedScrollView = nestedScrollView;
    this.recentChatImage = recentChatImage;
    this.rvMoreApps = rvMoreApps;
    this.toolbar = toolbar;
  }

  /**
   * Implements ViewBinding by returning the view passed to bind, as the LinearLayout it was cast
   * to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView below throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand below. The parent only supplies
    // layout params here, and the root is added to it at most once.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view already inflated from fragment_home. Lookups search the views under rootView
   * for each id and return null when none matches.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Labelled block: each step stores its id before the lookup, so when a break leaves the block,
    // id names the missing view. For example, if the layout lacks toolbar, the first twenty
    // lookups succeed, id ends as R.id.toolbar, and the thrown message names that id.
    missingId: {
      id = R.id.action_more_apps;
      // findChildViewById is generic, so the declared variable type fixes the cast. A view with
      // this id but of another type fails with ClassCastException, not null.
      CardView actionMoreApps = ViewBindings.findChildViewById(rootView, id);
      if (actionMoreApps == null) {
        break missingId;
      }

      id = R.id.action_privacy;
      CardView actionPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (actionPrivacy == null) {
        break missingId;
      }

      id = R.id.action_review;
      CardView actionReview = ViewBindings.findChildViewById(rootView, id);
      if (actionReview == null) {
        break missingId;
      }

      id = R.id.action_share;
      CardView actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      id = R.id.admob_native_template;
      TemplateView admobNativeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (admobNativeTemplate == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btnStart;
      CardView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.button_chat;
      LinearLayout buttonChat = ViewBindings.findChildViewById(rootView, id);
      if (buttonChat == null) {
        break missingId;
      }

      id = R.id.buy_premium;
      AppCompatImageView buyPremium = ViewBindings.findChildViewById(rootView, id);
      if (buyPremium == null) {
        break missingId;
      }

      id = R.id.chatName;
      TextView chatName = ViewBindings.findChildViewById(rootView, id);
      if (chatName == null) {
        break missingId;
      }

      id = R.id.chat_preview;
      CardView chatPreview = ViewBindings.findChildViewById(rootView, id);
      if (chatPreview == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.fan_native_banner_ad_container;
      NativeAdLayout fanNativeBannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (fanNativeBannerAdContainer == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iron_source_banner_container;
      FrameLayout ironSourceBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (ironSourceBannerContainer == null) {
        break missingId;
      }

      id = R.id.messagePreview;
      TextView messagePreview = ViewBindings.findChildViewById(rootView, id);
      if (messagePreview == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.recentChatImage;
      CircleImageView recentChatImage = ViewBindings.findChildViewById(rootView, id);
      if (recentChatImage == null) {
        break missingId;
      }

      id = R.id.rv_more_apps;
      RecyclerView rvMoreApps = ViewBindings.findChildViewById(rootView, id);
      if (rvMoreApps == null) {
        break missingId;
      }

      // Last lookup; getting past it means every required view was found.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The cast needs the layout root to be a
      // LinearLayout, or it throws ClassCastException.
      return new FragmentHomeBinding((LinearLayout) rootView, actionMoreApps, actionPrivacy,
          actionReview, actionShare, admobNativeTemplate, appbar, btnStart, buttonChat, buyPremium,
          chatName, chatPreview, collapsingToolbarLayout, coordinator, fanNativeBannerAdContainer,
          header, ironSourceBannerContainer, messagePreview, nestedScrollView, recentChatImage,
          rvMoreApps, toolbar);
    }
    // Converts the numeric id left by the failed step into its resource name so the message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here signals that the layout does not match this class, e.g. a view
    // was removed or its id renamed without updating bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
