package nordaria.measure;

/**
 * A weather card whose height the page lays its background over. A card gives its height either
 * as getHeight or as getContentHeight; getOverlapHeight is what the page reads.
 */
public interface HeightAware {
    int getHeight();

    default int getContentHeight() {
        return getHeight();
    }

    default int getOverlapHeight() {
        return getContentHeight();
    }
}
