/*
 * Binds the list_item_artist_contact layout to typed fields. inflate builds the tree and passes
 * its root to bind, which looks up ten required child views by id in field order. The root
 * LinearLayout fills two fields, rootView and itemView, without any lookup. A missing child makes
 * bind throw a NullPointerException naming its id, so a binding either has every view or is never
 * created.
 */
package com.tormerio.songkangfakevideocall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormerio.songkangfakevideocall.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListItemArtistContactBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it, and itemView holds the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five AppCompatImageView fields come from five separate ids; bind and the constructor must
   * keep them in the same order, since swapping them would still compile.
   */
  @NonNull
  public final AppCompatImageView buttonCancelSchedule;

  @NonNull
  public final AppCompatImageView buttonContact;

  @NonNull
  public final AppCompatImageView buttonMessage;

  @NonNull
  public final AppCompatImageView buttonSchedule;

  @NonNull
  public final AppCompatImageView buttonVideo;

  @NonNull
  public final LinearLayout clickCell;

  @NonNull
  public final CircleImageView image;

  /**
   * Not found by id: bind assigns the cast root here, so itemView and getRoot always return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout itemView;

  @NonNull
  public final TextView name;

  @NonNull
  public final RelativeLayout relativeLayoutPicture;

  @NonNull
  public final TextView scheduledCallText;

  /**
   * Private, so only bind creates instances; the parameter order must match the argument order in
   * bind, including itemView placed between image and name.
   */
  private ListItemArtistContactBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView buttonCancelSchedule, @NonNull AppCompatImageView buttonContact,
      @NonNull AppCompatImageView buttonMessage, @NonNull AppCompatImageView buttonSchedule,
      @NonNull AppCompatImageView buttonVideo, @NonNull LinearLayout clickCell,
      @NonNull CircleImageView image, @NonNull LinearLayout itemView, @NonNull TextView name,
      @NonNull RelativeLayout relativeLayoutPicture, @NonNull TextView scheduledCallText) {
    this.rootView = rootView;
    this.buttonCancelSchedule = buttonCancelSchedule;
    this.buttonContact = buttonContact;
    this.buttonMessage = buttonMessage;
    this.buttonSchedule = buttonSchedule;
    this.buttonVideo = buttonVideo;
    this.clickCell = clickCell;
    this.image = image;
    this.itemView = itemView;
    this.name = name;
    this.relativeLayoutPicture = relativeLayoutPicture;
    this.scheduledCallText = scheduledCallText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemArtistContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemArtistContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent only supplies layout params, and the
    // root is added below at most once.
    View root = inflater.inflate(R.layout.list_item_artist_contact, parent, false);
    // With attachToParent true and a null parent, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemArtistContactBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so after a break it names the missing view. The itemView step
    // sets no id, so a failure at name reports R.id.name, not R.id.image.
    missingId: {
      id = R.id.button_cancel_schedule;
      // The declared type fixes the generic cast; a view with this id of another class throws
      // ClassCastException.
      AppCompatImageView buttonCancelSchedule = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelSchedule == null) {
        break missingId;
      }

      id = R.id.button_contact;
      AppCompatImageView buttonContact = ViewBindings.findChildViewById(rootView, id);
      if (buttonContact == null) {
        break missingId;
      }

      id = R.id.button_message;
      AppCompatImageView buttonMessage = ViewBindings.findChildViewById(rootView, id);
      if (buttonMessage == null) {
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

      id = R.id.clickCell;
      LinearLayout clickCell = ViewBindings.findChildViewById(rootView, id);
      if (clickCell == null) {
        break missingId;
      }

      id = R.id.image;
      CircleImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root layout itself is the item view.
      LinearLayout itemView = (LinearLayout) rootView;

      // The lookups resume after itemView. If this one fails, the root has already been cast, but
      // no binding is built.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.relative_layout_picture;
      RelativeLayout relativeLayoutPicture = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutPicture == null) {
        break missingId;
      }

      id = R.id.scheduledCallText;
      TextView scheduledCallText = ViewBindings.findChildViewById(rootView, id);
      if (scheduledCallText == null) {
        break missingId;
      }

      // Casts the root a second time to the same type, so rootView and itemView end up as one
      // object.
      return new ListItemArtistContactBinding((LinearLayout) rootView, buttonCancelSchedule,
          buttonContact, buttonMessage, buttonSchedule, buttonVideo, clickCell, image, itemView,
          name, relativeLayoutPicture, scheduledCallText);
    }
    // Converts the numeric id left by the failed step into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
