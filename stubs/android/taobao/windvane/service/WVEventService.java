// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.service;

import java.util.ArrayList;
import java.util.List;

/** Hands page events to the listeners registered, in order, until one answers. */
public class WVEventService {
    private static final WVEventService INSTANCE = new WVEventService();
    private final List<WVEventListener> listeners = new ArrayList<>();

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    public synchronized void addEventListener(WVEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeEventListener(WVEventListener listener) {
        listeners.remove(listener);
    }

    public WVEventResult onEvent(int id, WVEventContext ctx, Object... obj) {
        List<WVEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (WVEventListener l : copy) {
            WVEventResult r = l.onEvent(id, ctx, obj);
            if (r != null && r.isSuccess) {
                return r;
            }
        }
        return new WVEventResult(false);
    }
}
