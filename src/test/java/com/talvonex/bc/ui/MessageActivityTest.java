/*
 * Checks the message centre in both of its forms: MessageActivity, and MessageFragment hosted in a
 * bare FragmentActivity or in MainActivity's message tab. Each test logs in, then waits for the
 * list adapter and, where it is used, the static bind field. Row taps are read back from
 * Robolectric's record of started activities. Those intents are then used to build the list and
 * detail screens, so the extras a row sends are what the next screen sees. Failed requests are
 * simulated by calling onAccessComplete with success false and no body.
 */
package com.talvonex.bc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talvonex.bc.MainActivity;
import com.talvonex.bc.R;
import com.talvonex.bc.StandIn;
import com.talvonex.bc.adapter.MsgNewAdapter;
import com.talvonex.bc.adapter.SystemMsgAdapter;
import com.talvonex.bc.fragment.MessageFragment;
import com.talvonex.bc.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The message centre (MessageActivity and the MessageFragment tab), its message lists and details. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /** The row as the list shows it. */
    private static View row(ListView l, int position) {
        // Passing null as convertView makes the adapter inflate a fresh row. The row therefore
        // shows the adapter's data even when the ListView has not laid it out.
        return l.getAdapter().getView(position, null, l);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a row and returns the screen it starts. */
    private static Intent tap(ListView l, int position) {
        // Clicks the freshly inflated row, so only a listener the adapter set on the row itself
        // fires. getNextStartedActivity then removes and returns the intent it started, or null if
        // none was started.
        row(l, position).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fourRowsOpenTheirListsOrdersAndService() throws Exception {
        StandIn.login();
        MessageActivity a = Robolectric.setupActivity(MessageActivity.class);
        ListView l = a.findViewById(R.id.message_list);
        // bind is static and is later compared with the intent extra, so the test waits until it
        // is set.
        StandIn.waitFor(() -> l.getAdapter() != null && MessageActivity.bind != null);
        // The four fixed rows are notices, personal messages, the rebate helper and the
        // customer-service row.
        assertEquals(4, l.getAdapter().getCount());
        assertEquals("系统通知", text(row(l, 0), R.id.msg_title));
        assertEquals("平台公告第1条：返利规则与活动说明。", text(row(l, 0), R.id.msg_content));
        assertEquals("您好，这是您的第1条个人消息。", text(row(l, 1), R.id.msg_content));
        assertEquals("返利助手", text(row(l, 2), R.id.msg_title));

        Intent notices = tap(l, 0);
        // Type "2" gives a SystemMsgActivity backed by MsgNewAdapter. Type "1" below gets
        // SystemMsgAdapter.
        assertEquals("2", notices.getStringExtra("type"));
        SystemMsgActivity list = Robolectric.buildActivity(SystemMsgActivity.class, notices).setup().get();
        ListView msgs = list.findViewById(R.id.sys_msg_list);
        StandIn.waitFor(() -> msgs.getAdapter() != null);
        assertEquals("系统通知", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals(MsgNewAdapter.class, msgs.getAdapter().getClass());
        Intent detail = tap(msgs, 0);
        // The detail screen built from the tapped notice shows the same body text the first row of
        // the centre previewed.
        SysMsgDetailActivity d = Robolectric.buildActivity(SysMsgDetailActivity.class, detail).setup().get();
        assertEquals("系统公告 1", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals("平台公告第1条：返利规则与活动说明。", ((TextView) d.findViewById(R.id.detail)).getText().toString());

        Intent mine = tap(l, 1);
        assertEquals("1", mine.getStringExtra("type"));
        SystemMsgActivity list2 = Robolectric.buildActivity(SystemMsgActivity.class, mine).setup().get();
        ListView msgs2 = list2.findViewById(R.id.sys_msg_list);
        StandIn.waitFor(() -> msgs2.getAdapter() != null);
        assertEquals(SystemMsgAdapter.class, msgs2.getAdapter().getClass());
        assertEquals("我的消息 1", text(row(msgs2, 0), R.id.msg_title));

        Intent orders = tap(l, 2);
        assertEquals(MyReturnUpdateActivity.class.getName(), orders.getComponent().getClassName());
        // The order screen receives the same bind value the centre holds, as an extra.
        assertEquals(MessageActivity.bind, orders.getStringExtra("bind"));
        assertEquals(ServiceActivity.class.getName(), tap(l, 3).getComponent().getClassName());
    }

    @Test
    public void aFailedAccountInfoRequestLeavesTheRows() throws Exception {
        StandIn.login();
        MessageActivity a = Robolectric.setupActivity(MessageActivity.class);
        ListView l = a.findViewById(R.id.message_list);
        StandIn.waitFor(() -> l.getAdapter() != null);
        // A failure with no body and the flag "get" must leave all four rows in place.
        a.onAccessComplete(false, null, new VolleyError(), "get");
        assertEquals(4, l.getAdapter().getCount());
    }

    @Test
    public void theTabListsTheSameRowsAndAsksLoggedOutUsersToLogIn() throws Exception {
        StandIn.login();
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        MessageFragment f = new MessageFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView l = f.getView().findViewById(R.id.message_list);
        StandIn.waitFor(() -> l.getAdapter() != null && MessageFragment.bind != null);
        assertEquals("客服中心", text(row(l, 3), R.id.msg_title));
        // The tab passes its own static bind to the order screen, just as the activity does.
        assertEquals(MessageFragment.bind, tap(l, 2).getStringExtra("bind"));
        // A failed info request (no network, so no body) leaves bind as it was.
        String bind = MessageFragment.bind;
        // Uses the same failure delivery as the activity test, but here the check is on bind, not
        // on the row count.
        f.onAccessComplete(false, null, new VolleyError(), "get");
        assertEquals(bind, MessageFragment.bind);

        // An empty token makes the message tab start LoginUpgradeActivity instead of listing rows.
        SPUtils.setPrefString(a, "token", "");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_message).performClick();
        // peekNextStartedActivity leaves the intent queued so the assertion below can take it.
        StandIn.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(LoginUpgradeActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // Back from the login, the tab lists the rows.
        StandIn.login();
        // Pausing and resuming after login has restored a token plays the return from the login
        // screen.
        main.pause().resume();
        StandIn.waitFor(() -> {
            // The message tab's fragment is looked up by the tag "5" in MainActivity's fragment
            // manager.
            ListView rows = main.get().getSupportFragmentManager().findFragmentByTag("5").getView().findViewById(R.id.message_list);
            return rows.getAdapter() != null && rows.getAdapter().getCount() == 4;
        });
    }
}
