/*
 * Binds the item_layout_expandable_clickcell layout, whose root is a RelativeLayout, to five
 * required child views. inflate builds the tree and passes its root to bind. bind looks each view
 * up by id in field order and builds the binding only when all are found. Otherwise it throws a
 * NullPointerException that names the first missing id.
 */
package com.tormerio.songkangfakevideocall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormerio.songkangfakevideocall.R;

public final class ItemLayoutExpandableClickcellBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed RelativeLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView rowExpandableClickcellImageview;

  @NonNull
  public final ImageView rowExpandableClickcellLeftIconImageview;

  @NonNull
  public final LinearLayout rowExpandableClickcellLinearlayout;

  @NonNull
  public final TextView rowExpandableClickcellTitleTextview;

  @NonNull
  public final LinearLayout rowExpandableExpandedLinearlayout;

  /**
   * Private, so only bind creates instances. The two LinearLayout parameters share a type, so
   * swapping them in bind would compile and bind the wrong views.
   */
  private ItemLayoutExpandableClickcellBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView rowExpandableClickcellImageview,
      @NonNull ImageView rowExpandableClickcellLeftIconImageview,
      @NonNull LinearLayout rowExpandableClickcellLinearlayout,
      @NonNull TextView rowExpandableClickcellTitleTextview,
      @NonNull LinearLayout rowExpandableExpandedLinearlayout) {
    this.rootView = rootView;
    this.rowExpandableClickcellImageview = rowExpandableClickcellImageview;
    this.rowExpandableClickcellLeftIconImageview = rowExpandableClickcellLeftIconImageview;
    this.rowExpandableClickcellLinearlayout = rowExpandableClickcellLinearlayout;
    this.rowExpandableClickcellTitleTextview = rowExpandableClickcellTitleTextview;
    this.rowExpandableExpandedLinearlayout = rowExpandableExpandedLinearlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLayoutExpandableClickcellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLayoutExpandableClickcellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent, if given, only supplies layout params,
    // and the attach below adds the root once.
    View root = inflater.inflate(R.layout.item_layout_expandable_clickcell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLayoutExpandableClickcellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before each lookup, so after a break it names the view that failed. If the
    // third lookup fails, id is R.id.row_expandable_clickcell_linearlayout.
    missingId: {
      id = R.id.row_expandable_clickcell_imageview;
      // The declared type fixes the generic cast; a view with this id but of another class throws
      // ClassCastException.
      AppCompatImageView rowExpandableClickcellImageview = ViewBindings.findChildViewById(rootView, id);
      if (rowExpandableClickcellImageview == null) {
        break missingId;
      }

      id = R.id.row_expandable_clickcell_left_icon_imageview;
      ImageView rowExpandableClickcellLeftIconImageview = ViewBindings.findChildViewById(rootView, id);
      if (rowExpandableClickcellLeftIconImageview == null) {
        break missingId;
      }

      id = R.id.row_expandable_clickcell_linearlayout;
      LinearLayout rowExpandableClickcellLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (rowExpandableClickcellLinearlayout == null) {
        break missingId;
      }

      id = R.id.row_expandable_clickcell_title_textview;
      TextView rowExpandableClickcellTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (rowExpandableClickcellTitleTextview == null) {
        break missingId;
      }

      id = R.id.row_expandable_expanded_linearlayout;
      LinearLayout rowExpandableExpandedLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (rowExpandableExpandedLinearlayout == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout, or it throws ClassCastException.
      return new ItemLayoutExpandableClickcellBinding((RelativeLayout) rootView,
          rowExpandableClickcellImageview, rowExpandableClickcellLeftIconImageview,
          rowExpandableClickcellLinearlayout, rowExpandableClickcellTitleTextview,
          rowExpandableExpandedLinearlayout);
    }
    // Turns the failed numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
