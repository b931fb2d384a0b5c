package unnamed;

/**
 * The sender's idle policy. The HTTP channel keeps no connection open between requests, so there
 * is nothing to put to sleep; NetworkSender holds none.
 */
public class DormancyPlot {
}
