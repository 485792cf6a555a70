package com.jwplayer.pub.api.ui.viewmodels;

/**
 * The view model of one UI group, as {@link com.jwplayer.pub.api.JWPlayer#getViewModelForUiGroup}
 * returns it.
 */
public interface IBaseViewModel {
}
