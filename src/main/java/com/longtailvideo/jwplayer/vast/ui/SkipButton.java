package com.longtailvideo.jwplayer.vast.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.longtailvideo.jwplayer.R;

import java.util.Locale;

/**
 * The skip control of the VAST ad view. It shows once the ad has a skip offset: first the skip
 * message counting down the seconds left (a format with one number, such as "Skip in %d"), then
 * at the offset the skip text, and only then can it be tapped.
 */
public final class SkipButton extends TextView {
    private int skipOffset;
    private String skipMessage;
    private String skipText;

    public SkipButton(Context context) {
        super(context);
        skipMessage = context.getString(R.string.jwplayer_advertising_skip_in);
        skipText = context.getString(R.string.jwplayer_advertising_skip);
        setEnabled(false);
    }

    /**
     * Seconds into the ad from which it may be skipped; 0 or less hides the control.
     */
    public void setSkipOffset(int skipOffset) {
        this.skipOffset = skipOffset;
        setEnabled(false);
        setVisibility(skipOffset > 0 ? View.VISIBLE : View.GONE);
    }

    /** A null message keeps the default. */
    public void setSkipMessage(String skipMessage) {
        if (skipMessage != null) {
            this.skipMessage = skipMessage;
        }
    }

    /** A null text keeps the default. */
    public void setSkipText(String skipText) {
        if (skipText != null) {
            this.skipText = skipText;
        }
    }

    public void updateTime(double position, double duration) {
        if (skipOffset <= 0) {
            return;
        }
        boolean skippable = position >= skipOffset;
        setEnabled(skippable);
        setText(skippable ? skipText
                : String.format(Locale.US, skipMessage, (int) Math.ceil(skipOffset - position)));
    }
}
