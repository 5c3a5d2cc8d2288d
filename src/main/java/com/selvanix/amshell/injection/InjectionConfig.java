/*
 * Holds what an app installs into the shell: the valves in run order, the login service and a flow
 * monitor. The constructor takes its own copy of the valve list and the getter hands out a
 * read-only view, so the order fixed at construction cannot change afterwards. The service and the
 * monitor are kept as given and may be null.
 */
package com.selvanix.amshell.injection;

import com.selvanix.amshell.utils.AliasFlowMonitor;
import com.selvanix.amshell.valve.Valve;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the app installs into the shell: the valves in run order, the login service, a monitor. */
public class InjectionConfig {

    private final List<Valve> valves;
    private final AMAuthorityService authorityService;
    private final AliasFlowMonitor monitor;

    public InjectionConfig(List<Valve> valves, AMAuthorityService authorityService, AliasFlowMonitor monitor) {
        // A null list becomes an empty one. Copying means later edits to the caller's list do not
        // reach the shell.
        this.valves = valves == null ? new ArrayList<Valve>() : new ArrayList<>(valves);
        this.authorityService = authorityService;
        this.monitor = monitor;
    }

    public List<Valve> getValves() {
        // Read-only view: add or remove through it throws UnsupportedOperationException.
        return Collections.unmodifiableList(valves);
    }

    public AMAuthorityService getAuthorityService() {
        return authorityService;
    }

    public AliasFlowMonitor getMonitor() {
        return monitor;
    }
}
