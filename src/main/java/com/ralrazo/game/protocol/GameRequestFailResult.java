/*
 * Failure result whose message carries only the status value.
 */
package com.ralrazo.game.protocol;

import com.ralrazo.request.RequestResult;

import java.util.HashMap;

public class GameRequestFailResult extends GameBaseResult {

    @Override
    public HashMap<String, Object> createMessage() {
        message = new HashMap<>();
        message.put("status", status);
        return message;
    }

    public GameRequestFailResult setStatus(RequestResult result) {
        // A null request result gives status 1; otherwise the request's status is taken over.
        // Returns this so calls can be chained.
        if (result == null) {
            status = 1;
        } else {
            status = result.status;
        }

        return this;
    }

}
