/*
 * A kind-tagged object that acts as a RemoteOperation for the last-location call and as a layer
 * sorter for actor lists; items carries whatever the kind needs.
 */
package common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import location.api.LocationApiClient;
import remote.RemoteOperation;
import scene.Actor;
import tasks.TaskSource;

/**
 * One class for several small requests and events, told apart by kind: 9 a committed input
 * content (items = its info), 10 the last-location call (items = the location client), 21 the
 * sorter of a stage's children by layer, 29 the game-created event (items = the service).
 */
public final class ContentRequest implements RemoteOperation {
    /**
     * Shared sorter, null until first needed; WeatherTask creates it with kind 21.
     */
    public static ContentRequest instance;

    public final int kind;
    public Object items;

    public ContentRequest(int kind) {
        this.kind = kind;
    }

    public ContentRequest(int kind, Object items) {
        this.kind = kind;
        this.items = items;
    }

    /** Sorts the list in place by layer, keeping the order of equal layers. */
    public void submit(List<? extends Actor> list) {
        if (list == null) {
            return;
        }
        // Sorting a copy and writing it back with set keeps the caller's list object, so a live
        // children list is reordered in place. The list must support set; a null list returns at
        // once.
        List<Actor> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.layer, b.layer));
        @SuppressWarnings("unchecked")
        List<Actor> target = (List<Actor>) list;
        for (int i = 0; i < sorted.size(); i++) {
            target.set(i, sorted.get(i));
        }
    }

    /** Kind 10: asks the location client for its last location and completes the call with it. */
    @Override
    public void accept(Object client, Object completion) {
        ((LocationApiClient) items).getLastLocation((TaskSource) completion);
    }
}
