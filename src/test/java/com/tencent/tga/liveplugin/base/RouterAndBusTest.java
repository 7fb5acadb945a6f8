package com.tencent.tga.liveplugin.base;

import android.os.Looper;

import com.tencent.tga.liveplugin.base.routerCenter.BaseEvent;
import com.tencent.tga.liveplugin.base.routerCenter.NotFoundEvent;
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter;
import com.tencent.tga.liveplugin.notification.NotificationCenter;
import com.tencent.tga.liveplugin.notification.Subscriber;
import com.tencent.tga.liveplugin.video.VideoEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterAndBusTest {

    public static class EchoEvent extends BaseEvent {
        @Override
        public Object execute(Integer type, Object... params) {
            return type == 1 ? "echo " + params[0] : null;
        }
    }

    @Test
    public void routerRunsRegisteredEventAndAnswersNotFound() {
        TGARouter.INSTANCE.registerEvent("provider", new EchoEvent());
        assertEquals("echo hi", TGARouter.INSTANCE.execute("provider", EchoEvent.class.getName(), 1, "hi"));
        assertTrue(TGARouter.INSTANCE.getEvent("provider", "no.such.Event") instanceof NotFoundEvent);
        assertTrue(TGARouter.INSTANCE.getEvent("no.such.provider", EchoEvent.class.getName()) instanceof NotFoundEvent);
        assertNull(TGARouter.INSTANCE.execute("no.such.provider", EchoEvent.class.getName(), 1, "hi"));
    }

    @Test
    public void busDeliversToItsSubscribersOnMainThread() throws Exception {
        final List<Object> got = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        Subscriber<VideoEvent.SendMsg> sendMsg = new Subscriber<VideoEvent.SendMsg>() {
            @Override
            public void onEvent(VideoEvent.SendMsg e) {
                got.add(e.msg);
                threads.add(Thread.currentThread());
            }
        };
        Subscriber<VideoEvent.SendMsgNum> other = new Subscriber<VideoEvent.SendMsgNum>() {
            @Override
            public void onEvent(VideoEvent.SendMsgNum e) {
                got.add(e);
            }
        };
        NotificationCenter.defaultCenter().subscriber(VideoEvent.SendMsg.class, sendMsg);
        NotificationCenter.defaultCenter().subscriber(VideoEvent.SendMsgNum.class, other);

        final VideoEvent.SendMsg event = new VideoEvent.SendMsg();
        event.msg = "hello";
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.defaultCenter().publish(event);
            }
        });
        worker.start();
        worker.join();
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals("hello", got.get(0));
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));

        NotificationCenter.defaultCenter().unsubscribe(VideoEvent.SendMsg.class, sendMsg);
        NotificationCenter.defaultCenter().publish(event);
        assertEquals(1, got.size());
        NotificationCenter.defaultCenter().unsubscribe(VideoEvent.SendMsgNum.class, other);
    }
}
