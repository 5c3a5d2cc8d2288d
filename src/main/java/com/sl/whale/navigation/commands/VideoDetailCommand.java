/*
 * Builds a fresh Bundle for WhaleProductActivity from the caller's parameters and starts it
 * through ActivityLauncher. navigate reads all values up front, then chooses which keys to copy by
 * product type: an empty type or one of the listed types takes the default branch, and types P and
 * J each get their own key set. Group types K and L share another key set, and every other type
 * gets a basic set. After the branch, a common tail of keys is written whatever the type. Only
 * keys placed into the new bundle reach the activity.
 */
package com.sl.whale.navigation.commands;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sl.whale.manager.ActivityLauncher;
import com.sl.whale.module.feed.list.product.WhaleProductActivity;
import com.selvanix.amshell.BindCommand;
import com.selvanix.music.uibase.framework.param.BundleParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@BindCommand(alias = "expectopatronum://videoDetailPage")
public class VideoDetailCommand extends BaseNavigationCommand {
    @Override
    protected void navigate(Context context, Uri uri, BundleParam bundleParam) {
        // article_id is used only by the default branch and the group branch; the P, J and basic
        // branches use articleId1, read from the product article-id key.
        String articleId = bundleParam.getString("article_id", "");
        // Missing comment id, message code and long id default to zero.
        long commentId = bundleParam.getLong("comment_id", 0L);
        int msgCode = bundleParam.getInt("msg_code", 0);
        String productType = bundleParam.getString(WhaleProductActivity.ProductIntentKeys.getProductTypeKey(), "");
        String msgContent = bundleParam.getString(WhaleProductActivity.ProductIntentKeys.getContentKey(), "");
        String articleId1 = bundleParam.getString(WhaleProductActivity.ProductIntentKeys.getArticleIdKey(), "");
        long longId = bundleParam.getLong(WhaleProductActivity.ProductIntentKeys.getLongIdKey(), 0L);
        String infoType = bundleParam.getString("info_type", "");
        String extra1 = bundleParam.getString(WhaleProductActivity.ProductIntentKeys.getExtraKey1(), "");
        String extra2 = bundleParam.getString(WhaleProductActivity.ProductIntentKeys.getExtraKey2(), "");
        String extra3 = bundleParam.getString(WhaleProductActivity.ProductIntentKeys.getExtraKey3(), "");
        // longValue defaults to 1 rather than 0 when the caller omitted it.
        Long longValue = bundleParam.getLong(WhaleProductActivity.ProductIntentKeys.getLongValueKey(), 1L);
        Boolean flag1 = bundleParam.getBoolean(WhaleProductActivity.ProductIntentKeys.getFlag1Key(), false);
        Boolean flag2 = bundleParam.getBoolean(WhaleProductActivity.ProductIntentKeys.getFlag2Key(), false);
        Boolean flag3 = bundleParam.getBoolean(WhaleProductActivity.ProductIntentKeys.getFlag3Key(), false);
        // Both lists start empty, so the P branch stores a list object even when the caller sent
        // none.
        List<String> listOne = new ArrayList<>();
        List<String> listTwo = new ArrayList<>();
        Object obj1 = bundleParam.getSerializable(WhaleProductActivity.ProductIntentKeys.getListOneKey());
        Object obj2 = bundleParam.getSerializable(WhaleProductActivity.ProductIntentKeys.getListTwoKey());
        // A present value is cast to ArrayList, so a Serializable of another type throws
        // ClassCastException here; its entries are copied into the local list.
        if (obj1 != null) {
            listOne.addAll((ArrayList<String>) obj1);
        }
        if (obj2 != null) {
            listTwo.addAll((ArrayList<String>) obj2);
        }
        int code = bundleParam.getInt(WhaleProductActivity.ProductIntentKeys.getIntValueKey(), 0);
        Bundle bundle = new Bundle();
        // The default branch takes an empty type, any of the listed getter types, or a type equal
        // to the article-id key string. Example: getTypeA() goes to the default branch, getTypeP()
        // to the P branch, and a type matched by none of these getters to the basic set.
        if (!TextUtils.isEmpty(productType) && !WhaleProductActivity.ProductIntentKeys.getArticleIdKey().equals(productType)
                && !WhaleProductActivity.ProductIntentKeys.getDefaultType().equals(productType)
                && !WhaleProductActivity.ProductIntentKeys.getTypeA().equals(productType)
                && !WhaleProductActivity.ProductIntentKeys.getTypeC().equals(productType)
                && !WhaleProductActivity.ProductIntentKeys.getTypeB().equals(productType)
                && !WhaleProductActivity.ProductIntentKeys.getTypeE().equals(productType)
                && !WhaleProductActivity.ProductIntentKeys.getTypeF().equals(productType)
                && !WhaleProductActivity.ProductIntentKeys.getTypeG().equals(productType)
                && !WhaleProductActivity.ProductIntentKeys.getTypeH().equals(productType)) {
            // Type P carries comment id, article id, long id, type, content, both lists and the
            // int code.
            if (TextUtils.equals(productType, WhaleProductActivity.ProductIntentKeys.getTypeP())) {
                bundle.putLong(WhaleProductActivity.ProductIntentKeys.getCommentIdKey(), commentId);
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getArticleIdKey(), articleId1);
                bundle.putLong(WhaleProductActivity.ProductIntentKeys.getLongIdKey(), longId);
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getProductTypeKey(), productType);
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getContentKey(), msgContent);
                bundle.putSerializable(WhaleProductActivity.ProductIntentKeys.getListOneKey(), (Serializable) listOne);
                bundle.putSerializable(WhaleProductActivity.ProductIntentKeys.getListTwoKey(), (Serializable) listTwo);
                bundle.putInt(WhaleProductActivity.ProductIntentKeys.getIntValueKey(), code);
            } else if (WhaleProductActivity.ProductIntentKeys.getTypeJ().equals(productType)) {
                // Type J carries comment id, article id, type, content, long id and
                // action_type_code, but no lists; the tail repeats the same action_type_code
                // lookup.
                bundle.putLong(WhaleProductActivity.ProductIntentKeys.getCommentIdKey(), commentId);
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getArticleIdKey(), articleId1);
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getProductTypeKey(), productType);
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getContentKey(), msgContent);
                bundle.putLong(WhaleProductActivity.ProductIntentKeys.getLongIdKey(), longId);
                bundle.putInt("action_type_code", bundleParam.getInt("action_type_code", 0));
            } else if (!WhaleProductActivity.ProductIntentKeys.getGroupTypeK().equals(productType) && !WhaleProductActivity.ProductIntentKeys.getGroupTypeL().equals(productType)) {
                // Basic set for any type that is neither group type K nor L: article id, long id,
                // type and content, with no comment id.
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getArticleIdKey(), articleId1);
                bundle.putLong(WhaleProductActivity.ProductIntentKeys.getLongIdKey(), longId);
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getProductTypeKey(), productType);
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getContentKey(), msgContent);
            } else {
                // Group types K and L copy groupId and groupSenderId, empty when absent, and take
                // the article id from article_id rather than the product key.
                String groupId = bundleParam.getString("groupId", "");
                String groupSenderId = bundleParam.getString("groupSenderId", "");
                bundle.putLong(WhaleProductActivity.ProductIntentKeys.getCommentIdKey(), commentId);
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getArticleIdKey(), articleId);
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getProductTypeKey(), productType);
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getContentKey(), msgContent);
                bundle.putLong(WhaleProductActivity.ProductIntentKeys.getLongIdKey(), longId);
                bundle.putString("groupId", groupId);
                bundle.putString("groupSenderId", groupSenderId);
                if (flag1) {
                    bundle.putInt("action_type_code", bundleParam.getInt("action_type_code", 1));
                }
            }
        } else {
            // An empty type is replaced by the default type before it is stored, so the activity
            // does not receive an empty string as the type.
            if (TextUtils.isEmpty(productType)) {
                productType = WhaleProductActivity.ProductIntentKeys.getDefaultType();
            }
            // The default branch stores article_id, the type, comment id and msg_code; content is
            // added only for type H.
            bundle.putString(WhaleProductActivity.ProductIntentKeys.getArticleIdKey(), articleId);
            bundle.putString(WhaleProductActivity.ProductIntentKeys.getProductTypeKey(), productType);
            bundle.putLong(WhaleProductActivity.ProductIntentKeys.getCommentIdKey(), commentId);
            bundle.putInt(WhaleProductActivity.ProductIntentKeys.getMsgCodeKey(), msgCode);
            if (WhaleProductActivity.ProductIntentKeys.getTypeH().equals(productType)) {
                bundle.putString(WhaleProductActivity.ProductIntentKeys.getContentKey(), msgContent);
            }
            // The raw list is copied through as read, without the ArrayList conversion used for
            // the two lists above.
            bundle.putSerializable(WhaleProductActivity.ProductIntentKeys.getRawListKey(), bundleParam.getSerializable(WhaleProductActivity.ProductIntentKeys.getRawListKey()));
        }
        // action_type_code is written for every type, from the caller's value or 0, replacing any
        // value a branch stored earlier under that key.
        bundle.putInt("action_type_code", bundleParam.getInt("action_type_code", 0));
        // The remaining tail keys are also written for every type, using the defaults read at the
        // top when the caller omitted them.
        bundle.putString("info_type", infoType);
        bundle.putString(WhaleProductActivity.ProductIntentKeys.getExtraKey1(), extra1);
        bundle.putString(WhaleProductActivity.ProductIntentKeys.getExtraKey2(), extra2);
        bundle.putString(WhaleProductActivity.ProductIntentKeys.getExtraKey3(), extra3);
        bundle.putLong(WhaleProductActivity.ProductIntentKeys.getLongValueKey(), longValue);
        bundle.putBoolean(WhaleProductActivity.ProductIntentKeys.getFlag1Key(), flag1);
        bundle.putBoolean(WhaleProductActivity.ProductIntentKeys.getFlag2Key(), flag2);
        bundle.putBoolean(WhaleProductActivity.ProductIntentKeys.getFlag3Key(), flag3);
        bundle.putString("product_user_id", bundleParam.getString("product_user_id", ""));
        // Only the newly built bundle is passed to the activity; the caller's bundle is not
        // forwarded.
        ActivityLauncher.INSTANCE.startActivity(WhaleProductActivity.class, bundle);
    }
}
