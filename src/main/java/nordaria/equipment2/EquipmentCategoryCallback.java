/*
 * Receives the outcome of an equipment category load: the failed request result or the converted
 * game-protocol result.
 */
package nordaria.equipment2;

import com.ralrazo.game.protocol.GetEquipmentCategory.GetEquipmentCategoryResult;
import com.ralrazo.request.RequestResult;

public interface EquipmentCategoryCallback {
    void onRequestFailed(RequestResult result);

    void onEquipmentCategoryLoaded(GetEquipmentCategoryResult result);
}
