package unnamed;

/**
 * Requests list pages from the backend and turns their answers into list items.
 */
public class DataListLoader {
}
