/*
 * Supplies the city query database and styles a background view.
 */
package nordaria.location;

import android.view.Display;
import android.view.View;

import nordaria.db.CityQuery;

public interface DisplayHost {

    CityQuery getCustomResultDb();
    boolean applyBackground(View background,Display display);

}
