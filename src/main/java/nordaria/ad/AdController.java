package nordaria.ad;

/**
 * An ad controller of one ad kind (reward video, ...).
 */
public interface AdController {
}
