package com.jwplayer.ui.utils;

import com.jwplayer.pub.api.UiGroup;

import java.util.Collection;
import java.util.EnumSet;

/**
 * UI groups that have no view model, so a new config is not applied to them. Every group has one.
 */
public final class UiGroupFilters {
    /**
     * Starts empty. It is a mutable static set, so anything added here applies to every player in
     * the process.
     */
    public static final Collection<UiGroup> excludedGroups = EnumSet.noneOf(UiGroup.class);

    private UiGroupFilters() {
    }
}
