/*
 * Drives the coach app under Robolectric through buying a subscription, the payment result links,
 * chatting with a student over a socket.io chat server, and the chat list, checking both the
 * screens and the rows the backend keeps in backend.data. The tests build on helpers inherited
 * from AppTest, such as mainScreen, myStudents, paidSubscription, waitForDialog and follow. Chat
 * screens built by followChat, the student socket from connectStudent and the node process from
 * startChatServer are held in fields, and stopChat tears them down after each test. Statuses that
 * the coach's chat screen sends arrive in coachStatus only through the student socket, so a test
 * must connect a student before it waits on them.
 */
package sfit.ir.bodybuilding_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.io.BufferedReader;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.chat.ChatDatabase;
import backend.BackendServer;
import sfit.ir.bodybuilding_coach.activities.Chat.ChatActivity;
import sfit.ir.bodybuilding_coach.activities.Chat.ChatListActivity;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.activities.MyStudentsActivity;
import sfit.ir.bodybuilding_coach.activities.PaySuccessfulActivityNormal;
import sfit.ir.bodybuilding_coach.activities.PaymentFailedActivity;
import sfit.ir.bodybuilding_coach.activities.SubmitUserActivity;

/** Subscription check and purchase, payment result screens and history, chat with a student, chat list. */
public class PaymentsTest extends AppTest {

    /**
     * Text of the dialog that the subscription check shows when the backend has no subscription
     * rows; the tests find that dialog by this text.
     */
    private static final String NONE_BOUGHT = "اشتراکی خریداری نشده";
    /**
     * Text of the dialog that the check shows for a subscription whose validity has run out, as
     * paidSubscription with -1 days sets up.
     */
    private static final String EXPIRED = "اعتبار شما تمام شده";

    /**
     * The node process that serves chat; it stays null in tests that never start it, and stopChat
     * checks for that.
     */
    private Process chatServer;
    /**
     * Each chat screen built by followChat, kept so that stopChat can pause, stop and destroy it.
     */
    private final List<ActivityController<ChatActivity>> chats = new CopyOnWriteArrayList<>();
    /**
     * The student's socket from connectStudent; it stays null unless a test connects a student.
     */
    private Socket student;
    /** The statuses the coach's chat screen sent to the student. */
    private final List<JSONObject> coachStatus = new CopyOnWriteArrayList<>();

    @After
    public void stopChat() throws Exception {
        // Runs after every test, and each step either loops over a possibly empty list or checks
        // for null, so tests without chat pass through it unchanged.
        for (ActivityController<ChatActivity> chat : chats) chat.pause().stop().destroy();
        if (student != null) student.disconnect();
        if (chatServer != null) {
            chatServer.destroy();
            // Blocks until the node process has exited, so its port is free again when the next
            // test starts a server on the same port.
            chatServer.waitFor();
        }
        // socket.io-client keeps one connection manager per address in a static map, which outlives a test in the
        // shared sandbox: the next test's chat screen starts with a manager of its own, as after an app start
        Field managers = IO.class.getDeclaredField("managers");
        // The field is static, so it is read with a null receiver, and clearing the map drops
        // every cached manager at once.
        managers.setAccessible(true);
        ((Map<?, ?>) managers.get(null)).clear();
    }

    /** Chooses an item of a student's "more" menu. */
    private static void studentMenu(MyStudentsActivity students, String name, String action) {
        RecyclerView rows = students.findViewById(R.id.recycler_view);
        // Takes the last laid-out row whose text contains the name, so the student must be among
        // the rows on screen.
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(name)) row = rows.getChildAt(i);
        row.findViewById(R.id.btn_more).performClick();
        idle();
        // The more button opens a popup menu; the application shadow keeps the latest popup
        // window, and its content holds the ListView of menu items.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        // Each adapter item is a MenuItem, and every item whose title equals the action is clicked
        // by position and id, as a tap on it would be.
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(action))
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
    }

    /** Opens a link the way the browser would: the activity whose intent filter takes it. */
    private static Activity openLink(String uri) throws Exception {
        // ACTION_VIEW together with CATEGORY_BROWSABLE is how a browser hands a link to apps, so
        // only activities whose filters declare that category can match.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY limits the match to filters that also carry the default category,
        // which is what startActivity itself requires.
        ResolveInfo target = context().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no activity for " + uri, target);
        // The resolved class is loaded by name and built with the link as its intent, then taken
        // through setup so that its views exist.
        return Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), link)
                .setup().get();
    }

    /**
     * Fetches the URL over real HTTP and decodes the body as UTF-8; the first test uses it to read
     * the payment page that the app would open in a browser.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts the chat server stand-in on the port of the app's chat_server_url. */
    private void startChatServer() throws Exception {
        // The port is read from the app's own chat_server_url, so the app and the server agree on
        // it; a URL ending in :3000, for example, starts the server on 3000.
        int port = Uri.parse(context().getString(R.string.chat_server_url)).getPort();
        // Standard error is merged into standard output, so the one stream read below is the only
        // one the process writes to.
        chatServer = new ProcessBuilder("node", "stubs/chat/server.js", String.valueOf(port)).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, and the expected LISTENING line proves it
        // accepts connections before any client tries.
        String line = new BufferedReader(new InputStreamReader(chatServer.getInputStream())).readLine();
        assertEquals("LISTENING " + port, line);
    }

    /** A student's phone: connects to the chat server under the student's push id and keeps the messages. */
    private List<JSONObject> connectStudent(String pushId) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives this socket a manager of its own rather than the one the app's chat
        // screen uses for the same address, and with reconnection off a stopped server ends the
        // socket instead of retrying.
        options.forceNew = true;
        options.reconnection = false;
        student = IO.socket(context().getString(R.string.chat_server_url), options);
        List<JSONObject> messages = new CopyOnWriteArrayList<>();
        // A one-element array lets the connect callback set a flag that this method then polls.
        boolean[] connected = new boolean[1];
        student.on(Socket.EVENT_CONNECT, args -> connected[0] = true);
        // Messages sent to the student collect in the returned list, while statuses go to the
        // shared coachStatus, where tests watch what the coach's screen announces.
        student.on("message", args -> messages.add((JSONObject) args[0]));
        student.on("status", args -> coachStatus.add((JSONObject) args[0]));
        student.connect();
        // Emitted right after connect; the client queues it until the connection is up, and it
        // registers the socket under the push id that the coach's messages carry in their to
        // field.
        student.emit("nickname", pushId);
        waitFor(() -> connected[0]);
        return messages;
    }

    /** Follows the start of the chat screen, kept so that the test ends it. */
    private ChatActivity followChat(Activity from) {
        Intent[] next = new Intent[1];
        // Polls until the screen under test has started another activity, keeping the intent it
        // recorded.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), next[0].getComponent().getClassName());
        // The chat screen is built from that recorded intent and taken through setup, and it goes
        // into chats so that stopChat closes it.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, next[0]).setup();
        chats.add(chat);
        return chat.get();
    }

    /**
     * Types the text and taps send as a user would; the message leaves asynchronously, so callers
     * wait for its effects.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edt_send_text)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void coachWithoutSubscriptionIsOfferedThePricesAndSentToAPaymentThatStaysUnpaid() throws Exception {
        // The add button of the students screen runs the subscription check, which with no
        // subscription shows its dialog; closing that dialog opens the price list.
        MyStudentsActivity students = myStudents(mainScreen());
        students.findViewById(R.id.fab_add).performClick();
        waitForDialog(NONE_BOUGHT).findViewById(R.id.bt_close).performClick();

        Dialog offer = waitForDialog("اشتراک یک ماهه");
        String prices = texts(offer.getWindow().getDecorView());
        // Both checks run on the text of the whole dialog window, where a plan's title and its
        // price come on consecutive lines.
        assertTrue(prices, prices.contains("اشتراک سه ماهه\n135,000 تومان") && !prices.contains("اشتراک شاگرد"));
        RecyclerView rows = offer.findViewById(R.id.recycler_view);
        // The rows are MaterialRippleLayout wrappers, so the click goes to the wrapped child view
        // of the matching row.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains("اشتراک یک ماهه"))
                ((MaterialRippleLayout) rows.getChildAt(i)).getChildView().performClick();
        ((AlertDialog) waitForDialog("از خرید اشتراک مورد نظر مطمئن هستید؟")).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();

        // Confirming opens the payment link with ACTION_VIEW, and the test captures that intent in
        // place of a browser.
        Intent[] browser = new Intent[1];
        waitFor(() -> (browser[0] = shadowOf(students).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // The purchase is the backend's first subscription row: coach 1, price 50000, period 30,
        // and the link carries that row's token as its id.
        JSONObject bought = backend.data.getJSONArray("subscriptions").getJSONObject(0);
        assertEquals("1", bought.getString("coach_id"));
        assertEquals("50000", bought.getString("price"));
        assertEquals("30", bought.getString("period"));
        assertEquals("http://127.0.0.1:8085/idpay_page?id=" + bought.getString("token"), browser[0].getDataString());

        // the payment service never completes a payment: the page leads back to the failed-payment screen
        String page = get(browser[0].getDataString());
        assertTrue(page, page.contains("unpaid"));
        assertEquals("unpaid", bought.getString("payment_status"));
        // The greedy leading .* makes the group capture the target of the last href attribute in
        // the page.
        String back = page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
        Activity failed = openLink(back);
        assertTrue(failed instanceof PaymentFailedActivity);
        assertEquals("پرداخت ناموفق", ((AppCompatActivity) failed).getSupportActionBar().getTitle());
        failed.findViewById(R.id.btn_go_to_orders).performClick();
        // The orders button shows the payment history in a dialog found by its price, which is
        // formatted with a thousands separator, so 50000 shows as 50,000.
        assertShown("unpaid", waitForDialog("50,000 تومان").getWindow().getDecorView());

        // The unpaid purchase does not count, so the check still refuses.
        students.findViewById(R.id.fab_add).performClick();
        waitForDialog(NONE_BOUGHT);
    }

    @Test
    public void paidSubscriptionReturnsToTheSuccessScreenWhichShowsThePaymentHistory() throws Exception {
        mainScreen();
        // The third argument is the validity in days from today, so the history below must show
        // today plus 30 as the end date.
        paidSubscription("1", "7", 30);
        // The success link is resolved through the manifest's intent filters, as when the payment
        // page sends the browser back to the app.
        Activity result = openLink("sfitcoach://payment/successful");
        assertTrue(result instanceof PaySuccessfulActivityNormal);
        assertEquals("پرداخت موفق", ((AppCompatActivity) result).getSupportActionBar().getTitle());
        result.findViewById(R.id.btn_go_to_orders).performClick();
        String shown = texts(waitForDialog("50,000 تومان").getWindow().getDecorView());
        assertTrue(shown, shown.contains(LocalDate.now().plusDays(30).toString()) && shown.contains("paid"));
    }

    @Test
    public void subscriptionCheckRefusesAnExpiredOneOrNoAnswerAndLetsACoachWithOneIn() throws Exception {
        MyStudentsActivity students = myStudents(mainScreen());
        // With -1 days the subscription ended yesterday, so the check shows the expired text
        // rather than the one for no subscription.
        paidSubscription("1", "1", -1);
        students.findViewById(R.id.fab_add).performClick();
        waitForDialog(EXPIRED).findViewById(R.id.bt_close).performClick();
        // The history icon of the price list shows the paid but expired purchase.
        waitForDialog("اشتراک یک ماهه").findViewById(R.id.img_history).performClick();
        assertShown("paid", waitForDialog("50,000 تومان").getWindow().getDecorView());

        // A second purchase with 10 days left lets the add button through to the student form,
        // opened with the action extra set to add.
        paidSubscription("1", "2", 10);
        students.findViewById(R.id.fab_add).performClick();
        assertEquals("add", follow(students, SubmitUserActivity.class).getIntent().getStringExtra("action"));

        // With the backend stopped the check gets no reply and shows the connection error dialog,
        // whose close button text is then checked.
        BackendServer.stop();
        students.findViewById(R.id.fab_add).performClick();
        assertEquals("باشه", ((TextView) waitForDialog("خطا در ارتباط با سرور").findViewById(R.id.bt_close)).getText());
    }

    @Test
    public void chatSendsToTheStudentThroughTheChatServerAndShowsAndStoresTheReply() throws Exception {
        startChatServer();
        paidSubscription("1", "1", 30);
        // The student connects before the coach's screen opens, so the first status that screen
        // sends reaches coachStatus.
        List<JSONObject> received = connectStudent("push-student-2");
        MyStudentsActivity students = myStudents(mainScreen());
        // The student row is picked by the name text; this student's push id, push-student-2, is
        // the one the socket registered with.
        studentMenu(students, "سارا", "ارسال پیام");
        ChatActivity chat = followChat(students);
        assertShown("سارا کاظمی", chat.findViewById(R.id.txt_full_name));

        // the chat screen tells the student it is online; the student's app answers the same, and the coach's
        // message then goes through the chat server only
        waitFor(() -> !coachStatus.isEmpty() && coachStatus.get(0).optString("message").equals("online"));
        // The reply goes from the student's push id to the coach's phone number, the pair of ids
        // that the chat screen's messages also carry.
        student.emit("status", new JSONObject().put("from", "push-student-2").put("to", "09120000001").put("message", "online"));
        waitFor(() -> texts(chat.findViewById(R.id.txt_status)).contains("online"));
        send(chat, "سلام");
        waitFor(() -> received.size() == 1);
        assertEquals("09120000001", received.get(0).getString("from"));
        assertEquals("push-student-2", received.get(0).getString("to"));
        // Only the prefix is fixed: the sent text is followed by a newline and more text.
        assertTrue(received.get(0).getString("message").startsWith("سلام\n"));

        // another student writes to the coach meanwhile: kept for that student's conversation, not shown in this one
        student.emit("status", new JSONObject().put("from", "push-student-3").put("to", "09120000001").put("message", "offline"));
        student.emit("message", new JSONObject().put("from", "push-student-3").put("to", "09120000001").put("message", "خداحافظ"));
        student.emit("message", new JSONObject().put("from", "push-student-2").put("to", "09120000001").put("message", "درود"));
        RecyclerView bubbles = chat.findViewById(R.id.recycler_view);
        waitFor(() -> texts(bubbles).contains("درود"));
        assertShown("سلام", bubbles);
        // The other student's message and offline status leave this conversation and its status
        // line unchanged.
        assertFalse(texts(bubbles).contains("خداحافظ"));
        assertShown("online", chat.findViewById(R.id.txt_status));
        // No push rows reach the backend while the student is online.
        assertEquals(0, backend.data.getJSONArray("pushes").length());
        try (Cursor other = new ChatDatabase(chat).getMessages("push-student-3")) {
            assertEquals(1, other.getCount());
        }

        // back from another app: the chat screen takes the student's messages again and keeps saying it is online
        chats.get(0).pause().resume();
        // Cleared after the resume so that only statuses sent since then count toward the four
        // that the test waits for.
        coachStatus.clear();
        waitFor(() -> coachStatus.stream().filter(s -> s.optString("message").equals("online")).count() >= 4);
        student.emit("message", new JSONObject().put("from", "push-student-2").put("to", "09120000001").put("message", "هستی؟"));
        waitFor(() -> texts(bubbles).contains("هستی؟"));

        // stored: a new chat screen with the student shows them from the chat table
        try (Cursor stored = new ChatDatabase(chat).getMessages("push-student-2")) {
            // Three rows for this student: the coach's message and the two replies.
            assertEquals(3, stored.getCount());
        }
        studentMenu(students, "سارا", "ارسال پیام");
        ChatActivity again = followChat(students);
        String history = texts(again.findViewById(R.id.recycler_view));
        // The first message must come before the reply, and the >= 0 guard stops a missing first
        // message from passing, since indexOf then returns -1.
        assertTrue(history, history.indexOf("سلام") < history.indexOf("درود") && history.indexOf("سلام") >= 0);
    }

    @Test
    public void messageToAnOfflineStudentIsPushedAndTheStudentsStatusIsShown() throws Exception {
        startChatServer();
        paidSubscription("1", "1", 30);
        MyStudentsActivity students = myStudents(mainScreen());
        studentMenu(students, "سارا", "ارسال پیام");
        ChatActivity chat = followChat(students);

        // With no student connected, the message is sent as a push through the backend.
        send(chat, "برنامه جدید");
        // Each message adds two push rows; the first targets the student by pushe_id and carries
        // the text in custom_content and a title in data.
        waitFor(() -> backend.data.optJSONArray("pushes").length() == 2);
        JSONObject push = backend.data.getJSONArray("pushes").getJSONObject(0);
        assertEquals("push-student-2", push.getJSONObject("filters").getJSONArray("pushe_id").getString(0));
        assertTrue(push.getJSONObject("custom_content").getString("message").startsWith("برنامه جدید\n"));
        assertEquals("پیام جدید", push.getJSONObject("data").getString("title"));
        waitFor(() -> texts(chat.findViewById(R.id.recycler_view)).contains("برنامه جدید"));

        // The student connects and answers the screen's status with offline, so the next message
        // is pushed as well, bringing the count to four.
        connectStudent("push-student-2");
        waitFor(() -> !coachStatus.isEmpty());
        student.emit("status", new JSONObject().put("from", "push-student-2").put("to", "09120000001").put("message", "offline"));
        waitFor(() -> texts(chat.findViewById(R.id.txt_status)).contains("offline"));
        send(chat, "کجایی؟");
        waitFor(() -> backend.data.optJSONArray("pushes").length() == 4);
    }

    @Test
    public void chatListIsBehindTheSubscriptionAndOpensTheChatOfTheStudentsMessaged() throws Exception {
        MainActivity main = mainScreen();
        paidSubscription("1", "1", 30);
        main.findViewById(R.id.btn_chat_list).performClick();
        // With a subscription and no conversations, the list shows its empty layout.
        assertShown("شما هنوز پیامی ندارید", follow(main, ChatListActivity.class).findViewById(R.id.lyt_no_item));

        // "send a message" puts the student on the chat list before the subscription check refuses; the list
        // stays behind the same check
        backend.data.put("subscriptions", new JSONArray());
        MyStudentsActivity students = myStudents(main);
        studentMenu(students, "سارا", "ارسال پیام");
        waitForDialog(NONE_BOUGHT).dismiss();
        main.findViewById(R.id.btn_chat_list).performClick();
        waitForDialog(NONE_BOUGHT);
        // No activity was started, so the list screen stays closed behind the check.
        assertNull(shadowOf(main).getNextStartedActivity());

        // With a valid subscription again, the list shows the one student messaged earlier.
        paidSubscription("1", "2", 30);
        main.findViewById(R.id.btn_chat_list).performClick();
        ChatListActivity list = follow(main, ChatListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() == 1);
        assertShown("سارا کاظمی", rows);
        rows.getChildAt(0).findViewById(R.id.lyt_parent).performClick();
        ChatActivity chat = followChat(list);
        // The row opens the chat addressed to the student's push id and sent from the coach's
        // phone number.
        assertEquals("push-student-2", chat.getIntent().getStringExtra("to"));
        assertEquals("09120000001", chat.getIntent().getStringExtra("from"));
        assertShown("سارا کاظمی", chat.findViewById(R.id.txt_full_name));
    }
}
