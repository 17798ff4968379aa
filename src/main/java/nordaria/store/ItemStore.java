/*
 * Holds one shared list of strings, reached through getInstance, which returns the instance
 * created when the nested holder class is first initialised.
 */
package nordaria.store;

import java.util.ArrayList;

public final class ItemStore {

    public static ItemStore getInstance() {
        return ItemStore.Holder.getInstance();
    }

    public ArrayList<String> items = null;

    /**
     * Returns false for both a null list and an empty one.
     */
    public final  boolean hasItems() {
        return items != null && items.size() != 0;
    }



    public ItemStore() {
        items = new ArrayList();
    }


    private static final class Holder {

        private static ItemStore instance = new ItemStore();

        public static ItemStore getInstance() {
            return instance;
        }

    }
}
