// Stand-in for the Dalneno ad SDK (not served): the extension fields that come with an ad item (read through Gson).
package com.dalneno.ad;

public class DalnenoExtField {
    public String isAdType;
    public String isAddCommon;
    public String cAct;
    public String browser;
    public Integer adRowNum;
}
