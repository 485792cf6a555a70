/*
 * Immutable text track, built through its Builder; the copying Builder derives a caption from
 * another with some values changed. Equality and hashing use the same four values, so equal
 * captions hash alike and behave as one key in a map or set.
 */
package com.jwplayer.pub.api.media.captions;

import java.util.Objects;

/**
 * A text track of a playlist item. Captions are equal when all their values are, so a caption
 * rebuilt from its JSON matches the one it was written from.
 */
public class Caption {
    private final String file;
    private final String label;
    private final CaptionType kind;
    private final boolean isDefault;

    private Caption(Builder builder) {
        this.file = builder.file;
        this.label = builder.label;
        this.kind = builder.kind;
        this.isDefault = builder.isDefault;
    }

    public String getFile() {
        return file;
    }

    public String getLabel() {
        return label;
    }

    public CaptionType getKind() {
        return kind;
    }

    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so null never equals a caption.
        if (!(o instanceof Caption)) {
            return false;
        }
        Caption other = (Caption) o;
        // Objects.equals lets file and label be null, so two null files match; kind is an enum, so
        // == compares it.
        return Objects.equals(file, other.file) && Objects.equals(label, other.label)
                && kind == other.kind && isDefault == other.isDefault;
    }

    @Override
    public int hashCode() {
        // Uses exactly the values equals compares, which keeps equal captions in the same hash
        // bucket.
        return Objects.hash(file, label, kind, isDefault);
    }

    public static class Builder {
        private String file;
        private String label;
        /**
         * A caption whose kind is never set is CAPTIONS; isDefault starts false.
         */
        private CaptionType kind = CaptionType.CAPTIONS;
        private boolean isDefault;

        public Builder() {
        }

        /**
         * Copies every value, so new Builder(c).label(x).build() differs from c only in its label.
         */
        public Builder(Caption caption) {
            this.file = caption.file;
            this.label = caption.label;
            this.kind = caption.kind;
            this.isDefault = caption.isDefault;
        }

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder kind(CaptionType kind) {
            this.kind = kind;
            return this;
        }

        public Builder isDefault(boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public Caption build() {
            return new Caption(this);
        }
    }
}
