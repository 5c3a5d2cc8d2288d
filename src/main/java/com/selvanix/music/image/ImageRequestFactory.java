/*
 * Turns an image address plus display options into a Fresco ImageRequest, choosing between a
 * local-file mapping and two server-side processing URL builders. buildRequest picks the URL
 * builder, and the builder writes into a per-call ProcessFlags whatever resizing or effect it has
 * already encoded into the URL. buildRequest then reads those flags so that client-side resize
 * options and postprocessors are only added for work the URL does not already ask for. Addresses
 * that OssUrlInfo cannot parse pass through unchanged.
 */
package com.selvanix.music.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageRequestFactory {

    /**
     * Returns null when imageUrl is null or empty; otherwise the request carries the rewritten URI
     * plus only those resize, postprocessor, decode and priority settings the options actually ask
     * for.
     */
    public static ImageRequest buildRequest(String imageUrl, ImageOptions options) {
        // A default ImageOptions lets every later getter be called without null checks.
        if(options == null){
            options = new ImageOptions();
        }
        ImageRequest imageRequest = null;
        boolean isLocalRound = options.isCircleCrop();

        if(!TextUtils.isEmpty(imageUrl)){
            Uri uri;
            ProcessFlags flags = new ProcessFlags();
            // With circle crop set, the local-scheme mapping is used and neither OSS builder runs,
            // so the flags stay false and any size or postprocessor is applied on the client.
            if(isLocalRound){
                uri = parseLocalUri(imageUrl);
            }else{
                if(options.isDiskCacheDisabled()){
                    uri = buildFillUrl(imageUrl, options, flags);
                }else{
                    uri = buildFitUrl(imageUrl, options, flags);
                }
            }
            // Eviction uses the final rewritten URI, the same key the new request will load, so a
            // cached copy of the processed image is dropped before loading again.
            if(options.getCachePolicy().equals(ImageCachePolicyEnum.PreferIgnoreCache)){
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(uri);
            }
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);

            // Skipped when the URL already encodes the caller's size, so the image is not resized
            // twice; both dimensions must be positive.
            if(!flags.sizeApplied && options.getWidth() > 0 && options.getHeight() > 0){
                builder.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(options.getHeight(), options.getWidth()));
            }
            // Any server-side effect in the URL suppresses the client postprocessor, even if it
            // was a different effect.
            if(!flags.effectApplied && options.getPostprocessor() != null){
                builder.setPostprocessor(options.getPostprocessor());
            }
            // Decode options are only attached for a non-default bitmap config, leaving the
            // pipeline's default decoding otherwise.
            if(Bitmap.Config.ARGB_8888 != options.getBitmapConfig()){
                com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder config = new com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder();
                config.setBitmapConfig(options.getBitmapConfig());
                builder.setImageDecodeOptions(config.build());
            }
            if(options.getPriority() != null){
                builder.setRequestPriority(options.getPriority());
            }
            imageRequest = builder.build();
        }
        return imageRequest;
    }

    public static Uri parseLocalUri(String imageUrl) {
        Uri uri = null;
        if (imageUrl.startsWith("local_cover://") || imageUrl.startsWith("thumbnail://")) {
            if (imageUrl.startsWith("local_cover://")) {
                String filepath = imageUrl.substring("local_cover://".length());
                try {
                    uri = Uri.parse("http://localhost?filepath=" + URLEncoder.encode(filepath, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    uri = Uri.parse(imageUrl);
                }
            } else if (imageUrl.startsWith("thumbnail://")) {
                String filepath = imageUrl.substring("thumbnail://".length());
                try {
                    uri = Uri.parse("http://thumbnail?filepath=" + URLEncoder.encode(filepath, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    uri = Uri.parse(imageUrl);
                }
            }
        } else {
            uri = Uri.parse(imageUrl);
        }
        return uri;
    }

    /**
     * Builds an m_fill processing URL from the parsed directory and file name, which drops any
     * size suffix that OssUrlInfo stripped from the file name.
     */
    private static Uri buildFillUrl(String imageUrl, ImageOptions options, ProcessFlags flags) {
        Uri uri;
        OssUrlInfo info = OssUrlInfo.parse(imageUrl);
        if (info != null && options != null) {
            // The processing query is always started with '?', whatever query the original address
            // carried.
            StringBuilder sb = new StringBuilder(imageUrl.length() + 20).append(info.dirPath).append(info.fileName).append("?x-oss-process=image");
            //resize
            if(options.getHeight() > 0 && options.getWidth() > 0){
                // Caller dimensions take precedence over a size parsed from the URL; only this
                // branch sets sizeApplied, since buildRequest would not resize for non-positive
                // options anyway.
                sb.append(String.format("/resize,m_fill,w_%d,h_%d", options.getHeight(), options.getWidth()));
                flags.sizeApplied = true;
            }else if(info.hasSizeInfo){
                sb.append(String.format("/resize,m_fill,w_%d,h_%d", info.width, info.height));
            }
            //cornerRadius
            if (options.getCornerRadius() > 0) {
                sb.append(String.format("/rounded-corners,r_%d", options.getCornerRadius()));
                // Each appended effect sets effectApplied, and the effects are appended in a fixed
                // order: corners, blur, brightness, contrast, sharpen.
                flags.effectApplied = true;
            }
            //blur
            if (options.getBorderWidth() > 0) {
                sb.append(String.format("/blur,r_%d,s_%d", options.getBorderWidth(), options.getPlaceholderResId()));
                flags.effectApplied = true;
            }
            //Brightness
            if (0 != options.getRoundingRadius()) {
                sb.append(String.format("/bright,%d", options.getRoundingRadius()));
                flags.effectApplied = true;
            }
            //Contrast
            if (0 != options.getBlurRadius()) {
                sb.append(String.format("/contrast,%d", options.getBlurRadius()));
                flags.effectApplied = true;
            }
            //Sharpen
            if (0 != options.getRotation()) {
                sb.append(String.format("/sharpen,%d", options.getRotation()));
                flags.effectApplied = true;
            }
            //format
            if (options.isForceFullDecode()) {
                // Exactly one format step is appended: interlaced JPEG for forceFullDecode, plain
                // JPEG for onlyFromCache, WebP otherwise.
                sb.append("/interlace,1/format,jpg");
            } else if (options.isOnlyFromCache()) {
                sb.append("/format,jpg");
            } else {
                sb.append("/format,webp");
            }
            uri =  Uri.parse(sb.toString());
        } else {
            // Addresses OssUrlInfo returns null for, such as non-http strings with no registered
            // handler, are loaded unchanged.
            uri =  Uri.parse(imageUrl);
        }
        return uri;
    }

    @SuppressLint("DefaultLocale")
    private static Uri buildFitUrl(String imageUrl, ImageOptions options, ProcessFlags flags) {
        Uri uri;
        OssUrlInfo info = OssUrlInfo.parse(imageUrl);
        if (info != null && options != null) {
            StringBuilder sb = new StringBuilder(imageUrl.length() + 40).append(info.dirPath).append(info.fileName);
            // The test is on the original imageUrl, not on the rebuilt directory and file name.
            if(imageUrl.contains("?")){
                sb.append("&x-oss-process=image");
            }else{
                sb.append("?x-oss-process=image");
            }

            //resize
            if(options.getHeight() > 0 && options.getWidth() > 0){
                sb.append(String.format("/resize,m_mfit,w_%d,h_%d", options.getHeight(), options.getWidth()));
                flags.sizeApplied = true;
            }else if(info.hasSizeInfo){
                sb.append(String.format("/resize,m_mfit,w_%d,h_%d", info.width, info.height));
            }
            //cornerRadius
            if (options.getCornerRadius() > 0) {
                sb.append(String.format("/rounded-corners,r_%d", options.getCornerRadius()));
                flags.effectApplied = true;
            }
            //blur
            if (options.getBorderWidth() > 0) {
                sb.append(String.format("/blur,r_%d,s_%d", options.getBorderWidth(), options.getPlaceholderResId()));
                flags.effectApplied = true;
            }
            //Brightness
            if (0 != options.getRoundingRadius()) {
                sb.append(String.format("/bright,%d", options.getRoundingRadius()));
                flags.effectApplied = true;
            }
            //Contrast
            if (0 != options.getBlurRadius()) {
                sb.append(String.format("/contrast,%d", options.getBlurRadius()));
                flags.effectApplied = true;
            }
            //Sharpen
            if (0 != options.getRotation()) {
                sb.append(String.format("/sharpen,%d", options.getRotation()));
                flags.effectApplied = true;
            }
            //format
            if (options.isForceFullDecode()) {
                sb.append("/interlace,1/format,jpg");
            } else if (options.isOnlyFromCache()) {
                sb.append("/format,jpg");
            } else {
                sb.append("/format,webp");
            }
            uri =  Uri.parse(sb.toString());
        } else {
            uri =  Uri.parse(imageUrl);
        }
        return uri;
    }

    /**
     * Created fresh for each buildRequest call; the URL builders set the fields and buildRequest
     * reads them afterwards.
     */
    static class ProcessFlags {
        boolean sizeApplied;
        boolean effectApplied;
    }
}
