/*
 * Inflates or wraps the fragment_chat view tree and keeps typed references to the header's back
 * and video-call buttons, the round profile image and the name, the message list, and the input
 * field with its send button. Inflating always goes through bind, which requires all seven IDs in
 * a fixed order. It builds the binding only after every lookup has succeeded, so a returned
 * instance never holds a null view.
 */
package com.tormerio.songkangfakevideocall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormerio.songkangfakevideocall.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds fragment_chat. All seven child IDs must exist in that layout, or bind throws.
 */
public final class FragmentChatBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatImageView btnSend;

  @NonNull
  public final AppCompatImageView btnVideoCall;

  /**
   * Holds the field the user types into; the binding only keeps the reference and adds no
   * listeners.
   */
  @NonNull
  public final EditText etMessage;

  @NonNull
  public final CircleImageView image;

  @NonNull
  public final TextView name;

  /**
   * The binding supplies the list view only; adapter and layout manager are attached elsewhere.
   */
  @NonNull
  public final RecyclerView rvMessages;

  /**
   * Private, so every instance comes from bind with views already checked for null.
   */
  private FragmentChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnBack, @NonNull AppCompatImageView btnSend,
      @NonNull AppCompatImageView btnVideoCall, @NonNull EditText etMessage,
      @NonNull CircleImageView image, @NonNull TextView name, @NonNull RecyclerView rvMessages) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSend = btnSend;
    this.btnVideoCall = btnVideoCall;
    this.etMessage = etMessage;
    this.image = image;
    this.name = name;
    this.rvMessages = rvMessages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout params are not applied until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the root's layout params; the root is added to it below, once,
    // and only when attachToParent is true (parent must then be non-null).
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which also requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID so the error can name it.
    int id;
    missingId: {
      // The first missing ID in this order is the one reported.
      id = R.id.btn_back;
      AppCompatImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_send;
      AppCompatImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btn_video_call;
      AppCompatImageView btnVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoCall == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.image;
      // The cast to CircleImageView happens at this assignment; a plain ImageView under this ID
      // would throw ClassCastException.
      CircleImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rv_messages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentChatBinding((ConstraintLayout) rootView, btnBack, btnSend, btnVideoCall,
          etMessage, image, name, rvMessages);
    }
    // id names the last lookup tried, e.g. "com.tormerio.songkangfakevideocall:id/rv_messages" if
    // only the list was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
