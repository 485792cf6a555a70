// Stand-in for ExoPlayer 2's AspectRatioFrameLayout: only the members this SDK calls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** A FrameLayout that measures itself to a content aspect ratio, as its resize mode says. */
public final class AspectRatioFrameLayout extends FrameLayout {
    /** Shrinks one side so the whole content fits. */
    public static final int RESIZE_MODE_FIT = 0;
    /** Keeps the given size, whatever the aspect ratio. */
    public static final int RESIZE_MODE_FILL = 3;
    /** Grows one side so the content covers the whole space, cropped. */
    public static final int RESIZE_MODE_ZOOM = 4;

    private float aspectRatio;
    private int resizeMode = RESIZE_MODE_FIT;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio <= 0 || resizeMode == RESIZE_MODE_FILL || width == 0 || height == 0) {
            return;
        }
        // Content wider than the space: FIT lowers the height, ZOOM widens; taller content the reverse.
        boolean contentWider = aspectRatio > (float) width / height;
        if (contentWider == (resizeMode == RESIZE_MODE_FIT)) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
