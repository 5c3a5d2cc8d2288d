/*
 * Handles the clear_level alias by calling clearUser with the argument 3 on the settings API
 * service, then toasting the message carried in the response. The call runs through RxApi with an
 * RxSubscriber, and only the success callback is overridden here.
 */
package com.sl.whale.amshell.commands;

import android.content.Context;
import android.net.Uri;

import com.sl.whale.api.ApiClient;
import com.sl.whale.api.BaseResp;
import com.sl.whale.module.profile.repository.ApiSettingrxService;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.common.service.business.rxapi.RxApi;
import com.selvanix.music.common.service.business.rxapi.RxSubscriber;
import com.selvanix.music.util.ToastUtil;

@BindCommand(alias = "expectopatronum://clear_level")
public class CommandClearLevel extends BaseCommand {
    @Override
    protected void exec(Context context, Uri data, com.selvanix.music.uibase.framework.param.JumpParam jumpCallback) {
        // The service proxy is created from the shared ApiClient each time the command runs.
        RxApi.execute(ApiClient.getInstance().create(ApiSettingrxService.class).clearUser(3), new RxSubscriber<BaseResp<Object>>() {
            @Override
            protected void success(BaseResp<Object> objectBaseResp) {
                ToastUtil.show(objectBaseResp.msg);
            }
        });
    }
}
