/*
 * Binds the list_item_artist_chats layout, a LinearLayout root with seven required child views, to
 * typed fields. inflate builds the tree and passes its root to bind. bind looks up each child by
 * id and either returns a complete binding or throws a NullPointerException naming the first id it
 * could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormerio.songkangfakevideocall.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListItemArtistChatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout allComponents;

  @NonNull
  public final CircleImageView buttonProfileImage;

  @NonNull
  public final LinearLayout credentials;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView name;

  @NonNull
  public final RelativeLayout profileImage;

  @NonNull
  public final RelativeLayout relativeLayout;

  /**
   * Private, so only bind creates instances. The three RelativeLayout and two TextView parameters
   * share types, so their order must match the arguments in bind.
   */
  private ListItemArtistChatsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout allComponents, @NonNull CircleImageView buttonProfileImage,
      @NonNull LinearLayout credentials, @NonNull TextView message, @NonNull TextView name,
      @NonNull RelativeLayout profileImage, @NonNull RelativeLayout relativeLayout) {
    this.rootView = rootView;
    this.allComponents = allComponents;
    this.buttonProfileImage = buttonProfileImage;
    this.credentials = credentials;
    this.message = message;
    this.name = name;
    this.profileImage = profileImage;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemArtistChatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemArtistChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater does not attach; with attachToParent true, the root is added to
    // parent below, which must then be non-null.
    View root = inflater.inflate(R.layout.list_item_artist_chats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemArtistChatsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before the lookup, so a break leaves id holding the id that was
    // missing, e.g. R.id.message when the first three lookups succeed and the fourth fails.
    missingId: {
      id = R.id.all_components;
      RelativeLayout allComponents = ViewBindings.findChildViewById(rootView, id);
      if (allComponents == null) {
        break missingId;
      }

      id = R.id.button_profile_image;
      CircleImageView buttonProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonProfileImage == null) {
        break missingId;
      }

      id = R.id.credentials;
      LinearLayout credentials = ViewBindings.findChildViewById(rootView, id);
      if (credentials == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.profile_image;
      RelativeLayout profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.relative_layout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast needs the layout root to be a
      // LinearLayout.
      return new ListItemArtistChatsBinding((LinearLayout) rootView, allComponents,
          buttonProfileImage, credentials, message, name, profileImage, relativeLayout);
    }
    // Builds the error message from the name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
