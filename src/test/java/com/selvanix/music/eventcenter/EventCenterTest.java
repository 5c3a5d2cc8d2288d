/*
 * Checks the event center with subscribers annotated by EventBus's @Subscribe. A listener receives
 * only posted events of its method's parameter type, a duplicate register is ignored,
 * unregistering stops delivery, and an object with no subscriber methods stays unregistered. The
 * assertions follow post directly, so the test expects main-thread subscribers to run before post
 * returns when posting from the Robolectric main thread.
 */
package com.selvanix.music.eventcenter;

import android.app.Application;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventCenterTest {

    static class LikeEvent implements IEvent {
        final String id;

        LikeEvent(String id) {
            this.id = id;
        }
    }

    static class OtherEvent implements IEvent {
    }

    public static class Listener {
        final List<String> got = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLike(LikeEvent e) {
            got.add(e.id);
        }
    }

    @Test
    public void registeredSubscribersGetThePostedEventsOfTheirType() {
        Listener a = new Listener();
        Listener b = new Listener();
        EventCenter.getInstance().register(a);
        EventCenter.getInstance().register(a); // twice is ignored
        EventCenter.getInstance().register(b);
        assertTrue(EventCenter.getInstance().isRegistered(a));

        EventCenter.getInstance().post(new LikeEvent("v1"));
        EventCenter.getInstance().post(new OtherEvent());

        // One entry rather than two shows the second register was ignored. OtherEvent has no
        // subscriber, so it changes nothing.
        assertEquals(1, a.got.size());
        assertEquals("v1", a.got.get(0));
        assertEquals(1, b.got.size());

        EventCenter.getInstance().unregister(a);
        EventCenter.getInstance().post(new LikeEvent("v2"));
        assertEquals(1, a.got.size());
        assertEquals(2, b.got.size());
        assertFalse(EventCenter.getInstance().isRegistered(a));
        // The center is a singleton, so b is removed to keep it out of later tests.
        EventCenter.getInstance().unregister(b);
    }

    @Test
    public void anObjectWithoutSubscribeMethodsIsNotRegistered() {
        Object plain = new StringBuilder();
        // register is expected to return without throwing and to leave the object unregistered.
        EventCenter.getInstance().register(plain);
        assertFalse(EventCenter.getInstance().isRegistered(plain));
    }
}
