/*
 * Binds the fragment_contact layout to typed fields: inflate builds the view tree and hands its
 * root to bind, which looks up the one required child, the RecyclerView under rv_names, and
 * returns it with the root LinearLayout. Both inflate paths end in bind, so a missing view always
 * fails the same way, with a NullPointerException that names its id.
 */
package com.tormerio.songkangfakevideocall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormerio.songkangfakevideocall.R;

public final class FragmentContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvNames;

  private FragmentContactBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvNames) {
    this.rootView = rootView;
    this.rvNames = rvNames;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the root itself; the parent only supplies layout
    // params, and attaching happens once, below.
    View root = inflater.inflate(R.layout.fragment_contact, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rv_names;
      RecyclerView rvNames = ViewBindings.findChildViewById(rootView, id);
      if (rvNames == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentContactBinding((LinearLayout) rootView, rvNames);
    }
    // id still holds the id whose lookup failed, and getResourceName turns that number into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
