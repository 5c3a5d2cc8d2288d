/*
 * Both maps are concurrent, so registering and lookups can happen on different threads. register()
 * and registerCommand() fill them; lookups pass the alias through key() and the scheme through
 * lower-casing, the same normalizing used when storing.
 */
package com.selvanix.amshell.command;

import com.selvanix.amshell.AliasRequest;
import com.selvanix.amshell.BindCommand;
import com.selvanix.amshell.executor.CommandExecutor;
import com.selvanix.amshell.utils.AMShellLog;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Alias → command class, and scheme → executor class. Aliases are compared as
 * {@code scheme://host[/path]} with the query dropped; the scheme is case-insensitive, the host and
 * path are not.
 */
public class CommandRegistry {

    private static final CommandRegistry INSTANCE = new CommandRegistry();

    /**
     * Keyed by key(alias); registering the same key again replaces the earlier class.
     */
    private final Map<String, Class<? extends AbstractCommand>> commands = new ConcurrentHashMap<>();
    /**
     * Keyed by the scheme in lower case.
     */
    private final Map<String, Class<? extends CommandExecutor>> executors = new ConcurrentHashMap<>();

    public static CommandRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Class<? extends AbstractCommand> clazz, String alias) {
        if (clazz == null || alias == null) {
            return;
        }
        commands.put(key(alias), clazz);
        AMShellLog.log("register " + alias + " -> " + clazz.getSimpleName());
    }

    /**
     * Registers a class by its annotation: a {@link BindCommand} command under its alias, or a
     * {@link CommandScheme} executor under each of its schemes.
     */
    @SuppressWarnings("unchecked")
    public void registerCommand(Class<?> clazz) {
        if (clazz == null) {
            return;
        }
        BindCommand bind = clazz.getAnnotation(BindCommand.class);
        // A BindCommand class that is not an AbstractCommand is skipped; one class may carry both
        // annotations and land in both maps.
        if (bind != null && AbstractCommand.class.isAssignableFrom(clazz)) {
            register((Class<? extends AbstractCommand>) clazz, bind.alias());
        }
        CommandScheme scheme = clazz.getAnnotation(CommandScheme.class);
        if (scheme != null && CommandExecutor.class.isAssignableFrom(clazz)) {
            for (String s : scheme.array()) {
                if (s != null) {
                    executors.put(s.toLowerCase(Locale.ROOT), (Class<? extends CommandExecutor>) clazz);
                }
            }
        }
    }

    public void unregister(String alias) {
        if (alias != null) {
            commands.remove(key(alias));
        }
    }

    public Class<? extends AbstractCommand> getCommand(String alias) {
        return alias == null ? null : commands.get(key(alias));
    }

    public Class<? extends CommandExecutor> getExecutor(String scheme) {
        return scheme == null ? null : executors.get(scheme.toLowerCase(Locale.ROOT));
    }

    public void clear() {
        commands.clear();
        executors.clear();
    }

    static String key(String alias) {
        String path = new AliasRequest(alias).getPath();
        int i = path.indexOf("://");
        if (i > 0) {
            return path.substring(0, i).toLowerCase(Locale.ROOT) + path.substring(i);
        }
        return path;
    }
}
