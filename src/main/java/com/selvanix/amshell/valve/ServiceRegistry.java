/*
 * Process-wide singleton through which valves find the login service. The field is volatile, so a
 * service set on one thread is seen by valves running on another. It stays null until
 * setAuthorityService is called.
 */
package com.selvanix.amshell.valve;

import com.selvanix.amshell.injection.AMAuthorityService;

/** The services valves look up; filled from the installed injection config. */
public class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private volatile AMAuthorityService authorityService;

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public AMAuthorityService getAuthorityService() {
        return authorityService;
    }

    public void setAuthorityService(AMAuthorityService authorityService) {
        this.authorityService = authorityService;
    }
}
