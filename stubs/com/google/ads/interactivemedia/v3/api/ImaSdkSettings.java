// Stand-in for the Google IMA ads SDK's ImaSdkSettings. Only the members this SDK calls; it holds
// what is set on it.
package com.google.ads.interactivemedia.v3.api;

public final class ImaSdkSettings {
    /**
     * Starts false here; IMA's own settings start with ad breaks autoplaying.
     */
    private boolean autoPlayAdBreaks;
    private String language;
    private int maxRedirects;
    private String playerType;
    private String playerVersion;
    private String ppid;

    ImaSdkSettings() {
    }

    public void setAutoPlayAdBreaks(boolean autoPlayAdBreaks) {
        this.autoPlayAdBreaks = autoPlayAdBreaks;
    }

    public boolean getAutoPlayAdBreaks() {
        return autoPlayAdBreaks;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setMaxRedirects(int maxRedirects) {
        this.maxRedirects = maxRedirects;
    }

    public int getMaxRedirects() {
        return maxRedirects;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public void setPpid(String ppid) {
        this.ppid = ppid;
    }

    public String getPpid() {
        return ppid;
    }

    // Nothing sets a session id, custom-player restriction or debug mode, so these stay unset.

    public String getSessionId() {
        return null;
    }

    public boolean doesRestrictToCustomPlayer() {
        return false;
    }

    public boolean isDebugMode() {
        return false;
    }
}
