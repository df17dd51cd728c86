package ads.reporting;

/**
 * Event-reporting settings of the session (none are set here).
 */
public class EventSettings {
}
