/*
 * Declares the navigation pipeline: requests pass the login check first, then parameter merging,
 * then ExecutorValve, with AuthorityServiceImpl supplying login state and AliasFlowMonitorImpl
 * receiving flow events.
 */
package com.sl.whale.navigation;

import com.selvanix.amshell.injection.InjectionConfig;
import com.selvanix.amshell.valve.ExecutorValve;
import com.selvanix.amshell.valve.Valve;

import java.util.ArrayList;

public class WhaleInjectionConfig extends InjectionConfig {
    public WhaleInjectionConfig() {
        super(new ArrayList<Valve>() {
            {
                add(new AuthorityValve("WhaleAuthorityValue"));
                add(new ParamMergeValve("ParamMergeValve"));
                add(new ExecutorValve("ExecutorValve"));
            }
        }, new AuthorityServiceImpl(), new AliasFlowMonitorImpl());
    }
}
