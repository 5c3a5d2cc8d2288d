/*
 * Final pipeline stage. It looks up a command class for the request's path, and failing that an
 * executor class for its scheme. It creates a fresh instance by reflection, marks the request
 * consumed and runs it. Lookup misses and instantiation failures go to the AMShell error log and
 * to the monitor's onUploadError, and the request stays unconsumed.
 */
package com.selvanix.amshell.valve;

import com.selvanix.amshell.AMShellManager;
import com.selvanix.amshell.AliasRequest;
import com.selvanix.amshell.command.AbstractCommand;
import com.selvanix.amshell.command.CommandRegistry;
import com.selvanix.amshell.executor.CommandExecutor;
import com.selvanix.amshell.utils.AMShellLog;
import com.selvanix.amshell.utils.AliasFlowMonitor;

import java.util.Map;

/**
 * The last valve: runs the command registered for the alias, else the executor registered for its
 * scheme; with neither it reports an error to the monitor and leaves the request unconsumed.
 */
public class ExecutorValve extends BaseValve {

    public ExecutorValve(String alias) {
        super(alias);
    }

    @Override
    public void invoke(AliasRequest request, Map<String, String> params) {
        AliasFlowMonitor monitor = AMShellManager.getInstance().getMonitor();
        String alias = request.getPath();
        Class<? extends AbstractCommand> commandClass = CommandRegistry.getInstance().getCommand(alias);
        if (monitor != null) {
            // onExec is reported before the lookup outcome is known, so the monitor sees it even
            // when nothing is found.
            monitor.onExec(alias, params);
        }
        // A command registered for the exact alias wins over any scheme executor.
        if (commandClass != null) {
            AbstractCommand command;
            try {
                // newInstance needs an accessible no-argument constructor. Failing that, or when
                // the constructor throws, the error path runs and consumed stays false.
                command = commandClass.newInstance();
            } catch (Exception e) {
                error(monitor, request, "cannot create command " + commandClass.getName() + ": " + e);
                return;
            }
            command.setAlias(alias);
            // Consumed is set before execute runs, so an exception from the command, which is not
            // caught here, still leaves the request consumed.
            request.setConsumed(true);
            AMShellLog.log("exec:: command " + commandClass.getSimpleName() + " for " + alias);
            command.execute(params);
            return;
        }
        // The fallback is keyed by scheme, not alias, so one executor serves every unregistered
        // alias of that scheme.
        Class<? extends CommandExecutor> executorClass = CommandRegistry.getInstance().getExecutor(request.getScheme());
        if (executorClass != null) {
            CommandExecutor executor;
            try {
                executor = executorClass.newInstance();
            } catch (Exception e) {
                error(monitor, request, "cannot create executor " + executorClass.getName() + ": " + e);
                return;
            }
            request.setConsumed(true);
            AMShellLog.log("exec:: executor " + executorClass.getSimpleName() + " for " + alias);
            executor.execute(alias, params);
            return;
        }
        error(monitor, request, "no command for " + alias);
    }

    private static void error(AliasFlowMonitor monitor, AliasRequest request, String message) {
        // The log line appears only when AMShellLog is enabled, but the monitor is told either
        // way, with the request's full URL.
        AMShellLog.e(message);
        if (monitor != null) {
            monitor.onUploadError(request.getUrl(), message);
        }
    }
}
