package com.selvanix.amshell;

import com.selvanix.amshell.injection.InjectionConfig;
import com.selvanix.amshell.utils.AliasFlowMonitor;
import com.selvanix.amshell.valve.ExecutorValve;
import com.selvanix.amshell.valve.ServiceRegistry;
import com.selvanix.amshell.valve.Valve;

import java.util.ArrayList;
import java.util.List;

/** Holds what the app installed: the valve pipeline, the login service and the flow monitor. */
public class AMShellManager {

    private static final AMShellManager INSTANCE = new AMShellManager();

    private volatile InjectionConfig injection;

    public static AMShellManager getInstance() {
        return INSTANCE;
    }

    public void setInjection(InjectionConfig config) {
        this.injection = config;
        ServiceRegistry.getInstance().setAuthorityService(config == null ? null : config.getAuthorityService());
    }

    public InjectionConfig getInjection() {
        return injection;
    }

    public AliasFlowMonitor getMonitor() {
        InjectionConfig config = injection;
        return config == null ? null : config.getMonitor();
    }

    /**
     * The valves in the order they were installed, linked to each other; an {@link ExecutorValve}
     * is added at the end when the installed list does not end with one.
     */
    synchronized Valve buildPipeline() {
        List<Valve> valves = new ArrayList<>();
        InjectionConfig config = injection;
        if (config != null) {
            for (Valve v : config.getValves()) {
                if (v != null) {
                    valves.add(v);
                }
            }
        }
        if (valves.isEmpty() || !(valves.get(valves.size() - 1) instanceof ExecutorValve)) {
            valves.add(new ExecutorValve("DefaultExecutorValve"));
        }
        for (int i = 0; i < valves.size(); i++) {
            valves.get(i).setNext(i + 1 < valves.size() ? valves.get(i + 1) : null);
        }
        return valves.get(0);
    }
}
