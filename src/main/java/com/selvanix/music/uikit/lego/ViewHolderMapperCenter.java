package com.selvanix.music.uikit.lego;

import com.selvanix.music.uikit.LegoBean;
import com.selvanix.music.uikit.LegoViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the view holder class for a list item. In order: the {@link LegoBean} annotation of the
 * bean class (or of a superclass), the tables of the registered {@link IViewHolderMapper}s, and
 * view holders registered through their {@link LegoViewHolder} annotation. The app's generated
 * table {@code com.selvanix.music.viewholder.ViewHolderRegistry} is registered on first use when
 * it is on the class path.
 */
public final class ViewHolderMapperCenter {
    private static final String GENERATED_REGISTRY = "com.selvanix.music.viewholder.ViewHolderRegistry";
    /** The same table by class names, used when the generated one is not in the build. */
    private static final String NAMED_REGISTRY = "com.selvanix.music.viewholder.ViewHolderNameRegistry";

    private static final Map<String, Class> sIdMap = new HashMap<>();
    private static final Map<String, Class> sBeanMap = new HashMap<>();
    private static boolean sGeneratedLoaded;

    private ViewHolderMapperCenter() {
    }

    public static synchronized void register(IViewHolderMapper... mappers) {
        if (mappers == null) {
            return;
        }
        for (IViewHolderMapper mapper : mappers) {
            if (mapper == null) {
                continue;
            }
            Map<String, Class> ids = mapper.idToVHMap();
            if (ids != null) {
                sIdMap.putAll(ids);
            }
            Map<String, Class> beans = mapper.classToVHMap();
            if (beans != null) {
                sBeanMap.putAll(beans);
            }
        }
    }

    /**
     * Registers view holder classes by their {@link LegoViewHolder} annotation (its id and its bean).
     */
    public static synchronized void registerViewHolder(Class<? extends ILegoViewHolder>... vhClasses) {
        for (Class<? extends ILegoViewHolder> vhClass : vhClasses) {
            LegoViewHolder annotation = vhClass.getAnnotation(LegoViewHolder.class);
            if (annotation == null) {
                throw new IllegalArgumentException(vhClass.getName() + " has no @LegoViewHolder");
            }
            if (annotation.id().length() > 0) {
                sIdMap.put(annotation.id(), vhClass);
            }
            if (annotation.bean() != Void.class) {
                sBeanMap.put(annotation.bean().getName(), vhClass);
            }
        }
    }

    private static void loadGenerated() {
        if (sGeneratedLoaded) {
            return;
        }
        sGeneratedLoaded = true;
        Object registry = newInstanceOf(GENERATED_REGISTRY);
        if (registry == null) {
            registry = newInstanceOf(NAMED_REGISTRY);
        }
        if (registry instanceof IViewHolderMapper) {
            IViewHolderMapper mapper = (IViewHolderMapper) registry;
            // Entries registered explicitly win over the generated table.
            Map<String, Class> ids = new HashMap<>(mapper.idToVHMap());
            ids.putAll(sIdMap);
            sIdMap.putAll(ids);
            Map<String, Class> beans = new HashMap<>(mapper.classToVHMap());
            beans.putAll(sBeanMap);
            sBeanMap.putAll(beans);
        }
    }

    private static Object newInstanceOf(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + className, e);
        }
    }

    public static synchronized Class getVHClassById(String id) {
        loadGenerated();
        return sIdMap.get(id);
    }

    public static synchronized Class getVHClassByBean(Class<?> beanClass) {
        loadGenerated();
        for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass()) {
            LegoBean legoBean = c.getAnnotation(LegoBean.class);
            if (legoBean != null) {
                return legoBean.vhClass();
            }
            Class vhClass = sBeanMap.get(c.getName());
            if (vhClass != null) {
                return vhClass;
            }
        }
        return null;
    }

    /**
     * The view holder class for an item of a Lego list: a {@link LegoItem} by its id, anything else
     * by its class.
     */
    public static Class getVHClass(Object item) {
        if (item == null) {
            throw new IllegalArgumentException("a Lego list holds no null item");
        }
        Class vhClass;
        if (item instanceof LegoItem) {
            vhClass = getVHClassById(((LegoItem) item).getId());
            if (vhClass == null) {
                throw new IllegalStateException("no view holder registered for id " + ((LegoItem) item).getId());
            }
        } else {
            vhClass = getVHClassByBean(item.getClass());
            if (vhClass == null) {
                throw new IllegalStateException("no view holder registered for " + item.getClass().getName());
            }
        }
        return vhClass;
    }

    /**
     * Makes a new view holder of the class, through its constructor without arguments.
     */
    public static ILegoViewHolder newViewHolder(Class vhClass) {
        try {
            java.lang.reflect.Constructor constructor = vhClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (ILegoViewHolder) constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create view holder " + vhClass.getName(), e);
        }
    }
}
