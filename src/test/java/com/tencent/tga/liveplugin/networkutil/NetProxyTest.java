package com.tencent.tga.liveplugin.networkutil;

import android.os.Looper;

import com.tencent.protocol.tga.comment.CommentInfo;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.live.common.proxy.OneToOneMsgProxy;
import com.tencent.tga.liveplugin.networkutil.broadcast.NetBroadHandeler;
import com.tencent.tga.liveplugin.video.videoPlayer.proxy.CommentListProxy;
import com.tencent.tga.liveplugin.video.videoPlayer.proxy.CommentProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.ConnBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long connection against its stand-in server, through the plugin's own proxies. */
@RunWith(RobolectricTestRunner.class)
public class NetProxyTest {
    static class Result implements NetProxy.Callback {
        Integer suc, fail;
        boolean onMain;

        public void onSuc(int code) {
            suc = code;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        public void onFail(int errorCode) {
            fail = errorCode;
        }

        boolean done() {
            return suc != null || fail != null;
        }
    }

    @Before
    public void login() throws Exception {
        System.setProperty(NetProxy.HOST_SETTING, ConnBackend.start());
        UnityBean bean = UnityBean.getmInstance();
        bean.openid = "op1";
        bean.token = "tk1";
        bean.nikeName = "Lee";
        NetProxy.connect(RuntimeEnvironment.getApplication());
        await(() -> Sessions.globalSession().access_token.length > 0);
        assertEquals("uid_op1", Sessions.globalSession().getUserId());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void commentIsPostedThenListedWithItsAuthor() throws Exception {
        CommentProxy.Param post = new CommentProxy.Param();
        post.videoId = "v1";
        post.commentContent = "nice shot";
        Result posted = new Result();
        new CommentProxy().postReq(posted, post);
        await(posted::done);
        assertEquals(Integer.valueOf(0), posted.suc);
        assertTrue(posted.onMain);
        assertEquals(0, post.commitCommentRsp.result.intValue());

        CommentListProxy.Param list = new CommentListProxy.Param();
        list.videoId = "v1";
        Result listed = new Result();
        new CommentListProxy().postReq(listed, list);
        await(listed::done);
        CommentInfo first = list.getCommentListRsp.comment_list.get(0);
        assertEquals("nice shot", PBDataUtils.byteString2String(first.content));
        assertEquals("Lee", PBDataUtils.byteString2String(first.user_name));
        assertEquals("uid_op1", PBDataUtils.byteString2String(first.user_id));
        assertEquals(post.commitCommentRsp.comment_id, first.comment_id);
        assertEquals(1, list.getCommentListRsp.is_finish.intValue());
    }

    @Test
    public void messageBoxPushReachesItsListenerOnTheMainThreadAndThePullMovesTheCursor() throws Exception {
        boolean[] got = new boolean[2];
        NetBroadHandeler.getInstance().setMessageBoxListener(bytes -> {
            got[0] = true;
            got[1] = Looper.myLooper() == Looper.getMainLooper();
        });
        ConnBackend.pushMessageBox();
        await(() -> got[0]);
        assertTrue(got[1]);

        long before = OneToOneMsgProxy.Param.seq;
        Result pulled = new Result();
        new OneToOneMsgProxy().postReq(pulled, new OneToOneMsgProxy.Param());
        await(pulled::done);
        assertTrue(OneToOneMsgProxy.Param.seq > before);
    }

    @Test
    public void noReplyInTimeEndsInOnFailAfterOneResend() throws Exception {
        ConnBackend.setAnswering(false);
        try {
            CommentListProxy.Param list = new CommentListProxy.Param();
            list.videoId = "v2";
            Result r = new Result();
            new CommentListProxy().postReq(r, list);
            for (int i = 0; i < 100 && !r.done(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetProxy.TIMEOUT_MS));
            }
            assertEquals(Integer.valueOf(NetProxy.ERR_TIMEOUT), r.fail);
            assertNull(r.suc);
            assertNull(list.getCommentListRsp);
        } finally {
            ConnBackend.setAnswering(true);
        }
    }
}
