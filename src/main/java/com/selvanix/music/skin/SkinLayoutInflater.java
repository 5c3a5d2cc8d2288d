/*
 * Acts as a LayoutInflater factory that builds views by reflection from the tag name in layout
 * XML. onCreateView hands each tag to createView, which tries the framework package prefixes for
 * bare names and loads dotted names as they are. Constructors are looked up once and kept in a
 * static cache shared by all instances. applySkin and resetSkin walk the tracked SkinViewEntity
 * set, and resetSkin also empties it.
 */
package com.selvanix.music.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.selvanix.music.skin.entity.SkinViewEntity;
import com.selvanix.music.skin.util.SkinLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * LayoutInflater工厂，按类名反射创建View
 */
public class SkinLayoutInflater implements LayoutInflater.Factory {

    //----------------------------for inflate---------------------------
    private static final Class<?>[] constructorArgTypes = new Class[]{Context.class, AttributeSet.class};
    /**
     * Keyed by the tag name as written, without the prefix that worked, so a bare name such as
     * TextView reuses the constructor found under android.widget. on every later inflation.
     */
    private static final HashMap<String, Constructor<? extends View>> constructorCache = new HashMap<String, Constructor<? extends View>>();

    /**
     * Tried in this order for names without a dot; the first package whose class loads wins.
     */
    private static final String[] viewPackagePrefixes = new String[]{
            "android.widget.",
            "android.webkit.",
            "android.view.",
            "android.app."
    };
    //----------------------------for inflate end---------------------------

    private Set<SkinViewEntity> skinViews = new LinkedHashSet<SkinViewEntity>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
       // Reads a boolean enable attribute in the skin namespace, false when the attribute is
       // absent.
       boolean isSkin = attrs.getAttributeBooleanValue("http://schemas.android.com/android/skin", "enable", false);
       View view = null;
       if(isSkin){
           view = createView(context, name, attrs);
       }else{
           view = createView(context, name, attrs);
       }

        // A null return lets LayoutInflater fall back to its own view creation for this tag.
        if (view == null) {
            SkinLog.log("SkinInflaterFactory onCreateView failed (context,name) = " + context + "," + name);
            return null;
        }

        return view;
    }

    private View createView(Context context, String name, AttributeSet attrs) {
        View view = null;
        try {
            // A dot marks a fully qualified class, such as a custom view, which is loaded with a
            // null prefix. Any reflective failure is logged and gives null.
            view = -1 == name.indexOf('.') ? createViewWithPrefixes(context, name, attrs) : createViewByClassName(context, name, null, attrs);
        } catch (Exception e) {
            SkinLog.log(e.getMessage());
        }
        return view;
    }

    private View createViewWithPrefixes(Context context, String name, AttributeSet attrs) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        View view = null;
        // Only ClassNotFoundException moves on to the next prefix; any other exception ends the
        // search and reaches createView. If no prefix loads, view stays null.
        for (String prefix : viewPackagePrefixes) {
            try {
                view = createViewByClassName(context, name, prefix, attrs);
            } catch (ClassNotFoundException ignored) {
                continue;
            }
            break;
        }
        return view;
    }

    private View createViewByClassName(Context context, String name, String prefix, AttributeSet attrs) throws
            NoSuchMethodException,
            IllegalAccessException,
            InvocationTargetException,
            InstantiationException,
            ClassNotFoundException {
        View view;
        // On a cache hit nothing is loaded, so the prefix argument has no effect for names already
        // resolved.
        Constructor<? extends View> constructor = constructorCache.get(name);
        if (constructor == null) {
            // asSubclass throws ClassCastException when the loaded class is not a View;
            // createView's catch handles it.
            Class<? extends View> aClass = context.getClassLoader().loadClass(prefix != null ? prefix + name : name).asSubclass(View.class);
            // Needs the public (Context, AttributeSet) constructor that XML inflation uses;
            // without it, getConstructor throws NoSuchMethodException.
            constructor = aClass.getConstructor(constructorArgTypes);
            constructor.setAccessible(true);
            constructorCache.put(name, constructor);
        }
        view = constructor.newInstance(context, attrs);
        return view;
    }

    /**
     * 应用皮肤
     */
    public void applySkin() {
        for (Iterator iterator = this.skinViews.iterator(); iterator.hasNext(); ) {
            SkinViewEntity SkinViewEntity = (SkinViewEntity) iterator.next();
            SkinViewEntity.apply();
        }
    }

    /**
     * 还原默认状态
     */
    public void resetSkin() {
        for (Iterator iterator = this.skinViews.iterator(); iterator.hasNext(); ) {
            SkinViewEntity SkinViewEntity = (SkinViewEntity) iterator.next();
            SkinViewEntity.reset();
        }
        // After clearing, applySkin has nothing to walk until entities are tracked again.
        skinViews.clear();
    }
}
