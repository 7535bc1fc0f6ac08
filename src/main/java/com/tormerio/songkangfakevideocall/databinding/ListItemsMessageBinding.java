/*
 * Holds the views of a chat message row: a send-side and a receive-side LinearLayout with the
 * image and text views that sit under the RelativeLayout root. Inflation feeds bind, which looks
 * up seven children in a fixed order. It builds the binding only when every one of them exists,
 * and otherwise throws with the first absent ID. Every field is final and is set once, so whatever
 * holds the row can keep this binding and reuse its references rather than searching the tree
 * again.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormerio.songkangfakevideocall.R;

public final class ListItemsMessageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imageChat;

    @NonNull
    public final ImageView imageSeen;

    @NonNull
    public final LinearLayout receiveLayout;

    @NonNull
    public final LinearLayout sendLayout;

    @NonNull
    public final ImageView statusDot;

    @NonNull
    public final TextView tvBotMessage;

    @NonNull
    public final TextView tvMessage;

    private ListItemsMessageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageChat,
            @NonNull ImageView imageSeen, @NonNull LinearLayout receiveLayout, @NonNull LinearLayout sendLayout,
            @NonNull ImageView statusDot, @NonNull TextView tvBotMessage, @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.imageChat = imageChat;
        this.imageSeen = imageSeen;
        this.receiveLayout = receiveLayout;
        this.sendLayout = sendLayout;
        this.statusDot = statusDot;
        this.tvBotMessage = tvBotMessage;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemsMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has nothing to build layout params against, so the root's
        // layout_width and layout_height attributes are not applied until the view is added
        // somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemsMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // False is passed even when attaching is wanted, so the root view itself, not the parent,
        // is what bind receives; addView then attaches it and needs a non-null parent.
        View root = inflater.inflate(R.layout.list_items_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemsMessageBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its ID so the error can name it.
        int id;
        // Lookups run in field order, and the first miss stops the search. For example, if
        // image_chat and image_seen are found but receive_layout is not, id still holds
        // R.id.receive_layout when the block is left, and the message names only that view even if
        // later ones are missing too.
        missingId: {
            id = R.id.image_chat;
            // The lookup is generic, so a view of another type under this ID fails with
            // ClassCastException at this assignment rather than returning null.
            ImageView imageChat = ViewBindings.findChildViewById(rootView, id);
            if (imageChat == null) {
                break missingId;
            }

            id = R.id.image_seen;
            ImageView imageSeen = ViewBindings.findChildViewById(rootView, id);
            if (imageSeen == null) {
                break missingId;
            }

            id = R.id.receive_layout;
            LinearLayout receiveLayout = ViewBindings.findChildViewById(rootView, id);
            if (receiveLayout == null) {
                break missingId;
            }

            id = R.id.send_layout;
            LinearLayout sendLayout = ViewBindings.findChildViewById(rootView, id);
            if (sendLayout == null) {
                break missingId;
            }

            id = R.id.status_dot;
            ImageView statusDot = ViewBindings.findChildViewById(rootView, id);
            if (statusDot == null) {
                break missingId;
            }

            id = R.id.tv_bot_message;
            TextView tvBotMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvBotMessage == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed; the root cast throws if the view
            // passed in is not a RelativeLayout.
            return new ListItemsMessageBinding((RelativeLayout) rootView, imageChat, imageSeen, receiveLayout,
                    sendLayout, statusDot, tvBotMessage, tvMessage);
        }
        // getResourceName returns the full package:type/entry form of the ID. It throws
        // Resources.NotFoundException if the ID is not in these resources, which would hide the
        // intended message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
