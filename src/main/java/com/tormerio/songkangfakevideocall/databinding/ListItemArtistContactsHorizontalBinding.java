/*
 * Wraps the horizontal artist contact item, whose RelativeLayout root holds a single circular
 * profile image, so callers reach that image through a field instead of searching the view tree.
 * Both inflate overloads end in bind, which finds the child and builds the instance. Bind can also
 * be called on a view inflated elsewhere, as long as its root is a RelativeLayout containing that
 * ID.
 */
package com.tormerio.songkangfakevideocall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormerio.songkangfakevideocall.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListItemArtistContactsHorizontalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView buttonProfileImage;

  /**
   * Private, so instances come only from bind, which has already checked that the image view
   * exists before passing it in.
   */
  private ListItemArtistContactsHorizontalBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView buttonProfileImage) {
    this.rootView = rootView;
    this.buttonProfileImage = buttonProfileImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemArtistContactsHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemArtistContactsHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params for that parent, while
    // attaching stays false here and is done by hand below; a true attachToParent with a null
    // parent therefore fails at addView.
    View root = inflater.inflate(R.layout.list_item_artist_contacts_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemArtistContactsHorizontalBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID so the error can name it.
    int id;
    missingId: {
      id = R.id.button_profile_image;
      CircleImageView buttonProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (buttonProfileImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a RelativeLayout, even
      // when the image was found under it.
      return new ListItemArtistContactsHorizontalBinding((RelativeLayout) rootView,
          buttonProfileImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
