/*
 * Reports an award count request's outcome: either the failing request result or the converted
 * count.
 */
package nordaria.award;

import com.ralrazo.game.protocol.GetAwardCount.GetAwardCountResult;
import com.ralrazo.request.RequestResult;

public interface AwardCountCallback {
    void onRequestFail(RequestResult requestResult);

    void onRequestSuccess(GetAwardCountResult getAwardCountResult);
}
