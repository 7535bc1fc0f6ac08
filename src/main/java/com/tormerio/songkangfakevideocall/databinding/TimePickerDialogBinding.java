/*
 * Binds the time picker dialog: a MaterialCardView root with a title, a Material slider, an
 * estimated-time text, and cancel and minutes buttons. Inflation passes the view to bind, which
 * finds the five children in field order. It returns the binding only when all five are present;
 * otherwise it throws with the first absent ID. These IDs are camelCase, so each R.id constant
 * matches the XML id exactly as written, and renaming one in the layout breaks this lookup.
 */
package com.tormerio.songkangfakevideocall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.tormerio.songkangfakevideocall.R;

public final class TimePickerDialogBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonMinutes;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView estimatedScheduledCallTime;

  @NonNull
  public final Slider timePickerSlider;

  /**
   * Private; bind is the only caller in this class and passes the five looked-up views after their
   * null checks.
   */
  private TimePickerDialogBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonMinutes,
      @NonNull TextView dialogTitle, @NonNull TextView estimatedScheduledCallTime,
      @NonNull Slider timePickerSlider) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonMinutes = buttonMinutes;
    this.dialogTitle = dialogTitle;
    this.estimatedScheduledCallTime = estimatedScheduledCallTime;
    this.timePickerSlider = timePickerSlider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params suited to it, while attachment happens below;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.time_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimePickerDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID so the error can name it.
    int id;
    // Order is buttonCancel, buttonMinutes, dialogTitle, estimatedScheduledCallTime,
    // timePickerSlider. For example, if only timePickerSlider is missing, all four earlier checks
    // pass, id ends as R.id.timePickerSlider, and the exception names it.
    missingId: {
      id = R.id.buttonCancel;
      MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonMinutes;
      MaterialButton buttonMinutes = ViewBindings.findChildViewById(rootView, id);
      if (buttonMinutes == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.estimatedScheduledCallTime;
      TextView estimatedScheduledCallTime = ViewBindings.findChildViewById(rootView, id);
      if (estimatedScheduledCallTime == null) {
        break missingId;
      }

      id = R.id.timePickerSlider;
      // The view under this ID must be a Material Slider; a different widget type there fails with
      // ClassCastException at this assignment.
      Slider timePickerSlider = ViewBindings.findChildViewById(rootView, id);
      if (timePickerSlider == null) {
        break missingId;
      }

      // The root cast requires a MaterialCardView; a plain CardView root would throw here.
      return new TimePickerDialogBinding((MaterialCardView) rootView, buttonCancel, buttonMinutes,
          dialogTitle, estimatedScheduledCallTime, timePickerSlider);
    }
    // The name comes back in package:id/entry form; an ID missing from these resources raises
    // NotFoundException before the intended message is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
