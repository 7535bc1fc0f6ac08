/*
 * Builds a collapsible row: a tappable header with a title, an optional left icon and a chevron,
 * over a container that shows or hides content. Children declared inside the tag in XML are pulled
 * out after inflation and moved into that container, so they fold with it. Styled attributes are
 * read in the constructor and applied once initView has found the inflated views. Tapping the
 * header or calling setExpanded flips isExpanded together with the container's visibility and the
 * chevron, and onSizeChanged reports that state and the container height to the listener.
 */
package com.tormerio.songkangfakevideocall.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerio.songkangfakevideocall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view field is null until initView runs, so the setters and addView must not be called
 * before then.
 */
public class AFExpandableClickCell extends LinearLayout {
    private Context context;
    private ImageView arrowImageView;
    private LinearLayout expandedLinearLayout;
    private LinearLayout clickCell;
    private TextView titleTextView;
    private String title;
    private ImageView leftIcon;
    /**
     * The value -1 means no icon or no size was given, and the matching setters skip the change
     * for it.
     */
    private int imageResId = -1;
    private int titleTextSize = -1;
    private boolean showLeftIcon;
    private boolean showAboveline;
    private int textTypeface = 0;
    private OnExpandedListener onExpandedListener;
    private boolean isExpanded;

    /**
     * In code-only creation initView runs here with a null title, no icon and the default text
     * size.
     */
    public AFExpandableClickCell(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    /**
     * This path only stores attribute values, because the child views it needs are not inflated
     * yet; onFinishInflate applies them.
     */
    public AFExpandableClickCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        showLeftIcon = true;
        showAboveline = true;

        TypedArray values = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AFExpandableClickCell, 0, 0);

        try {
            title = values.getString(R.styleable.AFExpandableClickCell_afTitle);
            showLeftIcon = values.getBoolean(R.styleable.AFExpandableClickCell_afShowLeftIcon, true);
            showAboveline = values.getBoolean(R.styleable.AFExpandableClickCell_afShowAboveline, true);
            titleTextSize = values.getInt(R.styleable.AFExpandableClickCell_afTitleTextSize, -1);
            textTypeface = values.getInt(R.styleable.AFExpandableClickCell_afTitleFont, 1);
            imageResId = values.getResourceId(R.styleable.AFExpandableClickCell_afLeftIcon, -1);
        } finally {
            // Recycling in finally returns the TypedArray to the pool even if reading an attribute
            // throws.
            values.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        // By this point the XML children have been added, so initView can gather them before it
        // replaces the content.
        this.initView();
        super.onFinishInflate();
    }

    private void initView() {
        // Collect the child views declared in the layout
        int childCount = this.getChildCount();
        List<View> children = new ArrayList<View>();
        for (int i = 0; i < childCount; i++) {
            children.add(this.getChildAt(i));
        }

        // The children are detached first so that the inflated layout becomes the only direct
        // content, and the saved children can then be re-parented into the container.
        this.detachAllViewsFromParent();

        // Inflate the layout
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View contentView = inflater.inflate(R.layout.item_layout_expandable_clickcell, this, true);

        expandedLinearLayout = contentView.findViewById(R.id.row_expandable_expanded_linearlayout);
        arrowImageView = this.findViewById(R.id.row_expandable_clickcell_imageview);
        titleTextView = this.findViewById(R.id.row_expandable_clickcell_title_textview);
        clickCell = this.findViewById(R.id.row_expandable_clickcell_linearlayout);
        leftIcon = this.findViewById(R.id.row_expandable_clickcell_left_icon_imageview);


        // Set title
        this.setTitle(this.title);

        this.setLeftIconImageRes(imageResId);

        this.setTitleTextSize(titleTextSize);

        // The row starts expanded, which matches the container being visible after inflation.
        isExpanded = true;

        clickCell.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The row toggles only on ACTION_UP, so a press that never lifts does not change
                // it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isExpanded) {
                        isExpanded = false;
                        expandedLinearLayout.setVisibility(View.GONE);
                        arrowImageView.setImageResource(R.drawable.vec_chevron_down);
                    } else {
                        isExpanded = true;
                        expandedLinearLayout.setVisibility(View.VISIBLE);
                        arrowImageView.setImageResource(R.drawable.vec_chevron_up);
                    }
                    invalidate();
                }
                // Returning false leaves the event unconsumed, so the header's own touch handling
                // still runs.
                return false;
            }
        });

        // Move the declared children into the expandable container
        for (int i = 0; i < children.size(); i++) {
            View child = children.get(i);
            expandedLinearLayout.addView(child);
        }
    }

    /**
     * The name is an asset path, and createFromAsset throws if that file is missing.
     */
    protected Typeface getTypeface(String typefaceName) {
        return Typeface.createFromAsset(context.getAssets(), typefaceName);
    }

    @Override
    public void addView(View child) {
        // Views added this way after setup go into the collapsible container, not next to the
        // header.
        expandedLinearLayout.addView(child);
    }

    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText(title);
        this.invalidate();
        this.requestLayout();
    }

    public void setTitleTextSize(int textSize) {
        // For example, 18 sets the title to 18 sp, while -1 keeps the size from the layout.
        if (textSize != -1) {
            this.titleTextSize = textSize;
            titleTextView.setTextSize(textSize);
            this.invalidate();
            this.requestLayout();
        }
    }

    public void setExpanded(boolean expanded) {
        if (!expanded) {
            isExpanded = false;
            expandedLinearLayout.setVisibility(View.GONE);
            arrowImageView.setImageResource(R.drawable.vec_chevron_down);
        } else {
            isExpanded = true;
            expandedLinearLayout.setVisibility(View.VISIBLE);
            arrowImageView.setImageResource(R.drawable.vec_chevron_up);
        }
        this.invalidate();
    }

    public void setLeftIconImageRes(int imageRes) {
        // Passing -1 removes the icon's space by using GONE rather than leaving an empty slot.
        if (imageRes == -1) {
            leftIcon.setVisibility(View.GONE);
        } else {
            leftIcon.setImageResource(imageRes);
            leftIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setTextExpandPadding(int start, int top, int end, int bottom) {
        expandedLinearLayout.setPadding(start, top, end, bottom);
    }

    public View getExpandableChildAt(int index) {
        return expandedLinearLayout.getChildAt(index);
    }

    public int getExpandableChildCount() {
        return expandedLinearLayout.getChildCount();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        if (onExpandedListener != null) {
            // The height reported is the expanded container's current height, read together with
            // whether the row is open.
            onExpandedListener.onExpanded(isExpanded, findViewById(R.id.row_expandable_expanded_linearlayout).getHeight());
        }
    }

    public OnExpandedListener getOnExpandedListener() {
        return onExpandedListener;
    }

    public void setOnExpandedListener(OnExpandedListener onExpandedListener) {
        this.onExpandedListener = onExpandedListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the header is disabled, and a disabled view does not pass touches to its
        // OnTouchListener, so the row cannot be toggled by tapping. The cell's own enabled state
        // stays unchanged because super is not called.
        clickCell.setEnabled(enabled);
    }

    public interface OnExpandedListener {
        void onExpanded(boolean expanded, int heightInPixel);
    }
}
