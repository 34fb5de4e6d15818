package app.response;

import java.util.List;

/**
 * Receives batches of items added to or removed from a list.
 */
public interface ListCallback {
    void onItemsAdded(List items);
    void onItemsRemoved(List items);
}
