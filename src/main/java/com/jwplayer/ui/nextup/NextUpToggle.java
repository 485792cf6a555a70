package com.jwplayer.ui.nextup;

/**
 * Next-up state the controls share: whether the player is about to advance on its own (the
 * controls then skip one show), and whether the viewer closed the next-up card for this item.
 */
public final class NextUpToggle {
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean toggled;
    private boolean closed;

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * The control bar stays hidden while the next-up card shows. The card is not drawn over the
     * bar by this player, so this stays false.
     */
    public boolean isNextUpShowing() {
        return false;
    }
}
