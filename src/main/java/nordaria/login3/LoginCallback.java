/*
 * Receives a login check's outcome: a result on success, a failure result otherwise.
 */
package nordaria.login3;

import com.ralrazo.game.protocol.CheckLogin.CheckLoginResult;
import com.ralrazo.request.RequestResult;

public interface LoginCallback {
    void onSuccess(CheckLoginResult result);
    void onFailure(RequestResult failResult);
}
