/*
 * Measures each Fresco image request from submission to its outcome and reports it through
 * ImageStatsReporter. onSubmit records a start time per controller id. Every intermediate or final
 * success or failure then sends a stage label, a success flag, a byte size, a quality and the
 * elapsed time. It adds a cache kind that FrescoCacheStatsTracker may have stored, then clears
 * both maps for that id.
 */
package com.selvanix.music.image.fresco;

import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.image.CloseableImage;
import com.selvanix.music.image.monitor.ImageStatsReporter;

import java.util.HashMap;
import java.util.Map;

public class ImageLoadTracker extends BaseControllerListener<Object> {
    private Map<String,Long> startTimes = new HashMap<>();
    /**
     * Cache layer name per key, filled by setCacheKind and read back with the controller id, so a
     * kind is found only when it was stored under that same id.
     */
    private Map<String,String> kindByKey = new HashMap<>();

    public void setCacheKind(String callerContext,String kind){
        if(callerContext!=null){
            kindByKey.put(callerContext,kind);
        }
    }

    private boolean isNullKey(String callerContext){
        return callerContext == null;

    }
    private void markSubmit(String id){
        if(!isNullKey(id)) {
            startTimes.put(id, System.currentTimeMillis());
        }
    }
    
    private long getElapsedMillis(String id) {
        // A null id yields 0 elapsed; otherwise this is the difference from the time stored in
        // onSubmit, e.g. submitted at 1000 and reported at 1250 gives 250.
        return isNullKey(id) ? 0 : System.currentTimeMillis() - startTimes.get(id);
    }

    @NonNull
    private String resolveKind(String callerContext){
        if(!isNullKey(callerContext)){
            String kind = kindByKey.get(callerContext);
            if(!TextUtils.isEmpty(kind))
                return kind;

        }
        // A null id, no stored kind, or an empty one all fall back to this label.
        return "other";
    }

    private void forgetKey(String id){
        startTimes.remove(id);
        kindByKey.remove(id);

    }


    @Override
    public void onSubmit(String id, Object callerContext) {
        super.onSubmit(id, callerContext);
        markSubmit(id);
    }

    @Override
    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        reportSuccess(id,imageInfo,"finalSuccessCostTime");
    }

    @Override
    public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
        super.onIntermediateImageSet(id, imageInfo);
        reportSuccess(id,imageInfo,"intermediateSuccessCostTime");
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        super.onIntermediateImageFailed(id, throwable);
        reportFailure(id,"intermediateFailCostTime");
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        reportFailure(id,"finalFailCostTime");
    }

    @Override
    public void onRelease(String id) {
        super.onRelease(id);
    }

    private void reportFailure(String id,String source) {
        // Failures carry no image data, so size is fixed at 0 and quality at notGood.
        ImageStatsReporter.report(source,false,0, "notGood",getElapsedMillis(id),resolveKind(id));
        forgetKey(id);
    }

    private void reportSuccess(String id, @Nullable Object imageInfo,String source) {
        int imageSize = 0;
        String quility = "notGood";
        // Size and quality are read only from CloseableImage instances. Other images report size 0 and
        // "notGood".
        if(imageInfo instanceof CloseableImage){
            CloseableImage staticInfo = (CloseableImage) imageInfo;
            imageSize = staticInfo.getSizeInBytes();
            // The cast to ImageInfo holds because Fresco's CloseableImage implements ImageInfo; a
            // missing QualityInfo leaves quality at notGood.
            QualityInfo qualityInfo = ((ImageInfo) imageInfo).getQualityInfo();
            if(qualityInfo!=null){
                quility = qualityInfo.isOfGoodEnoughQuality() ? "good" : "notGood";
            }
        }
        // The report is sent before forgetKey because both the elapsed time and the kind are read
        // from the maps that forgetKey clears.
        ImageStatsReporter.report(source,true,imageSize,quility,getElapsedMillis(id),resolveKind(id));
        forgetKey(id);
    }
}
