/*
 * Holds the timing of one native page's load stages and turns them into a JSON string with four
 * stages: onCreate, visible, usable and interactive. The created, visible, usable and interactive
 * times share one time base. Each is converted to a duration by subtracting createdTime, then
 * shifted onto onCreatedSystemTime by adding that duration to it. For example, with
 * onCreatedSystemTime 1000, createdTime 50 and visibleTime 250, visibleDuration is 200 and the
 * visible stage ends at 1200. Any stage time of zero or less counts as not reached, and its
 * duration and end become -1.
 */
package com.taobao.monitor.impl.data.newvisible;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewVisibleData {
    private final String type = "native";
    /**
     * The literal text "NULL" is serialized when setUrl is never called.
     */
    private String url = "NULL";
    private long onCreatedSystemTime = 0L;
    private long createdTime = 0L;
    private long visibleTime = 0L;
    private long usableTime = 0L;
    private long interactiveTime = 0L;
    /**
     * Written out under the key pageName.
     */
    private String extend = "";

    public String getType(){
        return type;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public void setCreatedTime(long createdTime){
        this.createdTime = createdTime;
    }
    public void setVisibleTime(long visibleTime){
        this.visibleTime = visibleTime;
    }
    public void setUsableTime(long usableTime){
        this.usableTime = usableTime;
    }
    public void setInteractiveTime(long interactiveTime){
        this.interactiveTime = interactiveTime;
    }
    public void setOnCreatedSystemTime(long onCreatedSystemTime){
        this.onCreatedSystemTime = onCreatedSystemTime;
    }
    public void setExtend(String extend){
        this.extend = extend;
    }

    @Override
    public String toString(){
        JSONObject jsonObject =  new JSONObject();
        try{
            jsonObject.put("type",type);
            jsonObject.put("url",url);
            jsonObject.put("pageName",extend);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject0 = new JSONObject();
            // The onCreate stage begins and ends at onCreatedSystemTime, so it has zero length.
            jsonObject0.put("stageName","onCreate");
            jsonObject0.put("beginTime",onCreatedSystemTime);
            jsonObject0.put("createdTime",createdTime);
            jsonObject0.put("endTime",onCreatedSystemTime );
            jsonArray.put(jsonObject0);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("stageName","visible");
            jsonObject1.put("beginTime",onCreatedSystemTime);
            jsonObject1.put("visibleDuration",visibleTime<=0?-1:(visibleTime - createdTime));
            jsonObject1.put("endTime",visibleTime<=0?-1:(onCreatedSystemTime + (visibleTime - createdTime)));
            jsonArray.put(jsonObject1);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("stageName","usable");
            // The usable stage begins where the visible stage ends, and is -1 when the page never
            // became visible.
            jsonObject2.put("beginTime",visibleTime<=0?-1:(onCreatedSystemTime + (visibleTime - createdTime)));
            jsonObject2.put("usableDuration",usableTime<=0?-1:(usableTime-createdTime));
            jsonObject2.put("endTime",usableTime<=0?-1:(onCreatedSystemTime +(usableTime - createdTime)));
            jsonArray.put(jsonObject2);
            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("stageName","interactive");
            // The interactive stage begins at the usable end. With onCreatedSystemTime 1000,
            // createdTime 50 and usableTime 400, it begins at 1350.
            jsonObject3.put("beginTime",usableTime<=0?-1:(onCreatedSystemTime+ (usableTime-createdTime)));
            jsonObject3.put("interactiveDuration",interactiveTime<=0?-1:(interactiveTime - createdTime));
            jsonObject3.put("endTime",interactiveTime<=0?-1:(onCreatedSystemTime +(interactiveTime-createdTime)));
            jsonArray.put(jsonObject3);
            jsonObject.put("stages",jsonArray);
        }catch (Exception e){}
        return jsonObject.toString();
    }

}
