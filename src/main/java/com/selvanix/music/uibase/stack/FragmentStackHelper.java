/*
 * Asks the provider for the FragmentManager on every call, so it follows whichever manager the
 * page has now; a null manager makes each operation do nothing. addFragment and showFragment
 * record their container id, and pushFragment later replaces the content of that recorded
 * container. Every transaction commits allowing state loss, so it does not throw after state has
 * been saved.
 */
package com.selvanix.music.uibase.stack;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * A page's fragments: add a fragment into a container, show one (adding it the first time and
 * hiding the others in that container), push one onto the back stack, or remove one.
 */
public class FragmentStackHelper {

    public interface FragmentManagerProvider {
        FragmentManager get();
    }

    private final FragmentManagerProvider provider;
    /**
     * Stays 0 until addFragment or showFragment runs, and pushFragment does nothing while it is 0.
     */
    private int lastContainerId;

    public FragmentStackHelper(FragmentManagerProvider provider) {
        this.provider = provider;
    }

    public FragmentManager getFragmentStack() {
        return provider.get();
    }

    public void addFragment(Fragment fragment, StackParams params) {
        FragmentManager fm = provider.get();
        if (fm == null || fragment == null || params == null) {
            return;
        }
        lastContainerId = params.containerId;
        // An already-added fragment is shown instead, since adding it a second time would throw.
        if (fragment.isAdded()) {
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            return;
        }
        fm.beginTransaction().add(params.containerId, fragment).commitAllowingStateLoss();
    }

    public void showFragment(Fragment fragment, StackParams params) {
        FragmentManager fm = provider.get();
        if (fm == null || fragment == null || params == null) {
            return;
        }
        lastContainerId = params.containerId;
        FragmentTransaction t = fm.beginTransaction();
        // Only fragments in the same container that are visible get hidden. For example, if
        // container X holds A (shown) and B (hidden), showing C hides A, leaves B, and adds C.
        for (Fragment other : fm.getFragments()) {
            if (other != fragment && other != null && other.getId() == params.containerId && !other.isHidden()) {
                t.hide(other);
            }
        }
        if (fragment.isAdded()) {
            t.show(fragment);
        } else {
            t.add(params.containerId, fragment);
        }
        t.commitAllowingStateLoss();
    }

    /** Replaces the content of the last used container, keeping the old one on the back stack. */
    public void pushFragment(Fragment fragment) {
        FragmentManager fm = provider.get();
        if (fm == null || fragment == null || lastContainerId == 0) {
            return;
        }
        // replace removes the container's current fragments, and popping the back stack restores
        // them.
        fm.beginTransaction().replace(lastContainerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        FragmentManager fm = provider.get();
        // A fragment that is not added is skipped, because there is nothing to remove.
        if (fm == null || fragment == null || !fragment.isAdded()) {
            return;
        }
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
