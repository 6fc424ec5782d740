package com.zalbezo.gp.model;

/**
 * One order from the game.
 */
public class PayParam {
    public String serverId;
    public String roleid;
    public String sdkuid;
    public String product;
    public String amount;
    public String cpOrderId;
    public String googleSku;
    public String ctext;

    /** True when every field but ctext (the game's passthrough, which may be empty) is filled. */
    public boolean checkParam() {
        String[] required = {serverId, roleid, sdkuid, product, amount, cpOrderId, googleSku};
        for (String value : required) {
            if (value == null || value.length() == 0) return false;
        }
        return true;
    }
}
