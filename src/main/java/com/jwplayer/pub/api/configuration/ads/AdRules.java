/*
 * Holds four optional ad rules built through the nested Builder, whose setters take boxed values
 * so null keeps a rule unset; build copies the four fields into a new AdRules that cannot change.
 */
package com.jwplayer.pub.api.configuration.ads;

/**
 * When scheduled ads may play. A rule left unset is null and absent from the page's config.
 */
public class AdRules {
    private final Integer startOn;
    private final Integer frequency;
    private final Integer timeBetweenAds;
    private final String startOnSeek;

    /**
     * Private, so instances come only from Builder.build.
     */
    private AdRules(Builder builder) {
        this.startOn = builder.startOn;
        this.frequency = builder.frequency;
        this.timeBetweenAds = builder.timeBetweenAds;
        this.startOnSeek = builder.startOnSeek;
    }

    public Integer getStartOn() {
        return startOn;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public Integer getTimeBetweenAds() {
        return timeBetweenAds;
    }

    public String getStartOnSeek() {
        return startOnSeek;
    }

    /**
     * Starts with all four rules null; setters may be called in any order, a later call overwrites
     * an earlier one, and the builder can build again after build.
     */
    public static class Builder {
        private Integer startOn;
        private Integer frequency;
        private Integer timeBetweenAds;
        private String startOnSeek;

        public Builder startOn(Integer startOn) {
            this.startOn = startOn;
            return this;
        }

        public Builder frequency(Integer frequency) {
            this.frequency = frequency;
            return this;
        }

        public Builder timeBetweenAds(Integer timeBetweenAds) {
            this.timeBetweenAds = timeBetweenAds;
            return this;
        }

        public Builder startOnSeek(String startOnSeek) {
            this.startOnSeek = startOnSeek;
            return this;
        }

        public AdRules build() {
            return new AdRules(this);
        }
    }
}
