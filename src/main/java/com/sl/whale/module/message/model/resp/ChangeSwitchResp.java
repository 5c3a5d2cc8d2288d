package com.sl.whale.module.message.model.resp;

import java.io.Serializable;

/**
 * Answer to changing a switch: result is true when it took effect.
 */
public class ChangeSwitchResp implements Serializable {
    private Boolean result;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }
}
