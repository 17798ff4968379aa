/*
 * Receives the result of an equipment list request: either the converted result or the failed
 * request's status.
 */
package nordaria.equipment;

import com.ralrazo.game.protocol.GetUserEquipmentList.GetUserEquipmentListResult;
import com.ralrazo.request.RequestResult;

public interface EquipmentListCallback {
    void onSuccess(GetUserEquipmentListResult result);
    void onFail(RequestResult requestResult);
}
