/*
 * Outcome of requestBuyEquipment: the coin count on success, the request status (null when
 * offline) on failure.
 */
package nordaria.buyequipment;

import com.ralrazo.game.protocol.BuyEquipment.BuyEquipmentResult;
import com.ralrazo.request.RequestResult;

public interface BuyEquipmentCallback {
	
	void onSuccess(BuyEquipmentResult result);
	void onFail(RequestResult result);
}
