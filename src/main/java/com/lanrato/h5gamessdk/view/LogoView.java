/*
 * Wraps an optional centered logo image in a FrameLayout whose visibility also decides whether the
 * logo child exists and which top and bottom padding pair is used. Up to eight custom attributes
 * are read from the XML attribute set by name, without a declared styleable. The results go into
 * fields that setLogoVisible later applies. setVisibility is overridden so that any state other
 * than VISIBLE becomes INVISIBLE and removes the logo child. The ImageView is created lazily on
 * first show and reused afterwards, and its drawable is dropped on detach and set again on attach.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public class LogoView extends FrameLayout {
    private ImageView logoView;
    /**
     * Kept even while logoView is null, so a logo set early appears once the child is created.
     */
    private Drawable logo;
    private int logoWidth = ViewGroup.LayoutParams.WRAP_CONTENT; //logo图标宽度
    private int logoHeight = ViewGroup.LayoutParams.WRAP_CONTENT; //logo图标高度
    private boolean logoVisible = true; //logo图标是否可见
    /**
     * Each padding pair holds one value for the logo-shown state and one for the hidden state;
     * only one member of each pair is applied at a time.
     */
    private int logoVisiblePaddingTop;
    private int logoGonePaddingTop;
    private int logoVisiblePaddingBottom;
    private int logoGonePaddingBottom;

    public LogoView(Context context) {
        super(context);
        // init always ends in setVisibility, which builds the logo child when the view starts
        // visible.
        init(context, null);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LogoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    @SuppressWarnings("ConstantConditions")
    private void init(Context context, @Nullable AttributeSet attributeSet) {
        // With no XML attributes nothing is read; the logo child is made visible at once.
        if (attributeSet == null) {
            setVisibility(VISIBLE);
            return;
        }
        // keys keeps attribute resource ids in the order met in XML; array maps each id back to
        // its name so each TypedArray entry can be matched through its index.
        List<Integer> keys = new ArrayList<>();
        SparseArray<String> array = new SparseArray<>(8);
        int count = attributeSet.getAttributeCount();
        // Attributes whose names are not among the eight handled here are ignored, so other XML
        // attributes such as layout sizes do not reach the TypedArray.
        for (int i = 0; i < count; i++) {
            int attrResId = attributeSet.getAttributeNameResource(i);
            switch (attributeSet.getAttributeName(i)) {
                case "logo":
                    keys.add(attrResId);
                    array.put(attrResId, "logo");
                    break;
                case "logoWidth":
                    keys.add(attrResId);
                    array.put(attrResId, "logoWidth");
                    break;
                case "logoHeight":
                    keys.add(attrResId);
                    array.put(attrResId, "logoHeight");
                    break;
                case "logoVisible":
                    keys.add(attrResId);
                    array.put(attrResId, "logoVisible");
                    break;
                case "logoVisiblePaddingTop":
                    keys.add(attrResId);
                    array.put(attrResId, "logoVisiblePaddingTop");
                    break;
                case "logoGonePaddingTop":
                    keys.add(attrResId);
                    array.put(attrResId, "logoGonePaddingTop");
                    break;

                case "logoVisiblePaddingBottom":
                    keys.add(attrResId);
                    array.put(attrResId, "logoVisiblePaddingBottom");
                    break;
                case "logoGonePaddingBottom":
                    keys.add(attrResId);
                    array.put(attrResId, "logoGonePaddingBottom");
                    break;
            }
        }
        // If none of the names match, attrs is empty, no value is read, and the view ends up
        // visible with zero padding from the fields.
        int[] attrs = new int[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            attrs[i] = keys.get(i);
        }
        // obtainStyledAttributes needs the ids in ascending order.
        Arrays.sort(attrs);
        TypedArray ta = context.obtainStyledAttributes(attributeSet, attrs);
        // getIndex(i) is the position in attrs of the i-th attribute that has a value.
        for (int i = 0; i < ta.getIndexCount(); i++) {
            String attr = array.get(attrs[ta.getIndex(i)]);
            switch (attr) {
                case "logo":
                    // The default size is WRAP_CONTENT when a dimension cannot be read; padding
                    // defaults to 0 and logoVisible keeps its current value.
                    logo = ta.getDrawable(ta.getIndex(i));
                    break;
                case "logoWidth":
                    logoWidth = ta.getDimensionPixelSize(ta.getIndex(i), ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                case "logoHeight":
                    logoHeight = ta.getDimensionPixelSize(ta.getIndex(i), ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                case "logoVisible":
                    logoVisible = ta.getBoolean(ta.getIndex(i), logoVisible);
                    break;
                case "logoVisiblePaddingTop":
                    logoVisiblePaddingTop = ta.getDimensionPixelSize(ta.getIndex(i), 0);
                    break;
                case "logoGonePaddingTop":
                    logoGonePaddingTop = ta.getDimensionPixelSize(ta.getIndex(i), 0);
                    break;
                case "logoVisiblePaddingBottom":
                    logoVisiblePaddingBottom = ta.getDimensionPixelSize(ta.getIndex(i), 0);
                    break;
                case "logoGonePaddingBottom":
                    logoGonePaddingBottom = ta.getDimensionPixelSize(ta.getIndex(i), 0);
                    break;
            }
        }
        ta.recycle();
        // With logoVisible="false" in XML, this calls setVisibility(INVISIBLE), which applies the
        // hidden padding pair and never creates logoView.
        setVisibility(logoVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * Works before the child exists: the drawable is stored and applied when setLogoVisible
     * creates or re-adds the view.
     */
    public void setLogo(Drawable drawable) {
        logo = drawable;
        if (logoView != null)
            logoView.setImageDrawable(logo);
    }

    /**
     * Values are stored even when logoView is null; a logoView created later in setLogoVisible
     * starts at this size.
     */
    public void setLogoSize(int logoWidth, int logoHeight) {
        this.logoWidth = logoWidth;
        this.logoHeight = logoHeight;
        if (logoView != null) {
            // The cast holds because setLogoVisible always gives logoView
            // FrameLayout.LayoutParams.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logoView.getLayoutParams();
            lp.width = logoWidth;
            lp.height = logoHeight;
            logoView.setLayoutParams(lp);
        }
    }

    public void setLogoPaddingTopBottom(int logoVisiblePaddingTop, int logoGonePaddingTop, int logoVisiblePaddingBottom, int logoGonePaddingBottom) {
        this.logoVisiblePaddingTop = logoVisiblePaddingTop;
        this.logoGonePaddingTop = logoGonePaddingTop;
        this.logoVisiblePaddingBottom = logoVisiblePaddingBottom;
        this.logoGonePaddingBottom = logoGonePaddingBottom;
        // Left and right padding are kept; top and bottom come from the pair matching the current
        // logo state. For example, with visible top 20, hidden top 4 and the logo shown, top
        // padding becomes 20.
        super.setPadding(
                getPaddingLeft(),
                logoVisible ? logoVisiblePaddingTop : logoGonePaddingTop,
                getPaddingRight(),
                logoVisible ? logoVisiblePaddingBottom : logoGonePaddingBottom);
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE is folded into INVISIBLE, so this view keeps its layout space. Only the logo child
        // is removed, for example when setVisibility(GONE) sets the top padding to the hidden
        // value such as 4.
        boolean visible = visibility == VISIBLE;
        super.setVisibility(visible ? VISIBLE : INVISIBLE);

        // Runs on every call, even one that repeats the current state, so padding and the logo
        // child are recomputed each time.
        setLogoVisible(visible);
    }

    private void setLogoVisible(boolean visible) {
        logoVisible = visible;
        // Padding is applied before the child is added or removed, so the next layout pass sees
        // both changes together.
        super.setPadding(
                getPaddingLeft(),
                logoVisible ? logoVisiblePaddingTop : logoGonePaddingTop,
                getPaddingRight(),
                logoVisible ? logoVisiblePaddingBottom : logoGonePaddingBottom);
        if (logoVisible) {
            if (logoView == null) {
                logoView = new ImageView(getContext());
                // The initial size comes from logoWidth and logoHeight, which come from XML or
                // from an earlier setLogoSize call.
                logoView.setLayoutParams(new FrameLayout.LayoutParams(logoWidth, logoHeight));
            }
            FrameLayout.LayoutParams lp = (LayoutParams) logoView.getLayoutParams();
            // Gravity is reapplied on every show, so the logo stays centered even after
            // setLogoSize replaced its params.
            lp.gravity = Gravity.CENTER;
            logoView.setLayoutParams(lp);
            logoView.setImageDrawable(logo);
            // The parent check stops the same child from being added twice. Index 0 places the
            // logo beneath any other children, since it is drawn first.
            if (logoView.getParent() == null) {
                addView(logoView, 0);
            }
        } else if (logoView != null) {
            // The ImageView is only detached, not discarded, so showing again reuses it with its
            // size and drawable.
            removeView(logoView);
        }
    }

    /** Gives the logo back to its image when the view is attached again. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (logoView != null) {
            // Runs only when a logo child was already created; a null logo clears the image.
            logoView.setImageDrawable(logo);
        }
    }

    /**
     * Unhooks the drawable callback and clears the image so the drawable holds no reference back
     * to this view after detach; onAttachedToWindow sets it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (logo != null) {
            logo.setCallback(null);
        }

        if (logoView != null) {
            logoView.setImageDrawable(null);
        }
    }

}
