package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.ui.HideScheduler;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;

import java.util.List;

/**
 * A tab of the settings menu: the items to choose from, the chosen one, and whether the tab has
 * anything to offer.
 */
public abstract class SubmenuViewModel<T> extends BaseViewModel {

    /**
     * Subclasses fill these. A null list means the tab has nothing yet, and selectAt then does
     * nothing.
     */
    protected final MutableLiveData<List<T>> items = new MutableLiveData<>();
    protected final MutableLiveData<T> selectedItem = new MutableLiveData<>();
    private final UiGroup uiGroup;

    public SubmenuViewModel(PlaybackEventRelay core, UiGroup uiGroup, HideScheduler hideScheduler) {
        super(core);
        this.uiGroup = uiGroup;
    }

    /**
     * Records the chosen item as the selection; a null choice leaves the selection as it is.
     */
    @SuppressWarnings("unchecked")
    public void selectItem(Object item) {
        if (item != null) {
            // The cast is unchecked because T is erased. An item of the wrong type is stored
            // without error and fails only where it is read as T.
            selectedItem.setValue((T) item);
        }
    }

    /**
     * Selects the item at the index the player reports; an index outside the list changes nothing.
     */
    protected void selectAt(int index) {
        List<T> list = items.getValue();
        if (list != null && index >= 0 && index < list.size()) {
            selectedItem.setValue(list.get(index));
        }
    }

    public LiveData<List<T>> getItems() {
        return items;
    }

    public LiveData<T> getCurrentlySelectedItem() {
        return selectedItem;
    }

    public abstract LiveData<Boolean> isMenuIconVisible();

    public UiGroup getUiGroup() {
        return uiGroup;
    }
}
