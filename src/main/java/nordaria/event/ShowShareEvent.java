package nordaria.event;

/**
 * Asks the weather home screen to show its share panel.
 */
public class ShowShareEvent {
}
