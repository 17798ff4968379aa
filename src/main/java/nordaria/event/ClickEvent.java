package nordaria.event;

/**
 * Posted on the event bus for each click on a view bound by ClickEventBinder.
 */
public class ClickEvent {
}
