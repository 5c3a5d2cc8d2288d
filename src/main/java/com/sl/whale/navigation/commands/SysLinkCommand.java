/*
 * Reads the schema query parameter of the dispatched URI, URL-decodes it as UTF-8, and starts an
 * ACTION_VIEW intent for the result from the passed context. If extraction fails, nothing is
 * started.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.manager.ActivityStarter;

import java.net.URLDecoder;

/**
 * 原生跳转页面
 *
 */

@BindCommand(alias = "expectopatronum://HY_sysLink")
public class SysLinkCommand extends BaseNavigationCommand {
    private final String schemaKey = "schema";


    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        Uri linkToSysUri = parseSchemaUri(uri);

        if (linkToSysUri != null) {
            ActivityStarter.startIntentFrom(context, new Intent(Intent.ACTION_VIEW, linkToSysUri));
        }
    }

    /**
     * Any exception while extracting, decoding or parsing leaves the result null. For example, a
     * missing schema parameter passes null to URLDecoder.decode, which throws, and that exception
     * is swallowed here.
     */
    private Uri parseSchemaUri(Uri uri) {
        Uri uriSchema = null;
        try {
            String schemaValue = uri.getQueryParameter(schemaKey);
            schemaValue = URLDecoder.decode(schemaValue, "utf-8");
            uriSchema = Uri.parse(schemaValue);
        } catch (Exception e) {

        }
        return uriSchema;
    }


}
