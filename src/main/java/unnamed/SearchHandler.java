/*
 * Receives the keyword a search bar submits.
 */
package unnamed;

/**
 * Receives the keyword the user submits in a search bar.
 */
public interface SearchHandler {
    void search(String keyword);
}
