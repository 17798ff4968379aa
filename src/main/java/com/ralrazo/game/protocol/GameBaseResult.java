/*
 * Base for game results: each subclass fills message from its own fields in createMessage.
 */
package com.ralrazo.game.protocol;

import java.util.HashMap;

public abstract class GameBaseResult {
    public HashMap<String, Object> message;
    /**
     * 0 表示成功 其它表示失败
     */
    public int status = 0;

    public abstract HashMap<String, Object> createMessage();

}
