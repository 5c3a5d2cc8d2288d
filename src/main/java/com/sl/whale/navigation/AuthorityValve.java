/*
 * First valve in the chain: it lets the request continue when the user is logged in or the route
 * does not need login, and otherwise reroutes to the login alias instead of passing the request
 * on.
 */
package com.sl.whale.navigation;

import com.selvanix.amshell.AliasRequest;
import com.selvanix.amshell.AliasRouter;
import com.selvanix.amshell.AuthorityChecker;
import com.selvanix.amshell.injection.AMAuthorityService;
import com.selvanix.amshell.utils.AMShellLog;
import com.selvanix.amshell.valve.BaseValve;
import com.selvanix.amshell.valve.ServiceRegistry;

import java.util.HashMap;
import java.util.Map;

public class AuthorityValve extends BaseValve {
    public AuthorityValve(String alias) {
        super(alias);
    }

    @Override
    public void invoke(AliasRequest request, Map<String, String> params) {
        AMAuthorityService service = ServiceRegistry.getInstance().getAuthorityService();
        // Without a registered authority service no login decision is possible, so the request
        // aborts with an exception.
        if (service == null) {
            throw new IllegalStateException("not found AMAuthorityService");
        }

        if (service.isLogin()) {
            getNext().invoke(request, params);
        } else {
            if (AuthorityChecker.needsLogin(request, params)) {
                Map loginParams = new HashMap();
                // The login alias receives the original alias and the full parameter map; the
                // chain stops here, and the later valves do not run for this request.
                loginParams.put("_returnAlias", params.get("_originalAlias"));
                loginParams.put("_returnParam", params);
                AliasRouter.getInstance().open(service.loginCommand(), loginParams);

                AMShellLog.log("author:: go to login");
            } else {
                getNext().invoke(request, params);
            }
        }
    }
}
