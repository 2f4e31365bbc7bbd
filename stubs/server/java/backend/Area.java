// Stand-in for the app's backend (not available here): a group of endpoints registered together.
package backend;

import java.util.ArrayList;
import java.util.List;

/** A part of the API (account, forum, ...) that registers its handlers on the server. */
public interface Area {
    void install(Backend backend);

    /** The page (from 1; less is the first) of a list, at most size long. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
