package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;
import com.jwplayer.pub.ui.models.VttCue;

import java.util.List;

/**
 * The chapters of the current item, the chapter being played, and the chapter menu.
 */
public interface ChaptersViewModel extends IBaseViewModel {
    void showChapterMenu();

    LiveData<List<VttCue>> getChapterList();

    LiveData<String> getCurrentChapterTitle();

    LiveData<Boolean> isChapterTitleVisible();
}
