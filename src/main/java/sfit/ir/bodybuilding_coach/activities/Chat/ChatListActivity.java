/*
 * Lists stored conversation partners: each row returned by ChatListDatabase.getAllUsers becomes a
 * ChatSummary shown through ChatAdapter2, and when there are none a no-item message is shown
 * instead. All loading happens synchronously in onCreate, and the toolbar's up arrow closes the
 * screen.
 */
package sfit.ir.bodybuilding_coach.activities.Chat;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChatAdapter2;
import app.chat.ChatListDatabase;
import app.chat.DialogHelper;

import model.ChatSummary;

import locale.LocaleHelper;

import java.util.ArrayList;

import sfit.ir.bodybuilding_coach.R;

public class ChatListActivity extends androidx.appcompat.app.AppCompatActivity {
    private final String logTag = ChatListActivity.class.getSimpleName();

    private StringBuffer buffer;

    private RecyclerView chatRecycler;
    private LinearLayoutManager layoutManager;
    private ArrayList<ChatSummary> chatItems;
    private ChatListDatabase chatSummaryDatabase;
    private DialogHelper dialogHelper;

    /**
     * Sets the chevron as the navigation icon and enables home-as-up, so tapping it reaches
     * onOptionsItemSelected with android.R.id.home.
     */
    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("پیام ها");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_toolbar);

        dialogHelper = new DialogHelper(ChatListActivity.this);

        // Rows come from the local database on the main thread before the first draw, so the
        // progress bar is hidden at once.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);

        chatRecycler = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(ChatListActivity.this);
        chatRecycler.setHasFixedSize(true);
        chatRecycler.setLayoutManager(layoutManager);

        chatItems = new ArrayList<>();
        chatSummaryDatabase = new ChatListDatabase(this);

        buffer = new StringBuffer();
        // Columns are read by position: 0 is the id, 1 the full name, 2 the image and 3 the email.
        // An empty cursor skips the loop entirely.
        Cursor resCursor = chatSummaryDatabase.getAllUsers();
        resCursor.moveToFirst();
        while (!resCursor.isAfterLast()){
            int id = resCursor.getInt(0);
            String email = resCursor.getString(3);
            String fullName = resCursor.getString(1);
            String profileImage = resCursor.getString(2);

            ChatSummary chatSummary = new ChatSummary();
            chatSummary.setId(id);
            chatSummary.setImageProfile(profileImage);
            chatSummary.setEmail(email);
            chatSummary.setFullName(fullName);

            chatItems.add(chatSummary);

            resCursor.moveToNext();
        }
        resCursor.close();

        // With no rows, no adapter is set and dialogHelper.showNoItem shows the empty-state
        // message in place of the list.
        if(chatItems.size() < 1){
            dialogHelper.showNoItem(R.drawable.ic_warning,
                    "شما هنوز پیامی ندارید",
                    "hide");
        } else {
            ChatAdapter2 adapter = new ChatAdapter2(chatItems, ChatListActivity.this);
            chatRecycler.setAdapter(adapter);
        }

        Log.i(logTag, "stringBuffer : " + buffer);
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and any other item only toasts its title. Both cases still
        // fall through to the superclass call.
        if(item.getItemId() == android.R.id.home){
            this.finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }
}
