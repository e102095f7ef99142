/*
 * Robolectric tests drive the friends, groups, contacts and chat screens against a server that
 * TestBackend.start brings up before each test and that is stopped after it. Each test creates
 * users and friendships with TestBackend helpers or direct API calls, switches between users with
 * signIn, builds activities, clicks rows and buttons, and then checks toasts, dialogs, local
 * models and server replies. The helpers names, texts and clickRow read RecyclerView rows by
 * collecting their non-button texts depth first, and members fetches a group's member ids from the
 * server in sorted order. The nested PhoneBook provider serves a static list of rows that the
 * contact tests fill and register before they open the contacts screen. Many steps finish
 * asynchronously, so tests idle the main looper or poll with awaitTrue and awaitToast before
 * asserting.
 */
package com.obleto.maji.ui.friends;

import static com.obleto.maji.TestBackend.awaitToast;
import static com.obleto.maji.TestBackend.awaitTrue;
import static com.obleto.maji.TestBackend.befriend;
import static com.obleto.maji.TestBackend.call;
import static com.obleto.maji.TestBackend.find;
import static com.obleto.maji.TestBackend.json;
import static com.obleto.maji.TestBackend.signIn;
import static com.obleto.maji.TestBackend.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.adapter.FollowStockAdapter;
import com.obleto.maji.TestBackend.User;
import com.obleto.maji.TestBackend;
import com.obleto.maji.api.ApiFriend;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.db.groups.Groups;
import com.obleto.maji.model.GroupMembersModel;
import com.obleto.maji.model.trade.MyPositionList;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.GroupsModel;
import com.obleto.maji.rong.activity.ConversationActivity;
import com.obleto.maji.rong.adapter.ConversationListAdapterEx;
import com.obleto.maji.rong.custom.CustomConversationListFragment;
import com.obleto.maji.tools.DataUtil;

import example.tradeapp.TradeAppServer;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Friends, groups and chat, as two or more users of the backend replacement and the IM stand-in:
 * each "user" signs in the way the sign-in screen does (session, friend list, IM connection) after
 * the one before has signed out (DataUtil.cleanDatas).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Set per test in startServer and stopped in stopServer, so no server outlives the test that
     * started it.
     */
    private TradeAppServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test keeps users and friendships from one test out of the next. The
        // static fragment field is cleared as well, so a fragment held over from an earlier test's
        // activity is not reused.
        server = TestBackend.start();
        // the conversation list is one instance per process; each test's activities are new
        org.robolectric.util.ReflectionHelpers.setStaticField(CustomConversationListFragment.class, "instance", null);
    }

    @After
    public void stopServer() {
        // Stops the server started in startServer; it runs even when the test failed.
        server.stop();
        // System properties live for the whole JVM, so clearing this one keeps its value from
        // carrying into the next test.
        System.clearProperty("maji.server");
    }

    /**
     * Returns the first non-button text of each row that is currently attached to the list, in
     * child order. The result reflects laid-out views, not adapter items, and a row with no text
     * view would make get(0) throw.
     */
    private static List<String> names(RecyclerView list) {
        // Runs pending main-thread work, such as adapter updates posted after data loads, before
        // the children are counted.
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows lead with the display name, so index 0 serves as the row's name.
            names.add(texts(list.getChildAt(i)).get(0));
        }
        return names;
    }

    /**
     * Collects text depth first, in child index order. A view that is neither a text view nor a
     * group adds nothing, and an EditText counts because it is a TextView.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Button extends TextView, so without this check button labels would mix into the row
        // texts; a CheckBox is a Button subclass and is skipped the same way.
        if (view instanceof TextView && !(view instanceof Button)) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Clicks the first attached row whose texts contain the exact name. Rows that are not laid out
     * yet are not searched, so callers idle the looper first.
     */
    private static void clickRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test instead of silently clicking nothing when the name is absent.
        throw new AssertionError(name + " not listed");
    }

    // ---- jobs ----

    @Test
    public void friendRequestFoundByNumberIsAcceptedAndBothListTheOtherSortedByPinyin() throws Exception {
        // Four users are set up: 赵六 has two friends, and 李四 has a filled order so the search card
        // has holdings to show. Across this file, the second argument of signIn equals the number
        // of friendships that user has at that moment.
        User zhao = user("13800000011", "赵六");
        User li = user("13800000012", "李四");
        User ming = user("13800000013", "阿明");
        User zhang = user("13800000014", "张三");
        befriend(ming, zhao);
        // Every successful API call in this file is checked by an error_no of "0", and refused
        // calls are checked by their error_info text.
        befriend(zhang, zhao);
        // 李四's simulated account holds 贵州茅台, bought 10 above the last price
        assertEquals("0", call(RetrofitUtils.getApiTrade().func_entrust_save(json("busin_account", li.account,
                "password", "111111", "company_id", "1", "access_token", li.token, "prod_code", "600519",
                "aasexch_type", "A01", "entrust_amount", "100", "entrust_bs", 1, "entrust_prop", "0",
                "entrust_type", "0", "entrust_price", com.obleto.maji.api.TradeTestSupport.last("600519", "SS") + 10)))
                .getString("error_no"));

        // 赵六 finds 李四 by number and asks to be friends
        signIn(zhao, 2);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // ready to use.
        FriendsAddSearchActivity search = Robolectric.buildActivity(FriendsAddSearchActivity.class).setup().get();
        EditText number = (EditText) search.findViewById(R.id.friends_add_search_edit);
        number.setText(li.mobile);
        // Fires the editor action the keyboard's search key sends; the search itself then runs
        // asynchronously.
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result card shows only after the server answers, so the test polls until a dialog is
        // showing.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The latest dialog is the card opened by this search; no other dialog was shown earlier
        // in the test.
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("李四", ((TextView) card.findViewById(R.id.dialog_card_name)).getText().toString());
        assertEquals("手机号：" + li.mobile, ((TextView) card.findViewById(R.id.dialog_card_number)).getText().toString());
        assertEquals("重仓持股：贵州茅台", ((TextView) card.findViewById(R.id.dialog_card_stock)).getText().toString());
        assertEquals("昨日收益：-0.10%", ((TextView) card.findViewById(R.id.dialog_card_state)).getText().toString());
        // Tapping the card's match button sends the friend request. The dialog is then expected to
        // close, as checked two lines below.
        card.findViewById(R.id.dialog_card_match).performClick();
        awaitToast("好友申请已发送");
        assertFalse(card.isShowing());

        // 李四 sees the request among the new matches and accepts it; the card's IM command left no chat
        signIn(li, 0);
        // Right after signing in, 李四 has no private conversation yet, even though the request has
        // already been sent.
        assertTrue(RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE).isEmpty());
        final MatchNewGotActivity matches = Robolectric.buildActivity(MatchNewGotActivity.class).setup().get();
        final TextView count = (TextView) matches.findViewById(R.id.match_new_got_number);
        // The count text loads from the server, so the test waits for "1/1", which means one
        // pending request.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1/1".equals(count.getText().toString());
            }
        });
        // onSlide(true) is how this test accepts the only pending request; the count then drops to
        // "0/0".
        matches.onSlide(true);
        awaitToast("已添加为好友");
        assertTrue(FriendsModel.getInstance().isFriend(zhao.id));
        assertEquals("0/0", count.getText().toString());
        // 李四's friend picker, built after the acceptance, lists only the new friend.
        FriendsSelectorActivity liFriends = Robolectric.buildActivity(FriendsSelectorActivity.class).setup().get();
        assertEquals(java.util.Arrays.asList("赵六"),
                names((RecyclerView) liFriends.findViewById(R.id.friends_selector_member)));

        // 赵六's contacts now hold 李四 too, sorted by pinyin: a-ming, li-si, zhang-san
        signIn(zhao, 3);
        // Signed in again with 3 friends, 赵六's picker now includes 李四 between the other two.
        FriendsSelectorActivity zhaoFriends = Robolectric.buildActivity(FriendsSelectorActivity.class).setup().get();
        assertEquals(java.util.Arrays.asList("阿明", "李四", "张三"),
                names((RecyclerView) zhaoFriends.findViewById(R.id.friends_selector_member)));
        // and the Friends tab's contacts list shows them in the same order
        com.obleto.maji.ui.MainActivity main = Robolectric.buildActivity(com.obleto.maji.ui.MainActivity.class).setup().get();
        main.findViewById(R.id.tab_friend).performClick();
        // Idling after each tab click lets the fragment switch finish before the next view is
        // looked up.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_friend_tab2).performClick();
        ShadowLooper.idleMainLooper();
        View tab = main.findViewById(R.id.main_content);
        // An exact 720 by 1280 measure and a layout pass make the lists add their child views;
        // without them the contact list would have no children to read.
        tab.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        tab.layout(0, 0, 720, 1280);
        List<String> contacts = texts(main.findViewById(R.id.contact_member));
        // If any of the three names were missing, indexOf would give -1 and one of the comparisons
        // would fail. So this checks that all three are present and in order, while allowing other
        // texts such as headers between them.
        assertTrue(contacts.indexOf("阿明") >= 0 && contacts.indexOf("阿明") < contacts.indexOf("李四")
                && contacts.indexOf("李四") < contacts.indexOf("张三"));
        // and 李四's consent came as a chat message
        Conversation fromLi = RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE).get(0);
        // The only private conversation 赵六 has is with 李四, whose acceptance arrived as its latest
        // message.
        assertEquals(li.id, fromLi.getTargetId());
        assertEquals(matches.getString(R.string.add_friend_ok), RongIM.getSummary(fromLi.getLatestMessage()));
    }

    /**
     * Creates a group from the create screen, adds a fourth member through the add-members mode of
     * the same screen, removes that member through the delete screen, and checks each step on the
     * server and through IM delivery.
     */
    @Test
    public void groupIsCreatedThenAMemberIsAddedAndRemoved() throws Exception {
        User zhao = user("13800000021", "赵六");
        User li = user("13800000022", "李四");
        User ming = user("13800000023", "阿明");
        User zhang = user("13800000024", "张三");
        befriend(zhao, li);
        befriend(zhao, ming);
        befriend(zhao, zhang);
        // 赵六 is signed in with the three friendships set up above.
        signIn(zhao, 3);

        // Without a FROM extra, the screen runs in create mode.
        GroupCreateActivity create = Robolectric.buildActivity(GroupCreateActivity.class).setup().get();
        RecyclerView list = (RecyclerView) create.findViewById(R.id.group_create_member);
        // Lets the friend rows bind before clickRow looks for them.
        ShadowLooper.idleMainLooper();
        clickRow(list, "李四");
        clickRow(list, "阿明");
        // tv_right is the title bar's confirm action on the create, add and delete screens alike.
        create.findViewById(R.id.tv_right).performClick();
        awaitToast("创建成功");
        // Creating the group also stores it in the local groups model, and it is the only group
        // there.
        List<Groups> groups = GroupsModel.getInstance().loadAllData();
        assertEquals(1, groups.size());
        // The server-assigned id is read back here, because the later steps and the chat URI
        // depend on it.
        final String groupId = groups.get(0).getGroupid();
        // the name is made of the creator's and the first two picked friends' names, in list order
        assertEquals("赵六,阿明,李四", groups.get(0).getGroupname());
        // The creator is recorded as the group's admin.
        assertEquals(zhao.id, groups.get(0).getAdminid());
        // After creating the group, the screen opens the group chat. The title in the URI is
        // percent-encoded, so the Chinese names and commas are compared in their encoded form.
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals("rong://com.obleto.maji/conversation/group?targetId=" + groupId + "&title="
                + android.net.Uri.encode("赵六,阿明,李四"), chat.getData().toString());
        // members sorts the ids, so every expected list here is written in the order that sort
        // gives.
        assertEquals(java.util.Arrays.asList(zhao.id, li.id, ming.id), members(zhao, groupId));

        // add 张三: the members so far come marked and can't be picked again
        ArrayList<Friends> current = new ArrayList<>();
        // Every friend except 张三 is passed as a current member, which matches the group's members
        // apart from 赵六 himself.
        for (Friends f : FriendsModel.getInstance().loadAllFriends()) {
            if (!f.getUserid().equals(zhang.id)) {
                current.add(f);
            }
        }
        // The FROM extra switches the screen to add mode, and friendsList tells it who is already
        // in the group.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), GroupCreateActivity.class)
                .putExtra(GroupCreateActivity.FROM, GroupCreateActivity.GroupAddMembers)
                .putExtra("groupId", groupId).putParcelableArrayListExtra("friendsList", current);
        // The shared members list is emptied first, so afterwards it holds only what this add step
        // put into it.
        GroupMembersModel.getInstance().setList(new ArrayList<Friends>());
        GroupCreateActivity adding = Robolectric.buildActivity(GroupCreateActivity.class, add).setup().get();
        RecyclerView addList = (RecyclerView) adding.findViewById(R.id.group_create_member);
        // Rows must be bound before clickRow can find them.
        ShadowLooper.idleMainLooper();
        // 李四 is already a member, so this click must not select him. The size check below proves
        // it, since only 张三 ends up in the list.
        clickRow(addList, "李四");
        clickRow(addList, "张三");
        adding.findViewById(R.id.tv_right).performClick();
        awaitToast("添加成功");
        // A successful add closes the screen.
        assertTrue(adding.isFinishing());
        // Exactly one new member was recorded: 张三, the one friend who was not already in the
        // group.
        assertEquals(1, GroupMembersModel.getInstance().getList().size());
        assertEquals(zhang.id, GroupMembersModel.getInstance().getList().get(0).getUserid());
        // The server now lists four members.
        assertEquals(java.util.Arrays.asList(zhao.id, li.id, ming.id, zhang.id), members(zhao, groupId));

        // remove 张三 again
        ArrayList<Friends> removable = new ArrayList<>(FriendsModel.getInstance().loadAllFriends());
        // Every friend, 张三 included, is offered as removable.
        Intent delete = new Intent(RuntimeEnvironment.getApplication(), GroupMembersDeleteActivity.class)
                .putExtra("groupId", groupId).putParcelableArrayListExtra("friendsList", removable);
        GroupMembersDeleteActivity deleting = Robolectric.buildActivity(GroupMembersDeleteActivity.class, delete)
                .setup().get();
        // Idling lets the member rows bind before the click.
        RecyclerView deleteList = (RecyclerView) deleting.findViewById(R.id.group_member_recycler);
        ShadowLooper.idleMainLooper();
        clickRow(deleteList, "张三");
        // Confirms the removal of the single selected row.
        deleting.findViewById(R.id.tv_right).performClick();
        awaitToast("删除成功");
        assertTrue(deleting.isFinishing());
        // The server is back to the three original members.
        assertEquals(java.util.Arrays.asList(zhao.id, li.id, ming.id), members(zhao, groupId));

        // the members get the group's messages, 张三 no longer
        RongIM.getInstance().sendMessage(Conversation.ConversationType.GROUP, groupId, TextMessage.obtain("开会"),
                null, null, null, null);
        // The message was sent while 赵六 was still signed in. After 李四 signs in, the latest message
        // of his group conversation is that text.
        signIn(li, 1);
        assertEquals("开会", RongIM.getSummary(RongIMClient.getInstance()
                .getConversationList(Conversation.ConversationType.GROUP).get(0).getLatestMessage()));
        // 张三 was removed before the message was sent, so he has no group conversation at all.
        signIn(zhang, 1);
        assertTrue(RongIMClient.getInstance().getConversationList(Conversation.ConversationType.GROUP).isEmpty());
    }

    /**
     * Asks the server for the group's members using the given user's token. The ids are sorted so
     * that comparisons do not depend on the order the server returns.
     */
    private static List<String> members(User user, String groupId) throws Exception {
        org.json.JSONArray list = call(RetrofitUtils.getApiFri().queryGroupUsers(json("access_token", user.token,
                "id", groupId))).getJSONArray("data_list");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            // user_id is read as a string, so the ids compare equal to the User.id strings used in
            // the assertions.
            ids.add(list.getJSONObject(i).getString("user_id"));
        }
        java.util.Collections.sort(ids);
        return ids;
    }

    /**
     * Sends a chat message from the conversation screen, then checks it as the receiver sees it:
     * in the conversation list, in the IM message table, and in the friends search. The search is
     * also checked to count matches per conversation.
     */
    @Test
    public void messageTypedInTheChatShowsInTheOthersConversationList() throws Exception {
        User zhao = user("13800000031", "赵六");
        User li = user("13800000032", "李四");
        User wang = user("13800000033", "王五");
        befriend(zhao, li);
        befriend(li, wang);
        signIn(zhao, 1);

        // A bare FragmentActivity serves only as the context from which the private chat is
        // started.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RongIM.getInstance().startPrivateChat(host, li.id, "李四");
        // startPrivateChat only records an intent here; the chat activity is built from that
        // intent on the next line.
        Intent open = shadowOf(host).getNextStartedActivity();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        assertEquals("李四", ((TextView) chat.findViewById(R.id.base_rong_title)).getText().toString());
        // Lets the conversation fragment attach and inflate before its views are looked up.
        ShadowLooper.idleMainLooper();
        ViewGroup content = (ViewGroup) chat.findViewById(R.id.conversation_content);
        // The input and send button are found inside the conversation content with
        // TestBackend.find, without resource ids.
        EditText input = find(content, EditText.class);
        input.setText("今天买什么？");
        find(content, Button.class).performClick();
        // Sending is posted to the main thread, so the looper runs before the input is checked.
        ShadowLooper.idleMainLooper();
        // A successful send empties the input field.
        assertEquals("", input.getText().toString());
        // The list's first item is the sent line prefixed with "我：", showing that the adapter
        // items here are plain strings.
        assertEquals("我：今天买什么？", find(content, ListView.class).getAdapter().getItem(0));

        // 李四 signs in with two friends, 赵六 and 王五.
        signIn(li, 2);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The list fragment is fetched through its static getInstance, which startServer reset so
        // this test gets a fresh one.
        CustomConversationListFragment conversations = CustomConversationListFragment.getInstance();
        conversations.setAdapter(new ConversationListAdapterEx(RongContext.getInstance()));
        // The URI flags private=false and group=false select which conversation types the list
        // shows in which way; the test expects one row for the chat with 赵六.
        conversations.setUri(android.net.Uri.parse("rong://com.obleto.maji/conversationlist?private=false&group=false"));
        // commitNow attaches the fragment synchronously, so its view exists when it is read below.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, conversations).commitNow();
        ShadowLooper.idleMainLooper();
        ListView rows = find((ViewGroup) conversations.getView(), ListView.class);
        // Only the conversation with 赵六 exists for 李四 at this point.
        assertEquals(1, rows.getAdapter().getCount());
        // The row is built straight from the adapter, so the check does not depend on the ListView
        // having laid out.
        View row = rows.getAdapter().getView(0, null, rows);
        // The third text is compared to itself, which makes the assertion accept any value there
        // while still fixing the count and order: name, message, that text, and unread count "1".
        assertEquals(java.util.Arrays.asList("赵六", "今天买什么？", texts(row).get(2), "1"), texts(row));
        // the chat history, as the friends search asks for it
        android.database.Cursor history = new com.obleto.maji.tools.SDSQLiteOpenHelper(RuntimeEnvironment.getApplication(),
                "RCT_MESSAGE", null, 1) {
            // Both hooks are empty, so the helper only opens the existing message table and never
            // creates or changes it.
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            }

            // No upgrade runs either, because the helper asks for version 1.
            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getReadableDatabase().rawQuery("select target_id,category_id,content,count(*) from RCT_MESSAGE "
                + "where clazz_name like 'RC:TxtMsg' and content like ? group by target_id ", new String[]{"%content%买什么%"});
        // The query matches text messages whose stored JSON holds a content key followed later by
        // 买什么, and groups them by conversation target; here exactly one conversation matches.
        assertTrue(history.moveToNext());
        assertEquals(zhao.id, history.getString(0));
        assertEquals("1", history.getString(1));
        // The content column is a JSON object, and its content field holds the typed text.
        assertEquals("今天买什么？", new JSONObject(history.getString(2)).getString("content"));
        // A second row would mean another conversation had matched.
        assertFalse(history.moveToNext());

        // two messages to 王五 match too: each conversation's row counts its own matches
        for (int i = 0; i < 2; i++) {
            // 李四 sends two more matching messages to 王五, so that conversation has two matches,
            // against one in the conversation with 赵六.
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, wang.id, TextMessage.obtain("买什么好"),
                    null, null, null, null);
        }
        // Lets both sends complete before the search reads the message store.
        ShadowLooper.idleMainLooper();
        FriendsSearchActivity search = Robolectric.buildActivity(FriendsSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.friends_search_edit)).setText("买什么");
        // The search runs from the text change alone; no search action is sent.
        RecyclerView found = (RecyclerView) search.findViewById(R.id.friends_search_recycler);
        // Lets the search results bind before their rows are read.
        ShadowLooper.idleMainLooper();
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < found.getChildCount(); i++) {
            // Only the content line of each result row is collected.
            contents.add(((TextView) found.getChildAt(i).findViewById(R.id.item_friends_search_content)).getText().toString());
        }
        // The order of rows is not part of the rule being tested, so it is sorted away. A
        // conversation with one match shows the message itself, and one with several matches shows
        // the count, here 2.
        java.util.Collections.sort(contents);
        assertEquals(java.util.Arrays.asList("2条相关聊天记录", "今天买什么？"), contents);
    }

    /**
     * A remark that 赵六 sets for 李四 through the settings API becomes the name 赵六 sees and searches
     * by, while 李四's view of 赵六 keeps the real name.
     */
    @Test
    public void remarkSetForAFriendIsTheNameTheContactsShowAndSearch() throws Exception {
        User zhao = user("13800000041", "赵六");
        User li = user("13800000042", "李四");
        befriend(zhao, li);
        assertEquals("0", call(RetrofitUtils.getApiFri().setSetting(json("access_token", zhao.token,
                "to_user_id", li.id, "setting_key", "friendsetting.friend_remark", "setting_value", "老李"))).getString("error_no"));

        signIn(zhao, 1);
        // getRename holds the remark, while getUsername keeps 李四's own name.
        Friends friend = FriendsModel.getInstance().getFriendsById(li.id);
        assertEquals("老李", friend.getRename());
        assertEquals("李四", friend.getUsername());
        // "ll" matches 老李 by its initials, not 李四, whose name does not start that way; exactly one
        // friend is returned.
        assertEquals(1, FriendsModel.getInstance().getFriendsListByKey("ll").size());
        // A name search by the remark's first character finds the friend too.
        assertEquals(1, FriendsModel.getInstance().getFriendsListByName("老").size());
        FriendsSelectorActivity friends = Robolectric.buildActivity(FriendsSelectorActivity.class).setup().get();
        // The picker shows the remark in place of the real name.
        assertEquals(java.util.Arrays.asList("老李"), names((RecyclerView) friends.findViewById(R.id.friends_selector_member)));
        // 李四 keeps seeing the real name
        signIn(li, 1);
        // 李四 set no remark, so for him the rename of 赵六 equals 赵六's own name.
        assertEquals("赵六", FriendsModel.getInstance().getFriendsById(zhao.id).getRename());
    }

    /**
     * Checks the phone-number search: input is validated before any request is sent, an unknown
     * number and a user who turned off being found both end in "没有结果", and no card dialog is ever
     * shown.
     */
    @Test
    public void searchByNumberWarnsOnAnEmptyOrWrongFieldAndFindsNoHiddenUser() throws Exception {
        // 李四 is created only so that his number and his search setting can be used.
        User zhao = user("13800000051", "赵六");
        User li = user("13800000052", "李四");
        signIn(zhao, 0);
        FriendsAddSearchActivity search = Robolectric.buildActivity(FriendsAddSearchActivity.class).setup().get();
        EditText number = (EditText) search.findViewById(R.id.friends_add_search_edit);

        // With an empty field, the warning toast is shown right away; since no request is made, no
        // waiting is needed.
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits are rejected just like an empty field.
        number.setText("1380000005");
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Eleven digits pass the check but belong to no user, so the server's empty answer gives
        // "没有结果" asynchronously.
        number.setText("13900000000");
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("没有结果");

        // 李四 turns off being found by number
        assertEquals("0", call(RetrofitUtils.getApiSettings().updateUserSettings(json("access_token",
                li.token, "setting_key", "customsetting.search_by_mobile", "setting_value", "0")))
                .getString("error_no"));
        // The toasts are reset first, so awaitToast cannot be satisfied by the "没有结果" left over
        // from the unknown number.
        ShadowToast.reset();
        number.setText(li.mobile);
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("没有结果");
        // No card dialog was shown, not even for 李四, whose number is now hidden from search.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The phone book the contacts screen reads. */
    public static class PhoneBook extends android.content.ContentProvider {
        /**
         * This list is static and shared by every PhoneBook instance and every test, so each test
         * that uses it clears it before adding rows. Each entry is a name followed by a number.
         */
        static final List<String[]> ENTRIES = new ArrayList<>();

        /**
         * Returning true reports that the provider started.
         */
        @Override
        public boolean onCreate() {
            // Nothing needs to be prepared, because the rows live in ENTRIES.
            return true;
        }

        /**
         * The URI, projection, selection and sort order are all ignored: every query returns all
         * entries in insertion order, in two columns, display name then number.
         */
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] selectionArgs, String sortOrder) {
            // The columns use the contacts contract's names, so code that reads phone rows by
            // those column names finds them here.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{
                    android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Each entry supplies one value per column, in the order declared above.
            for (String[] entry : ENTRIES) {
                cursor.addRow(entry);
            }
            // A new cursor is built on each query, so it always reflects the entries at that
            // moment.
            return cursor;
        }

        /**
         * No MIME types are served.
         */
        @Override
        public String getType(android.net.Uri uri) {
            // No MIME type is given for any URI.
            return null;
        }

        /**
         * Inserting is not supported.
         */
        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // A null URI is returned and nothing is stored.
            return null;
        }

        /**
         * Deleting is not supported.
         */
        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            // Deleting always reports zero rows removed.
            return 0;
        }

        /**
         * Updating is not supported.
         */
        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection,
                          String[] selectionArgs) {
            // Updating always reports zero rows changed.
            return 0;
        }
    }

    /**
     * Phone-book rows are matched to users by number. A friend is shown as added, a registered
     * non-friend gets a match action that sends a request, and an unregistered number gets an
     * invite action.
     */
    @Test
    public void phoneContactsAreMatchedWithUsersAndOfferMatchOrInvitation() throws Exception {
        User zhao = user("13800000061", "赵六");
        User li = user("13800000062", "李四");
        User zhang = user("13800000063", "张三");
        befriend(zhao, zhang);
        // ENTRIES is static, so rows from an earlier test are removed first.
        PhoneBook.ENTRIES.clear();
        // The number is written with spaces, yet the row must match 李四's account, so the screen
        // compares numbers without that formatting.
        PhoneBook.ENTRIES.add(new String[]{"小李", "138 0000 0062"});
        PhoneBook.ENTRIES.add(new String[]{"王老师", "139-0000-0099"});
        PhoneBook.ENTRIES.add(new String[]{"三哥", "13800000063"});
        // The provider is registered under the contacts authority, so the screen's contact queries
        // reach it.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts", new PhoneBook());
        signIn(zhao, 1);

        ContactsPhoneActivity contacts = Robolectric.buildActivity(ContactsPhoneActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) contacts.findViewById(R.id.phone_contacts_member);
        // Contacts and user lookups load asynchronously, so each poll idles the looper and then
        // waits until all three rows are present.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper();
                return list.getChildCount() == 3;
            }
        });
        // sorted by the pinyin of the names in the phone book: san-ge, wang-lao-shi, xiao-li
        assertEquals(java.util.Arrays.asList("三哥", "麻吉号:张三", "已添加"), texts(list.getChildAt(0)));
        assertEquals(java.util.Arrays.asList("王老师", "还没有注册麻吉", "邀请"), texts(list.getChildAt(1)));
        assertEquals(java.util.Arrays.asList("小李", "麻吉号:李四", "Match"), texts(list.getChildAt(2)));

        // Tapping the state view on a registered non-friend sends a friend request.
        list.getChildAt(2).findViewById(R.id.item_contacts_phone_state).performClick();
        awaitToast("好友申请已发送");
        // On the unregistered number, the same view sends an invitation.
        list.getChildAt(1).findViewById(R.id.item_contacts_phone_state).performClick();
        awaitToast("好友邀请已发送");
        // 李四's pending matches on the server now list 赵六 first, with the add_source value the
        // contacts screen sends.
        JSONObject matches = call(RetrofitUtils.getApiFri().queryNewMatch(json("access_token", li.token)));
        assertEquals(zhao.id, matches.getJSONArray("data_list").getJSONObject(0).getString("user_id"));
        assertEquals("5", matches.getJSONArray("data_list").getJSONObject(0).getString("add_source"));
    }

    /**
     * Refusals are checked at the API level, then a rejected request, a request cleared on screen
     * and accepted anyway, and finally a deletion.
     */
    @Test
    public void requestsAreRefusedToSelfFriendsAndUnknownsAndARejectedOneIsNoFriendship() throws Exception {
        User zhao = user("13800000071", "赵六");
        User li = user("13800000072", "李四");
        // Most steps call the friends API directly, bypassing the screens.
        ApiFriend api = RetrofitUtils.getApiFri();
        // A request to oneself is refused.
        assertEquals("不能添加自己为好友", call(api.addFriend(json("access_token", zhao.token, "to_user_id", zhao.id,
                "source_channel", "7"))).getString("error_info"));
        // Accepting without a pending request is refused.
        assertEquals("没有该好友申请", call(api.frindsAction(json("access_token", li.token, "to_user_id", zhao.id,
                "friend_status", "1"))).getString("error_info"));

        // rejected: no friends, and the request is gone from the new matches
        call(api.addFriend(json("access_token", zhao.token, "to_user_id", li.id, "source_channel", "7")));
        // Status "3" is accepted by the server, and the checks below show that it leaves no
        // request and no friendship behind.
        assertEquals("0", call(api.frindsAction(json("access_token", li.token, "to_user_id", zhao.id,
                "friend_status", "3"))).getString("error_no"));
        // The rejected request no longer appears among 李四's pending matches.
        assertEquals(0, call(api.queryNewMatch(json("access_token", li.token))).getJSONArray("data_list").length());
        // 赵六's friend query returns nothing after the rejection.
        assertEquals(0, call(api.friendQuery(json("access_token", zhao.token, "to_user_id", "", "delete_flag", "0",
                "firendship_status", "1"))).getJSONArray("data_list").length());

        // asked again, cleared from the screen by its clean action, then accepted all the same
        call(api.addFriend(json("access_token", zhao.token, "to_user_id", li.id, "source_channel", "7")));
        // 李四 signs in with no friends, because the second request is still pending.
        signIn(li, 0);
        MatchNewGotActivity matches = Robolectric.buildActivity(MatchNewGotActivity.class).setup().get();
        final TextView count = (TextView) matches.findViewById(R.id.match_new_got_number);
        // The count loads from the server, so the test waits for one pending request to show.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1/1".equals(count.getText().toString());
            }
        });
        // The title bar's action clears the pending list.
        matches.findViewById(R.id.tv_right).performClick();
        awaitToast("已清空");
        // The screen's count drops to "0/0".
        assertEquals("0/0", count.getText().toString());
        // The server's list is empty too.
        assertEquals(0, call(api.queryNewMatch(json("access_token", li.token))).getJSONArray("data_list").length());
        // Clearing did not remove the request itself, because accepting with status "1" still
        // succeeds.
        assertEquals("0", call(api.frindsAction(json("access_token", li.token, "to_user_id", zhao.id,
                "friend_status", "1"))).getString("error_no"));
        // Once they are friends, a new request is refused.
        assertEquals("对方已经是你的好友", call(api.addFriend(json("access_token", zhao.token, "to_user_id", li.id,
                "source_channel", "7"))).getString("error_info"));

        // deleted: gone on both sides, and settings for a non-friend are refused
        assertEquals("0", call(api.deleteFriend(json("access_token", li.token, "to_user_id", zhao.id)))
                .getString("error_no"));
        // Deleted by 李四, the friendship is gone from 赵六's side as well.
        assertEquals(0, call(api.friendQuery(json("access_token", zhao.token, "firendship_status", "1")))
                .getJSONArray("data_list").length());
        // Settings for someone who is no longer a friend are refused.
        assertEquals("对方不是你的好友", call(api.setSetting(json("access_token", zhao.token, "to_user_id", li.id,
                "setting_key", "friendsetting.friend_remark", "setting_value", "x"))).getString("error_info"));
    }

    /**
     * Checks the group rules: the create screen needs at least two invited friends, only friends
     * can be invited, only the admin removes others but never himself, and non-members cannot list
     * members. When the admin leaves, the next member becomes admin and the old admin can no
     * longer send to the group.
     */
    @Test
    public void groupsNeedTwoInvitedFriendsAndOnlyTheAdminRemovesOthersButNeverTheAdmin() throws Exception {
        User zhao = user("13800000081", "赵六");
        User li = user("13800000082", "李四");
        User ming = user("13800000083", "阿明");
        // 路人 is never befriended, so he serves as the non-friend and non-member.
        User stranger = user("13800000084", "路人");
        befriend(zhao, li);
        befriend(zhao, ming);
        // 赵六 signs in with two friends.
        signIn(zhao, 2);

        // one friend picked: the screen tells what the server's "100" means
        GroupCreateActivity create = Robolectric.buildActivity(GroupCreateActivity.class).setup().get();
        RecyclerView list = (RecyclerView) create.findViewById(R.id.group_create_member);
        // Lets the picker rows bind before the click.
        ShadowLooper.idleMainLooper();
        clickRow(list, "李四");
        create.findViewById(R.id.tv_right).performClick();
        // With only one friend picked, the server's reply is turned into this toast.
        awaitToast("至少要邀请2个以上的好友");
        // The refused create leaves no group in the local model.
        assertTrue(GroupsModel.getInstance().loadAllData().isEmpty());

        ApiFriend api = RetrofitUtils.getApiFri();
        // Inviting a non-friend is refused, even when one friend is invited too.
        assertEquals("对方不是你的好友", call(api.createGroup(json("access_token", zhao.token,
                "to_user_ids", li.id + "," + stranger.id, "name", "x"))).getString("error_info"));
        // Created straight through the API with two friends, so the rest of the test has a group
        // to work with.
        String group = call(api.createGroup(json("access_token", zhao.token, "to_user_ids", li.id + "," + ming.id,
                "name", "三人行"))).getString("group_id");
        // A member who is not the admin cannot remove another member.
        assertEquals("只有群主可以删除成员", call(api.quitGroup(json("access_token", li.token, "id", group,
                "to_user_ids", ming.id))).getString("error_info"));
        // The admin cannot remove himself through member removal.
        assertEquals("不能删除该成员", call(api.quitGroup(json("access_token", zhao.token, "id", group,
                "to_user_ids", zhao.id))).getString("error_info"));
        // A user outside the group cannot list its members.
        assertEquals("你不在该群中", call(api.queryGroupUsers(json("access_token", stranger.token, "id", group)))
                .getString("error_info"));

        // the admin leaves from the chat's group settings, which closes the chat too
        GroupListActivity zhaoGroups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        final RecyclerView zhaoRows = (RecyclerView) zhaoGroups.findViewById(R.id.group_list_recycler);
        awaitTrue(() -> {
            ShadowLooper.idleMainLooper();
            return zhaoRows.getChildCount() == 1;
        });
        // Tapping the row starts the group chat, and the chat is built from that started intent.
        zhaoRows.getChildAt(0).performClick();
        final ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(zhaoGroups).getNextStartedActivity()).setup().get();
        // The chat's right title action opens the group settings, built here from the chat's next
        // started intent.
        chat.findViewById(R.id.base_rong_right).performClick();
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // Leaving from the settings screen finishes both the settings screen and the chat beneath
        // it.
        settings.findViewById(R.id.group_setting_button).performClick();
        awaitToast("已退出群聊");
        assertTrue(chat.isFinishing());
        assertTrue(settings.isFinishing());

        // the next member takes over, and the group list shows it to the others
        signIn(li, 1);
        // After 赵六 has left, 李四 still sees the group in his list.
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) groups.findViewById(R.id.group_list_recycler);
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper();
                return rows.getChildCount() == 1;
            }
        });
        // The row shows the group's given name.
        assertEquals(java.util.Arrays.asList("三人行"), texts(rows.getChildAt(0)));
        // 李四 is now the admin in the local model.
        assertEquals(li.id, GroupsModel.getInstance().getGroupById(group).getAdminid());
        // Tapping the row opens the chat with the group name as its encoded title.
        rows.getChildAt(0).performClick();
        assertEquals("rong://com.obleto.maji/conversation/group?targetId=" + group + "&title="
                + android.net.Uri.encode("三人行"), shadowOf(groups).getNextStartedActivity().getData().toString());
        // 赵六 can no longer write to it
        signIn(zhao, 2);
        // A one-element array lets the anonymous callback record its result for the assertion
        // below.
        final String[] error = new String[1];
        RongIM.getInstance().sendMessage(Conversation.ConversationType.GROUP, group, TextMessage.obtain("在吗"), null,
                null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                        error[0] = e.name();
                    }

                    @Override
                    public void onSuccess(Integer messageId) {
                        error[0] = "none";
                    }
                }, null);
        // Delivers the callback before the result is checked.
        ShadowLooper.idleMainLooper();
        // The send fails because 赵六 is no longer a member.
        assertEquals("NOT_IN_GROUP", error[0]);
    }

    /**
     * A landline in the phone book produces no row, and the mobile entry next to it is still shown
     * with its own name and matched user.
     */
    @Test
    public void aLandlineInThePhoneBookLeavesTheOthersTheirOwnNames() throws Exception {
        User zhao = user("13800000101", "赵六");
        // 李四 exists only so that the phone-book number matches an account.
        user("13800000102", "李四");
        PhoneBook.ENTRIES.clear();
        // The landline entry is the one the contacts screen leaves out of the list.
        PhoneBook.ENTRIES.add(new String[]{"公司", "0755-8888 6666"});
        PhoneBook.ENTRIES.add(new String[]{"小李", "13800000102"});
        // The same PhoneBook type is registered again, and it serves the two entries just set.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts", new PhoneBook());
        // 赵六 signs in with no friends, so the matched entry offers "Match".
        signIn(zhao, 0);

        ContactsPhoneActivity contacts = Robolectric.buildActivity(ContactsPhoneActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) contacts.findViewById(R.id.phone_contacts_member);
        // Only one row is expected, so the landline produces no row at all.
        awaitTrue(() -> {
            ShadowLooper.idleMainLooper();
            return list.getChildCount() == 1;
        });
        // The remaining row keeps its own phone-book name, user and action.
        assertEquals(java.util.Arrays.asList("小李", "麻吉号:李四", "Match"), texts(list.getChildAt(0)));
    }

    /**
     * The group is created on the server, and only then does 李四 sign in and open its settings
     * straight from the group id.
     */
    @Test
    public void groupSettingsOpenForAGroupNotYetInTheLocalList() throws Exception {
        User zhao = user("13800000111", "赵六");
        User li = user("13800000112", "李四");
        User ming = user("13800000113", "阿明");
        befriend(zhao, li);
        befriend(zhao, ming);
        // Creating the group through the API, outside any screen, is what this test relies on.
        String group = call(RetrofitUtils.getApiFri().createGroup(json("access_token", zhao.token,
                "to_user_ids", li.id + "," + ming.id, "name", "三人行"))).getString("group_id");
        signIn(li, 1);

        // mTargetId carries the group id the settings screen loads.
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupSettingActivity.class).putExtra("mTargetId", group))
                .setup().get();
        // The member grid loads asynchronously; the wait below ends once its adapter holds four
        // items.
        final RecyclerView grid = (RecyclerView) settings.findViewById(R.id.group_setting_members);
        // three members and the "add" cell
        awaitTrue(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
    }

    /**
     * One view holder is bound to one row and then to another, the way a list recycles it. A tap
     * on + must then change only the stock bound last.
     */
    @Test
    public void aRecycledFollowRowChangesOnlyTheCountOfTheStockItShows() throws Exception {
        // The host activity is used only as a context for the adapter and its views.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<MyPositionList> positions = new ArrayList<>();
        for (String code : new String[]{"600570", "600519"}) {
            MyPositionList position = new MyPositionList();
            position.setStock_code(code);
            positions.add(position);
        }
        // The CheckBox and TextView passed in are not attached to any screen; the test checks only
        // the positions' counts.
        FollowStockAdapter adapter = new FollowStockAdapter(host, positions, new CheckBox(host), new TextView(host));
        // One holder is created and then bound twice.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        // The first binding shows the stock at index 0.
        adapter.onBindViewHolder(row, 0);
        // the list scrolls and the same row shows the second stock, whose + is tapped
        adapter.onBindViewHolder(row, 1);
        // The tap lands on the holder now bound to index 1.
        row.itemView.findViewById(R.id.item_follow_stock_count_add).performClick();
        // Index 1 ends at 200 while index 0 stays at 100, which ties the click to the last bound
        // stock and not to the earlier one.
        assertEquals(200, positions.get(1).getCount());
        assertEquals(100, positions.get(0).getCount());
    }

    /**
     * A friend card passed to the chat in its intent is sent as one message. Recreating the
     * activity, as a screen turn does, must not send it again.
     */
    @Test
    public void aRecommendedCardIsSentOnceWhenTheChatIsRecreated() throws Exception {
        User zhao = user("13800000121", "赵六");
        User li = user("13800000122", "李四");
        befriend(zhao, li);
        // 赵六 signs in with his one friend.
        signIn(zhao, 1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RongIM.getInstance().startPrivateChat(host, li.id, "李四");
        // The card is a Friends object that carries 李四's id and name.
        Friends card = new Friends();
        card.setUserid(li.id);
        card.setUsername("李四");
        // The card rides on the chat's own intent, which the recreated activity receives again.
        Intent open = shadowOf(host).getNextStartedActivity().putExtra("friends", card);
        // The controller is kept so the activity can be recreated.
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, open).setup();
        // the screen turns
        chat.recreate();
        // Lets any pending sends finish before the messages are counted.
        ShadowLooper.idleMainLooper();
        // The message list is found inside the recreated activity's content view.
        ListView messages = find((ViewGroup) chat.get().findViewById(R.id.conversation_content), ListView.class);
        // One message means the card was sent only once, despite the activity being recreated.
        assertEquals(1, messages.getAdapter().getCount());
    }
}
