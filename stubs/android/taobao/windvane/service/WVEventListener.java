// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.service;

public interface WVEventListener {
    WVEventResult onEvent(int id, WVEventContext ctx, Object... obj);
}
