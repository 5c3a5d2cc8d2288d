package com.sl.whale.module.message.model.resp;

import com.sl.whale.module.message.model.SwitchInfoPO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The switches asked for, one entry per type.
 */
public class GetSwitchResp implements Serializable {
    private List<SwitchInfoPO> switchInfos = new ArrayList<>();

    public List<SwitchInfoPO> getSwitchInfos() {
        return switchInfos;
    }

    public void setSwitchInfos(List<SwitchInfoPO> switchInfos) {
        this.switchInfos = switchInfos;
    }
}
