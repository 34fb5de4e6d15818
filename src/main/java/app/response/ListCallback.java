package app.response;

import java.util.List;

/**
 * Receives the first page of likes, or of visits, as the server sent it.
 */
public interface ListCallback {
    void onVisitsLoaded(List items);
    void onLikesLoaded(List items);
}
