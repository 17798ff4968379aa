package com.ralrazo.game.protocol.GameVersion;

import com.ralrazo.game.protocol.BaseGameParams;

/**
 * 游戏版本
 */
public class GameVersionParams extends BaseGameParams
{
    /**
     * 版本名
     */
    public String version_name = "1.0.0";

    /**
     * 版本号
     */
    public String version_code = "1";
}
