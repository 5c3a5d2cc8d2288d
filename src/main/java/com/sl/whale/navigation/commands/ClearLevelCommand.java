/*
 * Asks the user to confirm clearing their level. On confirmation it calls the settings service's
 * clearUser endpoint through RxApi and toasts the message the server returns. The dialog is built
 * on the activity that JumperManager reports as current.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;

import com.sl.whale.common.view.dialog.CommonDialog;
import com.sl.whale.data.api.ApiServiceFactory;
import com.sl.whale.data.api.BaseResp;
import com.sl.whale.module.profile.repository.ApiSettingrxService;
import com.sl.whale.module.profile.util.JumperManager;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.common.service.business.rxapi.RxApi;
import com.selvanix.music.common.service.business.rxapi.RxSubscriber;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.util.ToastUtil;

/**
 * 清除等级
 */
@BindCommand(alias = "expectopatronum://clear_level")
public class ClearLevelCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // If there is no current activity, the command does nothing: no dialog is shown and no
        // request is sent.
        if (JumperManager.getInstance().getCurrentActivity() != null) {
            CommonDialog dialog = new CommonDialog.Builder(JumperManager.getInstance().getCurrentActivity())
                    .setTitle3("是否清除等级？")
                    .setOkButton("确认", v -> {
                        // The request is sent only from the OK handler, with 3 as its argument;
                        // cancelling sends nothing.
                        RxApi.execute(ApiServiceFactory.getInstance().create(ApiSettingrxService.class).clearUser(3), new RxSubscriber() {
                            @Override
                            public void success(Object o) {
                                // The subscriber is untyped, so the result is cast here; a result
                                // that is not a BaseResp would throw at this cast.
                                BaseResp<Object> resp = (BaseResp<Object>) o;
                                handleResult(resp);
                            }

                            protected void handleResult(BaseResp<Object> resp) {
                                // Shows the response's msg text as it is.
                                ToastUtil.showToast(resp.msg);
                            }
                        });
                    })
                    .setCancelButton("取消", v -> {
                    })
                    .build();
            dialog.show();
        }
    }
}
