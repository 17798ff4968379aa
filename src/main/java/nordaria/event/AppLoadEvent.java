package nordaria.event;

/**
 * Posted on the event bus when the main screen has finished loading the app.
 */
public class AppLoadEvent {
}
