/*
 * Drives the ask flow end to end on a local test server and quote server, switching the current
 * user with signIn(). In the first test one user picks a friend and pays to ask about a stock. The
 * friend opens the ask from their chat and answers with a recorded clip, then the asker's count,
 * details, download and list screens are checked, and a third user pays to eavesdrop. The second
 * test walks the ask screen's refusals in order. Users start with 100 beans, as askAbout() waits
 * for and the later balances bear out.
 */
package com.obleto.maji.ui.ask;

import static com.obleto.maji.TestBackend.awaitToast;
import static com.obleto.maji.TestBackend.awaitTrue;
import static com.obleto.maji.TestBackend.befriend;
import static com.obleto.maji.TestBackend.call;
import static com.obleto.maji.TestBackend.find;
import static com.obleto.maji.TestBackend.json;
import static com.obleto.maji.TestBackend.next;
import static com.obleto.maji.TestBackend.signIn;
import static com.obleto.maji.TestBackend.startQuotes;
import static com.obleto.maji.TestBackend.texts;
import static com.obleto.maji.TestBackend.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.gson.Gson;
import com.obleto.maji.R;
import com.obleto.maji.TestBackend.User;
import com.obleto.maji.TestBackend;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.activity.ConversationActivity;
import com.obleto.maji.rong.custom.CustomConversationListFragment;
import com.obleto.maji.tools.CommonMap;
import com.obleto.maji.tools.network.AskNetWorkUtil;
import com.obleto.maji.ui.MainActivity;
import com.obleto.maji.ui.ask.model.AskAnswerDetailModel;
import com.wellebex.quoteserver.QuoteServer;
import com.zhy.http.okhttp.callback.FileCallBack;

import example.tradeapp.TradeAppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Asking friends about a stock, as users of the backend replacement and the IM stand-in: the asker
 * picks friends and pays beans on the ask screen, the asked friend gets the ask as a chat message,
 * answers it with a voice clip on the answer screen, and the asker finds the answer counted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskTest {
    private TradeAppServer server;
    private int quotePort;

    @Before
    public void startServers() throws Exception {
        server = TestBackend.start();
        quotePort = startQuotes();
    }

    @After
    public void stopServers() {
        server.stop();
        QuoteServer.stop(quotePort);
        System.clearProperty("maji.server");
        System.clearProperty("maji.quote.host");
        System.clearProperty("maji.quote.port");
    }

    // ---- users ----

    private static int beans(User user) throws Exception {
        // A user's bean balance is the mod_count field of their user info.
        return call(RetrofitUtils.getApiLogin().getUserInfo(json("access_token", user.token, "user_id", user.id)))
                .getInt("mod_count");
    }

    private static void awaitText(final TextView view, final String text) throws Exception {
        // Polls until the view's text equals the wanted text exactly.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /** The ask screen of a stock, as the stock screen starts it, once the bean balance is in. */
    private static ActivityController<AskMainActivity> askAbout(String code, String name, String type) throws Exception {
        // The extras carry the stock the ask screen is about; waiting for the balance label makes
        // sure the 100-bean balance has loaded before a test taps anything.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskMainActivity.class);
        intent.putExtra("stock_code", code);
        intent.putExtra("stock_name", name);
        intent.putExtra("stock_type", type);
        ActivityController<AskMainActivity> ask = Robolectric.buildActivity(AskMainActivity.class, intent).setup();
        awaitText((TextView) ask.get().findViewById(R.id.tv_maji_total), "麻豆余额100豆");
        return ask;
    }

    /** The friend picker's answer coming back to the ask screen, which resumes after it. */
    private static void pickFor(ActivityController<AskMainActivity> ask, Intent pick, int resultCode, Intent result) {
        // Pausing before the result arrives and resuming after it follows the order Android uses
        // when a started activity returns, so the screen handles the picked friends as it would on
        // a device.
        ask.pause();
        shadowOf(ask.get()).receiveResult(pick, resultCode, result);
        ask.resume();
    }

    // ---- jobs ----

    @Test
    public void friendAnswersAnAskAboutAStockAndTheAskerFindsTheAnswerCounted() throws Exception {
        User zhao = user("13800000031", "赵六");
        User li = user("13800000032", "李四");
        befriend(zhao, li);
        signIn(zhao, 1);

        // 赵六 asks 李四 about a stock: the grid's add cell opens the friend picker
        ActivityController<AskMainActivity> asking = askAbout("600570", "示例软件", "XSHG.ESA");
        AskMainActivity ask = asking.get();
        GridView grid = (GridView) ask.findViewById(R.id.ask_person_gv);
        // Cell 0 of the grid opens the friend picker; the picker is started for a result, with
        // flag check.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals("check", pick.getStringExtra("flag"));
        ActivityController<AskCheckFriendActivity> picker = Robolectric.buildActivity(AskCheckFriendActivity.class, pick).setup();
        RecyclerView list = (RecyclerView) picker.get().findViewById(R.id.group_create_member);
        // Running the main looper lets the picker's list load and lay out its rows before they are
        // searched.
        ShadowLooper.idleMainLooper();
        boolean clicked = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("李四")) {
                list.getChildAt(i).performClick();
                clicked = true;
            }
        }
        assertTrue(clicked);
        // The confirm button sets the picker's result, which pickFor() hands back to the ask
        // screen.
        picker.get().findViewById(R.id.tv_right).performClick();
        pickFor(asking, pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        // With one friend picked the grid has two cells, and the cost is 40 beans per friend: 1 ×
        // 40 = 40.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("共计花费40豆", ((TextView) ask.findViewById(R.id.tv_need_maji_total)).getText().toString());

        ((EditText) ask.findViewById(R.id.et_stock)).setText("明天能涨吗？");
        ask.findViewById(R.id.ask_send_btn).performClick();
        // Send opens the payment dialog with the same 40; confirming it sends the ask and finishes
        // the screen.
        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("40", ((TextView) pay.findViewById(R.id.tv_dialog_pay)).getText().toString());
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final AskMainActivity sent = ask;
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.isFinishing();
            }
        });
        // The asker has 100 − 40 = 60 beans left.
        assertEquals(60, beans(zhao));

        // 李四 finds the ask in the chat with 赵六 in the Friends tab and taps it to answer
        signIn(li, 1);
        // the conversation list is one instance per process; this MainActivity is new
        ReflectionHelpers.setStaticField(CustomConversationListFragment.class, "instance", null);
        // The Friends tab lists the conversation with the asker first; clicking it starts
        // ConversationActivity, which is built here from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_friend).performClick();
        ShadowLooper.idleMainLooper();
        ListView conversations = find((ViewGroup) main.findViewById(R.id.friend_framelayout), ListView.class);
        conversations.performItemClick(null, 0, 0);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView messages = find((ViewGroup) chat.findViewById(R.id.conversation_content), ListView.class);
        // The ask arrives as the chat's last message. Tapping it opens the answer screen, whose
        // track_id names this ask for the detail query later.
        int last = messages.getAdapter().getCount() - 1;
        assertEquals("赵六：[打听] 向你打听一只股票", messages.getAdapter().getItem(last));
        messages.performItemClick(null, last, 0);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(AskAnswerActivity.class.getName(), open.getComponent().getClassName());
        String trackId = open.getStringExtra("track_id");
        final AskAnswerActivity answer = Robolectric.buildActivity(AskAnswerActivity.class, open).setup().get();
        assertEquals("赵六", ((TextView) answer.findViewById(R.id.answer_name)).getText().toString());
        assertEquals("明天能涨吗？", ((TextView) answer.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("5小时59分", ((TextView) answer.findViewById(R.id.answer_surplus_time)).getText().toString());
        awaitText((TextView) answer.findViewById(R.id.tv_stock_name), "示例软件");

        // a 5 s voice answer, seeing the stock go down
        answer.findViewById(R.id.tv_down).performClick();
        // The first record click starts recording under a file name the screen chooses; the test
        // writes known bytes to that path so the upload can be compared after download.
        answer.findViewById(R.id.bt_record).performClick();
        File clip = new File(CommonMap.BASE_PATH + "record", (String) ReflectionHelpers.getField(answer, "fileName"));
        byte[] voice = "voice of 李四".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(voice);
        }
        // The shadow media player reports 5000 ms for the clip, so stopping the recording shows
        // 0:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        answer.findViewById(R.id.bt_record).performClick();
        assertEquals("0:05", ((TextView) answer.findViewById(R.id.ask_answer_btn_info)).getText().toString());
        // Sending shows a success toast and closes the screen, and the answerer gains the 40 paid:
        // 100 + 40 = 140.
        answer.findViewById(R.id.bt_send).performClick();
        awaitToast("回复成功");
        assertTrue(answer.isFinishing());
        assertEquals(140, beans(li));

        // 赵六's asks count it, and the ask's details count one "down" answer whose clip plays back
        signIn(zhao, 1);
        final List<Message> counts = new ArrayList<>();
        // The track query delivers its result to this handler as a Message, copied with
        // Message.obtain because the looper recycles the original after handleMessage.
        AskNetWorkUtil.func_track_query(RuntimeEnvironment.getApplication(), zhao.id, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                counts.add(Message.obtain(msg));
            }
        });
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !counts.isEmpty();
            }
        });
        // what 200007 carries the asker's count as the string 1.
        assertEquals(200007, counts.get(0).what);
        assertEquals("1", counts.get(0).obj);

        // The detail query is run directly and parsed with Gson: one answer counted as down,
        // track_status 3, and the clip length 5 as the message content.
        String body = RetrofitUtils.getApiAsk().func_track_detail_query(json("access_token", zhao.token,
                "track_id", trackId)).execute().body();
        AskAnswerDetailModel detail = new Gson().fromJson(body, AskAnswerDetailModel.class);
        assertEquals("0", detail.getError_no());
        assertEquals(1, detail.getTotal_count());
        assertEquals(0, detail.getUp_count());
        assertEquals(1, detail.getDown_count());
        assertEquals(0, detail.getNormal_count());
        assertEquals("3", detail.getTrack_status());
        AskAnswerDetailModel.DataListBean reply = detail.getData_list().get(0);
        assertEquals("李四", reply.getNick_name());
        assertEquals("5", reply.getMsg_content());
        final File[] downloaded = new File[1];
        File dir = Files.createTempDirectory("ask").toFile();
        // The clip is fetched by its msg_key into a temp directory; only onResponse sets the file,
        // so an error leaves the wait below unmet.
        RetrofitUtils.downloadFile(reply.getMsg_key(), new FileCallBack(dir.getPath(), "answer.aac") {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(File file, int id) {
                downloaded[0] = file;
            }
        });
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return downloaded[0] != null;
            }
        });
        // The downloaded bytes must equal those written as the recording.
        assertArrayEquals(voice, Files.readAllBytes(downloaded[0].toPath()));

        // 赵六's asks, as the trends screen opens them, lead to the ask's details
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyAskActivity.class);
        // user_id is passed as a long, and user_type my opens the user's own asks.
        mine.putExtra("user_id", Long.parseLong(zhao.id));
        mine.putExtra("user_type", "my");
        mine.putExtra("isEavesdrop", true);
        MyAskActivity my = Robolectric.buildActivity(MyAskActivity.class, mine).setup().get();
        final ListView asks = (ListView) my.findViewById(R.id.ask_mine_listview);
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asks.getChildCount() == 1;
            }
        });
        View row = asks.getChildAt(0);
        assertTrue(texts(row).containsAll(Arrays.asList("明天能涨吗？", "1人回答：", "看衰:1")));
        // a finger tap on the ask's content
        asks.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, row.getHeight() / 2, 0));
        // A down and an up at half the row's height are dispatched to the list, making a tap that
        // goes through its touch handling; next() then takes the started detail intent.
        asks.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, row.getHeight() / 2, 0));
        AskAnswerDetailActivity detailScreen = Robolectric.buildActivity(AskAnswerDetailActivity.class,
                next(my, AskAnswerDetailActivity.class)).setup().get();
        awaitText((TextView) detailScreen.findViewById(R.id.tv_answer_count), "1人回答");
        // The stock label puts the code and the name on two lines between # marks.
        assertEquals("#600570\n示例软件#", ((TextView) detailScreen.findViewById(R.id.tv_stock)).getText().toString());
        assertEquals("明天能涨吗？", ((TextView) detailScreen.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("看衰:1", ((TextView) detailScreen.findViewById(R.id.tv_down_count)).getText().toString());
        // The pie is drawn into a 100 × 100 bitmap, which needs the native graphics mode set on
        // the class. The pixel at (50, 30), above the centre, must be green_1 when the only answer
        // is down.
        CakeView cake = (CakeView) detailScreen.findViewById(R.id.ask_answer_detail_cakeview);
        Bitmap pie = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cake.layout(0, 0, 100, 100);
        cake.draw(new Canvas(pie));
        assertEquals(detailScreen.getResources().getColor(R.color.green_1), pie.getPixel(50, 30));
        // tapping the answer downloads and plays it, counting the listen
        ListView answers = (ListView) detailScreen.findViewById(R.id.ask_answer_listview);
        final View answerRow = answers.getAdapter().getView(0, null, answers);
        // Tapping the answer plays it, and that row's listen count becomes 1.
        answerRow.findViewById(R.id.answer_bg).performClick();
        awaitText((TextView) answerRow.findViewById(R.id.tv_answer_listen), "1");

        // a friend of 赵六 pays 30 beans to eavesdrop on his ask from his asks (as from his trends screen)
        User ming = user("13800000033", "阿明");
        // The third user befriends the asker and opens his asks with user_type friend, where the
        // row shows the eavesdrop label.
        befriend(ming, zhao);
        signIn(ming, 1);
        Intent theirs = new Intent(RuntimeEnvironment.getApplication(), MyAskActivity.class);
        theirs.putExtra("user_id", Long.parseLong(zhao.id));
        theirs.putExtra("user_type", "friend");
        theirs.putExtra("isEavesdrop", true);
        MyAskActivity his = Robolectric.buildActivity(MyAskActivity.class, theirs).setup().get();
        final ListView hisAsks = (ListView) his.findViewById(R.id.ask_mine_listview);
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hisAsks.getAdapter().getCount() == 1;
            }
        });
        View hisRow = hisAsks.getAdapter().getView(0, null, hisAsks);
        assertEquals(View.VISIBLE, hisRow.findViewById(R.id.tv_eavesdrop).getVisibility());
        hisRow.findViewById(R.id.tv_eavesdrop).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("偷听成功");
        // Confirming the dialog costs 30 beans, 100 − 30 = 70, and the details screen started next
        // shows the question.
        assertEquals(70, beans(ming));
        // the details show his question, as from one's own asks
        AskAnswerDetailActivity overheard = Robolectric.buildActivity(AskAnswerDetailActivity.class,
                shadowOf(his).getNextStartedActivity()).setup().get();
        awaitText((TextView) overheard.findViewById(R.id.tv_content), "明天能涨吗？");

    }

    @Test
    public void askWithoutQuestionWithoutFriendsWithTooFewBeansOrNoAsksLeftTodayGetsTheScreensMessage() throws Exception {
        User zhao = user("13800000041", "赵六");
        User li = user("13800000042", "李四");
        User ming = user("13800000043", "阿明");
        befriend(zhao, li);
        befriend(zhao, ming);
        signIn(zhao, 2);
        ActivityController<AskMainActivity> asking = askAbout("600570", "示例软件", "XSHG.ESA");
        AskMainActivity ask = asking.get();
        View send = ask.findViewById(R.id.ask_send_btn);

        // With an empty question the first check fails and nothing else happens.
        send.performClick();
        assertEquals("问题详情不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) ask.findViewById(R.id.et_stock)).setText("明天能涨吗？");
        // With a question but no friend picked, the friend check fails next.
        send.performClick();
        assertEquals("请选择好友", ShadowToast.getTextOfLatestToast());

        // both friends at 80 beans each: 160 of 100
        Intent picked = new Intent();
        // The picker's result is built by hand from every friend FriendsModel has loaded, here the
        // two befriended users.
        picked.putParcelableArrayListExtra("friends", new ArrayList<Friends>(FriendsModel.getInstance().loadAllFriends()));
        GridView grid = (GridView) ask.findViewById(R.id.ask_person_gv);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        pickFor(asking, shadowOf(ask).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, picked);
        // At 80 per friend the cost is 2 × 80 = 160, more than the 100 held, so send stops with a
        // toast before any payment dialog, and no beans leave.
        ask.findViewById(R.id.tv_ask_pay_80).performClick();
        assertEquals("共计花费160豆", ((TextView) ask.findViewById(R.id.tv_need_maji_total)).getText().toString());
        send.performClick();
        assertEquals("麻吉豆不够", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(100, beans(zhao));

        // at 40 each it is within the balance and goes on to the payment, but today's asks are used up
        for (int i = 0; i < 5; i++) {
            // Five asks started directly on the server, each to one friend at mod_avg 1, use up
            // the day's asks and cost 5 × 1 = 5 beans.
            JSONObject start = new JSONObject(json("access_token", zhao.token, "track_stockcode", "600570",
                    "track_stockname", "示例软件", "track_stocktype", "XSHG.ESA", "track_content", "第" + i + "问"));
            start.put("user_list", new org.json.JSONArray().put(li.id));
            start.put("mod_avg", 1);
            start.put("effective_time", 360);
            assertEquals("0", call(RetrofitUtils.getApiAsk().func_track_start(start.toString())).getString("error_no"));
        }
        // At 40 per friend the cost is 2 × 40 = 80, within the 95 left, so the payment dialog
        // appears.
        ask.findViewById(R.id.tv_ask_pay_40).performClick();
        send.performClick();
        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("80", ((TextView) pay.findViewById(R.id.tv_dialog_pay)).getText().toString());
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server refuses this sixth ask of the day; the screen stays open and the balance
        // stays at 95.
        awaitToast("当日打听次数已用完");
        assertTrue(!ask.isFinishing());
        assertEquals(95, beans(zhao));
    }
}
