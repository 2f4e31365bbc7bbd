// Stand-in for the app's backend (not available here): a group of endpoints registered together.
package backend;

/** A part of the API (account, forum, ...) that registers its handlers on the server. */
public interface Area {
    void install(Backend backend);
}
