package nordaria.event;

/**
 * Posted on the event bus when the H5 game reports that it has loaded.
 */
public class GameLoadEvent {
}
