/*
 * Callback for reporting the city that was picked.
 */
package nordaria.location;

import com.ralrazo.CommData.CityStruct;

public interface CitySelectionListener {

    public void onCitySelected(CityStruct city);

}
