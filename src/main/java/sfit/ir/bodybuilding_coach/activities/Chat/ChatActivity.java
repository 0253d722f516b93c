/*
 * Runs a one-to-one chat screen over a Socket.IO connection between the user in the intent's
 * "from" extra and the partner in its "to" extra, keeping a local copy of the conversation in
 * ChatDatabase. Stored history with the partner is loaded into the list in onCreate. Incoming
 * "message" events are moved to the main thread, always written to the database, and shown only
 * when they belong to this conversation. Presence travels as "status" events: this screen reports
 * online on resume and then every second, is typing... on each edit, and offline on pause or
 * destroy, while the partner's last status is kept in statusView. Sending emits the text over the
 * socket and, when that shown status is neither online nor typing, also looks up the partner's
 * device and sends a push notification.
 */
package sfit.ir.bodybuilding_coach.activities.Chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChatAdapter;
import app.chat.ChatDatabase;
import app.chat.DialogHelper;

import model.ChatMessage;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.nkzawa.emitter.Emitter;

import locale.LocaleHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;
import sfit.ir.bodybuilding_coach.control.AppController;

public class ChatActivity extends androidx.appcompat.app.AppCompatActivity {
    private final String logTag = ChatActivity.class.getSimpleName();

    private String myEmail;
    private String partnerEmail;
    private String partnerName;
    private String partnerImage;

    /**
     * Created in an instance initializer from the chat server URL resource, so it exists before
     * onCreate runs; this needs AppController.context to be set already. If the URL fails to
     * parse, the exception is only printed and socket stays null.
     */
    private com.github.nkzawa.socketio.client.Socket socket;
    {
        try {
            socket = com.github.nkzawa.socketio.client.IO.socket(AppController.context.getString(R.string.chat_server_url));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    /**
     * Receives socket "message" events on the socket's own thread and hands each one to uiHandler,
     * because the list, adapter and views may only be touched on the main thread. uiHandler is
     * read only when an event arrives, not when this initializer runs.
     */
    private final Emitter.Listener messageListener;
    {
        messageListener = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first argument is expected to be a JSON object with "message" and
                        // "from" keys. A missing key throws JSONException, which is printed, and
                        // the event is dropped with nothing shown or stored.
                        JSONObject data = (JSONObject) args[0];
                        String message;
                        String user_from;
                        try {
                            message = data.getString("message");
                            user_from = data.getString("from");

                            Log.i("message : ", message);
                            Log.i("user_from : ", user_from);

                            ChatDatabase chatDatabase = new ChatDatabase(ChatActivity.this);
                            // A message whose sender is myEmail is recorded as going to
                            // partnerEmail. sendChatMessage never adds to the list or database
                            // itself, so sent text appears only through this branch.
                            if(user_from.equals(myEmail)){
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setMessageText(message);
                                chatMessage.setChatFrom(user_from);
                                chatMessage.setChatTo(partnerEmail);

                                messages.add(chatMessage);
                                messageAdapter.notifyDataSetChanged();

                                chatDatabase.insertMessage(user_from, partnerEmail, message, "", "");
                            } else {
                                // For example, with myEmail a and partnerEmail b, an event from c
                                // is saved as c to a but left out of the visible list, while one
                                // from b is saved and also shown.
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setMessageText(message);
                                chatMessage.setChatFrom(user_from);
                                chatMessage.setChatTo(myEmail);

                                // another contact's message is only stored, for its own conversation
                                if (user_from.equals(partnerEmail)) {
                                    messages.add(chatMessage);
                                    messageAdapter.notifyDataSetChanged();
                                }

                                chatDatabase.insertMessage(user_from, myEmail, message, "", "");
                            }

                            messageList.setAdapter(messageAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    /**
     * Shows the partner's latest presence text in statusView and ignores status events from anyone
     * else. sendChatMessage later reads that text to decide whether to push.
     */
    private final Emitter.Listener statusListener;
    {
        statusListener = new Emitter.Listener() {
            @Override
            public void call(final  Object... args) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = (JSONObject) args[0];
                        String message;
                        try {
                            message = data.getString("message");

                            Log.i("message : ", message);

                            if (data.getString("from").equals(partnerEmail)) statusView.setText(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    private RecyclerView messageList;
    /**
     * Backing list handed to messageAdapter; it is filled from the database in onCreate and
     * appended to by messageListener on the main thread.
     */
    private ArrayList<ChatMessage> messages;
    private ChatAdapter messageAdapter;
    private LinearLayoutManager messageLayoutManager;
    private ChatDatabase chatDatabase;
    private Timer statusTimer;
    private DialogHelper dialogHelper;

    private TextView nameView, statusView;
    private EditText inputText;
    private ImageButton sendButton;
    private SimpleDraweeView profileImage;
    private ImageView chevronIcon;

    /**
     * Holds only the most recently started typing thread; each edit replaces the reference.
     */
    private Thread typingThread;

    private Handler uiHandler, statusHandler;

    private LinearLayout.LayoutParams weightParams;

    /**
     * Looks up the partner's push device id with a GET whose query carries the email, the fixed
     * user type student and MainActivity.coach_id, then hands the first result to
     * sendPushNotification. Network errors go to dialogHelper.logError and no push is sent.
     */
    private void fetchDeviceIdAndPush(final String email, final String msg){
        String url = getString(R.string.get_user_device_id_url)
                + "?email="
                + email
                + "&user_type=student"
                + "&id="
                + MainActivity.coach_id;
        AndroidNetworking.get(url)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        dialogHelper.logError(anError);
                    }

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.i(logTag, "response : " + response);

                        try {
                            // Only the first element of the response array is used. An empty array
                            // or a missing key throws JSONException, which is printed and ends the
                            // attempt without a push.
                            JSONObject jsonObject = response.getJSONObject(0);
                            String deviceId = jsonObject.getString(getString(R.string.key_device_id));
                            String imageProfile = jsonObject.getString("image_profile");
                            //send to pushe
                            String title = "پیام جدید";
                            // The sender name shown in the notification is the coach's name and
                            // family from MainActivity, not myEmail.
                            sendPushNotification(deviceId, title, msg, MainActivity.coach_name + " " + MainActivity.coach_family, imageProfile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the same from, to and message shape that messageListener reads and emits it as a
     * "message" event; nothing is added to the list or database here.
     */
    private void sendChatMessage(String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("from", myEmail);
            object.put("to", partnerEmail);
            object.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socket.emit("message", object);

        // statusView holds whatever the partner last reported through statusListener, or the
        // layout's initial text if nothing has arrived yet. For instance, after the partner's
        // offline event the text is offline, neither test matches, and a push is sent.
        String current_status = statusView.getText().toString();

        // the partner is not connected, so notify them by push instead
        if(!current_status.equals("online") && !current_status.equals("is typing...")){
            fetchDeviceIdAndPush(partnerEmail, msg);
        }
    }

    /**
     * Emits a presence value such as online, is typing... or offline as a "status" event to
     * partnerEmail, in the same JSON shape as a chat message.
     */
    private void sendStatus(String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("from", myEmail);
            object.put("to", partnerEmail);
            object.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.socket.emit("status", object);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before it is attached, so resources loaded by this activity,
        // including every getString call here, go through the context LocaleHelper.wrap returns.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    /**
     * Builds one push request for a single device id and posts it to the push service URL with the
     * token from resources. The progress dialog cannot be cancelled by the user and is dismissed
     * only by the first request's listener, on success or on error.
     */
    public void sendPushNotification(String device_id, String title, String message, String full_name, String image_profile) {
        final ProgressDialog dialog = ProgressDialog.show(this, "در حال ارسال...", getString(R.string.please_wait), false, false);

        final JSONObject request = new JSONObject();
        try {
            request.put("app_ids", new JSONArray().put("YOUR_PUSHE_APP_ID"));

            JSONObject filters = new JSONObject()
                    .put("pushe_id", new JSONArray().put(device_id));
            request.put("filters", filters);

            // custom_content always carries myEmail and partnerEmail as from and to, whatever
            // device_id is given, together with the text, sender name and image.
            JSONObject custom_content = new JSONObject()
                    .put("from", myEmail)
                    .put("to", partnerEmail)
                    .put("message", message)
                    .put("full_name", full_name)
                    .put("image_profile", image_profile);
            request.put("custom_content", custom_content);

            JSONObject action = new JSONObject()
                    .put("url", "")
                    .put("action_type", "A");
            // The visible notification uses the caller's title, the message as content, and the
            // sender name and image as big title and icon.
            JSONObject data = new JSONObject()
                    .put("title", title)
                    .put("content", message)
                    .put("big_title", full_name)
                    .put("icon", image_profile)
                    .put("wake_screen", true)
                    .put("sound_url", "http://static.push-pole.com/mp3/5.mp3")
                    .put("visibility", true)
                    .put("show_app", true)
                    .put("delay_until", true)
                    .put("action", action);
            request.put("data", data);

            // The same request body is posted again below; only this first listener dismisses the
            // progress dialog, while both listeners show a toast.
            AndroidNetworking.post(getString(R.string.key_pushe_url))
                    .addJSONObjectBody(request)
                    .addHeaders("Authorization", "Token " + getString(R.string.key_pushe_token))
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("Accept", "application/json")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            dialog.dismiss();
                            dialogHelper.logError(anError);
                            dialogHelper.showToast("برنامه شما فرستاده شد.", Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onResponse(String response) {
                            dialog.dismiss();
                            Log.d("Response", response);
                            dialogHelper.showToast("برنامه شما فرستاده شد و به اطلاع شاگرد مورد نظر رسید.", Toast.LENGTH_LONG);
                        }
                    });

            //second request:

            AndroidNetworking.post(getString(R.string.key_pushe_url))
                    .addJSONObjectBody(request)
                    .addHeaders("Authorization", "Token " + getString(R.string.key_pushe_token))
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("Accept", "application/json")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            dialogHelper.logError(anError);
                            dialogHelper.showToast("برنامه شما فرستاده شد.", Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            dialogHelper.showToast("برنامه شما فرستاده شد و به اطلاع شاگرد مورد نظر رسید.", Toast.LENGTH_LONG);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        dialogHelper = new DialogHelper(ChatActivity.this);

        statusTimer = new Timer();

        // The socket connects and both listeners are registered before the extras are read, so
        // myEmail and partnerEmail are still null at this point. The nickname is sent only when
        // extras exist.
        socket.connect();
        socket.on("message", messageListener);
        socket.on("status", statusListener);

        Bundle extra = getIntent().getExtras();
        if (extra!=null) {
            myEmail = extra.getString("from");
            partnerEmail = extra.getString("to");
            partnerName = extra.getString("full_name");
            partnerImage = extra.getString("image_profile");
            // Registers this user's email with the server under the nickname event; onResume sends
            // it again after each reconnect.
            socket.emit("nickname", myEmail);
        }

        nameView = findViewById(R.id.txt_full_name);
        statusView = findViewById(R.id.txt_status);
        inputText = findViewById(R.id.edt_send_text);
        sendButton = findViewById(R.id.btn_send);
        chevronIcon = findViewById(R.id.img_chevron_right);
        profileImage = findViewById(R.id.imgProfile);
        messageList = findViewById(R.id.recycler_view);

        nameView.setText(partnerName);
        profileImage.setImageURI(partnerImage);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.showImage(partnerImage);
            }
        });

        messages = new ArrayList<>();
        chatDatabase = new ChatDatabase(this);
        // Loads the stored conversation with the partner. Columns are read by position: 0 is read
        // and discarded, and 1 to 5 map to sender, recipient, text, added_on and image.
        Cursor resCursor = chatDatabase.getMessages(partnerEmail);
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs and
        // the list starts empty.
        resCursor.moveToFirst();
        while (!resCursor.isAfterLast()){
            resCursor.getInt(0);
            String chat_from = resCursor.getString(1);
            String chat_to = resCursor.getString(2);
            String message_text = resCursor.getString(3);
            String added_on = resCursor.getString(4);
            String chat_image = resCursor.getString(5);

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setChatFrom(chat_from);
            chatMessage.setChatTo(chat_to);
            chatMessage.setMessageText(message_text);
            chatMessage.setAddedOn(added_on);
            chatMessage.setChatImage(chat_image);

            messages.add(chatMessage);
            Log.i(logTag, "chat: " + chatMessage.getChatFrom() + " -> " + chatMessage.getChatTo() + " : " + chatMessage.getMessageText());

            resCursor.moveToNext();
        }
        resCursor.close();

        Log.i(logTag, "chatArrayList: " + messages);

        messageLayoutManager = new LinearLayoutManager(ChatActivity.this);
        // Stacking from the end keeps the newest rows at the bottom of the view, so the list opens
        // on the latest messages.
        messageLayoutManager.setStackFromEnd(true);
        messageList.setHasFixedSize(true);
        messageList.setLayoutManager(messageLayoutManager);
        messageAdapter = new ChatAdapter(messages, ChatActivity.this);
        messageList.setAdapter(messageAdapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // The time is built without zero padding, so 9:05 becomes 9:5. It is appended to
                // the typed text after a newline and sent as part of the message.
                String current_time = String.valueOf(cal.get(Calendar.HOUR_OF_DAY))
                        + ":"
                        + String.valueOf(cal.get(Calendar.MINUTE));
                // Without a network the text stays in the field and only a warning dialog is
                // shown.
                if(dialogHelper.isNetworkAvailable()){
                    String full_msg = inputText.getText().toString() + "\n" + current_time;
                    sendChatMessage(full_msg);
                    inputText.setText("");
                } else {
                    dialogHelper.showWarning(R.drawable.ic_warning,
                            "خطا در ارتباط با اینترنت",
                            "لطفا اتصال گوشی خود به اینترنت را چک کرده و سپس دوباره امتحان کنید.",
                            "باشه");
                }
            }
        });

        chevronIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        uiHandler = new Handler();
        statusHandler = new Handler();

        weightParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        weightParams.weight = 1.0f;

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including clearing the field after a send, emits is typing...
                // to the partner. The send button is shown only while the field has text.
                sendStatus("is typing...");
                if(inputText.getText().length() > 0){
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // two seconds after each edit, report "online" again
                typingThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            statusHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendStatus("online");
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });

                typingThread.start();
            }
        });
    }

    @Override
    public void onDestroy() {
        // onPause runs before this, so the same three steps are repeated here.
        super.onDestroy();
        sendStatus("offline");
        statusTimer.cancel();
        socket.disconnect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Offline is emitted before disconnect so it leaves on the still-open socket. Cancelling
        // the timer stops the repeating online reports.
        sendStatus("offline");
        statusTimer.cancel();
        socket.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects and sends the nickname again, because onPause disconnected the socket.
        socket.connect();
        socket.emit("nickname", myEmail);
        sendStatus("online");
        // announce presence every second, from the first resume and again after each pause
        statusTimer.cancel();
        statusTimer = new Timer();
        statusTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                sendStatus("online");
            }
        }, 0, 1000);
    }
}
