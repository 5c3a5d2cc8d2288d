package com.selvanix.core.network;

/**
 * Told by {@link NetworkStateMonitor} when the kind of network the device uses changes.
 */
public interface NetworkChangeListener {
    void stateChanged(NetworkStateMonitor.NetWorkType type);
}
