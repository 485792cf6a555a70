package com.jwplayer.cues;

import android.graphics.Bitmap;

import com.jwplayer.pub.ui.models.VttCue;
import com.longtailvideo.jwplayer.utils.BitmapLoadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Seek thumbnails: loads the images the thumbnail cues name and gives the picture for a position,
 * cut from a sprite when the cue names a region ("sprite.jpg#xywh=x,y,w,h").
 */
public class CueLoader {

    private List<VttCue> thumbnails = Collections.emptyList();
    private final Map<String, Bitmap> images = new HashMap<>();
    /**
     * The load tasks hold their listeners weakly, so the listeners are kept here until they run.
     */
    private final List<BitmapLoadTask.BitmapReadyListener> pending = new ArrayList<>();

    /**
     * Replaces the cues and drops every image and pending listener. It then starts one load per
     * distinct image, so cues cut from one sprite share a single load.
     */
    public void setThumbnails(List<VttCue> cues) {
        thumbnails = cues;
        images.clear();
        pending.clear();
        for (VttCue cue : cues) {
            String image = imageOf(cue);
            if (!images.containsKey(image)) {
                // A null entry marks the image as requested, so later cues naming it start no
                // second load. It stays null until the bitmap arrives.
                images.put(image, null);
                BitmapLoadTask.BitmapReadyListener listener = bitmap -> images.put(image, bitmap);
                pending.add(listener);
                new BitmapLoadTask(listener).execute(new String[] {image});
            }
        }
    }

    /**
     * The thumbnail of the cue playing at the position, or null while none is known or loaded.
     */
    public Bitmap getThumbnail(double position) {
        // Start is inclusive and end exclusive, so a position on a boundary belongs to the later
        // cue. The first matching cue wins.
        for (VttCue cue : thumbnails) {
            if (position >= cue.getStartTime() && position < cue.getEndTime()) {
                Bitmap image = images.get(imageOf(cue));
                if (image == null) {
                    return null;
                }
                int region = cue.getText().indexOf("#xywh=");
                if (region < 0) {
                    return image;
                }
                // 6 is the length of "#xywh=". Example: "sprite.jpg#xywh=0,90,160,90" cuts the 160
                // by 90 region at x 0, y 90.
                String[] xywh = cue.getText().substring(region + 6).split(",");
                return Bitmap.createBitmap(image, Integer.parseInt(xywh[0]), Integer.parseInt(xywh[1]),
                        Integer.parseInt(xywh[2]), Integer.parseInt(xywh[3]));
            }
        }
        return null;
    }

    /**
     * Everything before the first '#' is the image, so all regions of one sprite map to the same
     * key.
     */
    private static String imageOf(VttCue cue) {
        int fragment = cue.getText().indexOf('#');
        return fragment < 0 ? cue.getText() : cue.getText().substring(0, fragment);
    }
}
