// Stand-in for androidx.mediarouter.media.MediaRouteSelector (AndroidX MediaRouter): the route categories wanted.
package androidx.mediarouter.media;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteSelector {
    private final List<String> controlCategories;

    MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = controlCategories;
    }

    public static class Builder {
        private final List<String> controlCategories = new ArrayList<>();

        /**
         * Unlike AndroidX, which drops repeats and throws on null, keeps both here.
         */
        public Builder addControlCategory(String category) {
            controlCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(controlCategories));
        }
    }
}
