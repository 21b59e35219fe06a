/*
 * Drives the watch side of sending an SMS. It builds a stack of full-screen views inside one
 * FrameLayout and asks the phone for contacts over the Wearable message API. The user picks a
 * contact, or one of its numbers, and the chosen phone, message and name go back to the phone as a
 * command. Instance fields (selection, draft, screen and contacts state) and the private
 * "settings" preferences carry state between steps; the preferences hold per-phone drafts, the
 * last contact, the tutorial counter and a queued event. Work from other threads reaches the views
 * through helper Runnables posted with runOnUiThread or runOnUiThreadWithRetry.
 */
package com.galsatix.wear.smssender;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galsatix.wear.messenger.R;
import com.galsatix.wear.smssender.ui.ReplyContactListView;
import com.galsatix.wear.smssender.ui.ResourceCleaner;
import com.galsatix.wear.smssender.ui.SendingView;
import com.galsatix.wear.smssender.ui.SettingsTypes;
import com.galsatix.wear.smssender.ui.TutorialContainer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main activity of the wear application.
 */
public class AppActivity
        extends Activity
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        MessageApi.MessageListener,
        ContactClickListener {

    public static String TAG = "main";
    public static boolean DEBUG = false;
    public static boolean useCachedContacts = false;

    /**
     * Consulted by dispatchTouchEvent before normal dispatch; created in onCreate.
     */
    public static GestureDetector gestureDetector = null;
    public static boolean touchEnabled = false;
    public static boolean turnOffScreen = false;

    /**
     * Weak reference to the live activity, set in onCreate and cleared in onDestroy, read by
     * getInstance so static helpers can reach the activity.
     */
    private static WeakReference instance = null;
    public static boolean started = false;
    /**
     * Preference key counting how often the contact tutorial was shown; showContacts stops showing
     * it once the stored count reaches 3.
     */
    public static String tutorialCountKey = "ShowContactTutorialCount0";
    /**
     * Preference key for the stored theme; onCreate selects the alternative theme for any non-zero
     * value.
     */
    private static String themePrefKey = "prefStyle";

    /**
     * True between onResume and onPause.
     */
    public boolean resumed = false;
    /**
     * Becomes ReplaySms when the launch intent carries an incoming-SMS phone, which changes how
     * loadContacts, setPhones and showContacts behave.
     */
    public ScreenState screenState = ScreenState.Normal;
    /**
     * Reply-flow handshake: showContacts sets WaitingContacts when contacts have not arrived, and
     * setPhones marks ContactLoaded.
     */
    public ContactsState contactsState = ContactsState.None;

    View mainView;
    ContactListView contactListView;
    ReplyContactListView replyContactListView;
    TutorialContainer tutorialContainer;
    android.support.wearable.view.g tutorialView;
    FrameLayout rootLayout;
    SendingView sendingView;
    ProgressView progressView;
    Tracker tracker;
    GoogleApiClient apiClient;
    String selectedPhone;
    String selectedName;
    String message;
    /**
     * True while the list shows contacts, false while it shows the numbers of one contact;
     * onContactClick reads the clicked item differently in each case.
     */
    private boolean showingFullList = true;
    /**
     * Lets onStop skip its save when it runs again before the next onStart.
     */
    private boolean stopped = false;
    View waitView;
    Runnable pendingRunnable = null;
    /**
     * Last full contact list given to setPhones, shown again after a number is picked or on
     * refresh.
     */
    List contacts = new ArrayList();
    boolean firstRun = true;

    /**
     * Returns the fallback for a null or empty value, e.g. pickFirst("", "555") gives "555".
     */
    public static String pickFirst(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    /**
     * Takes the API client from getInstance, so the command goes out through whichever activity is
     * currently registered, under the path "cmd_event".
     */
    public static void sendEvent(String eventId, String value1, String value2) {
        AppActivity app = AppActivity.getInstance();
        MessageDecoder.send(app.apiClient, "cmd_event", new com.galsatix.wear.smssender.protocol.EventCommand(eventId, value1, value2));
    }

    /**
     * Returns null both when nothing is registered and when the referenced activity has been
     * collected; the DEBUG branches only add logging.
     */
    public static AppActivity getInstance() {
        if (instance == null) {
            if (DEBUG)
                Log.e(TAG, "instance is null");

            return null;
        } else {
            AppActivity activity = (AppActivity) instance.get();
            if (activity == null) {
                if (DEBUG)
                    Log.e(TAG, "activity is null");
                return activity;
            } else {
                return activity;
            }
        }
    }

    /**
     * A number that starts with '[' loses that first and its last character before an exact
     * comparison, so "[555]" and "555" match; both arguments need at least one character.
     */
    private boolean samePhone(String phone1, String phone2) {
        if (phone1.charAt(0) == '[') {
            phone1 = phone1.substring(1, phone1.length() - 1);
        }

        if (phone2.charAt(0) == '[') {
            phone2 = phone2.substring(1, phone2.length() - 1);
        }

        return phone1.equals(phone2);
    }

    /**
     * Resource text followed by the selected name, or the phone when the name is null or empty;
     * gives "?" when no activity is registered.
     */
    public static String getContactHint() {
        final AppActivity activity = getInstance();
        if (activity == null)
            return "?";

        return activity.getString(R.string.ContactHintInfo) + AppActivity.pickFirst(activity.selectedName, activity.selectedPhone);
    }

    // Known round watch models; null when the model is not recognized
    private Boolean detectRoundScreen() {
        String model = Build.MODEL;
        if ("Moto 360".equals(model)) {
            return true;
        } else if ("G Watch".equals(model)) {
            return false;
        } else if ("Gear Live".equals(model)) {
            return false;
        } else if ("G Watch R".equals(model)) {
            return true;
        } else if ("SmartWatch 3".equals(model)) {
            return false;
        }

        // Unknown models return null, and onCreate then leaves ScreenHelper's round setting
        // untouched.
        return null;
    }

    /**
     * Restores the last contact only while a draft is still stored for it. An empty LastPhone, or
     * an empty saved message, leaves selectedPhone as "". A missing stored name is looked up
     * through contactListView, so that view must already exist, as it does when onCreate calls
     * this.
     */
    private void restoreLastContact() {
        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        selectedPhone = preferences.getString("LastPhone", "");
        if (selectedPhone == null || selectedPhone.isEmpty()) {
            selectedPhone = "";
        } else {
            selectedName = preferences.getString("LastName", "");

            message = getSavedMessage(selectedPhone);
            if (message.isEmpty()) {
                selectedPhone = "";
            } else {
                if (selectedName.isEmpty()) {
                    selectedName = contactListView.findName(selectedPhone);
                }
            }
        }
    }

    /**
     * With useCachedContacts set, a reload task runs after 2000 ms instead of asking the phone.
     * Otherwise a get_contacts command carries the watch model and whether the reply flow is
     * active.
     */
    public void loadContacts() {
        if (useCachedContacts) {
            new Timer().schedule(new ReloadContactsTask(this), 2000L);
        } else {
            com.galsatix.wear.smssender.protocol.GetContactsCommand cmd = new com.galsatix.wear.smssender.protocol.GetContactsCommand();
            cmd.setModel(Build.MODEL);
            cmd.setReplyMode(screenState == ScreenState.ReplaySms);
            MessageDecoder.send(apiClient, "get_contacts", cmd);
        }

        // Outside the reply flow the tracker starts and progress is shown here; in the reply flow
        // showContacts does this only if it is reached before contacts arrive.
        if (screenState != ScreenState.ReplaySms) {
            Tracker.start();
            showProgress(getString(R.string.LoadingContacts));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (DEBUG)
            Log.i(TAG, "onConnectionSuspended: " + i);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (DEBUG)
            Log.e(TAG, "Failed to connect to Google Api Client: " + connectionResult);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (DEBUG)
            Log.i(TAG, "onMessageReceived: " + messageEvent);
    }

    @Override
    public void onContactClick(ContactItem clicked) {
        if (DEBUG)
            Log.i(TAG, "OnContactsListClickListener.onClick " + clicked.getName());

        // In the full list, a contact with more than one number is replaced on screen by one item
        // per number, and nothing is selected yet.
        if (showingFullList) {
            if (clicked.getPhones().size() > 1) {
                showingFullList = false;

                List phoneItems = new ArrayList();
                for (String phone : (List<String>) clicked.getPhones()) {
                    // Each number goes into the item's name slot with the contact as parent; the
                    // else branch below reads it back through getName and getParent.
                    ContactItem item = new ContactItem(phone, "", 0);
                    item.setParent(clicked);
                    phoneItems.add(item);
                }

                // listMode decides which of the two list views receives the items.
                if (SettingsApplier.listMode.equals(SettingsConstants.standardList)) {
                    contactListView.setPhones(phoneItems);
                } else {
                    replyContactListView.setPhones(phoneItems);
                }

                return;
            }

            // A single-number contact is selected directly and the full list stays on screen.
            selectedPhone = clicked.getMainPhone();
            selectedName = clicked.getName();

            if(SettingsApplier.listMode.equals(SettingsConstants.standardList)) {
                contactListView.setPhones(contacts);
            } else {
                replyContactListView.setPhones(contacts);
            }
        } else {
            // Second step of a multi-number pick: the number comes from the item, the name from
            // its parent, and the full list returns.
            selectedPhone = clicked.getName();
            selectedName = clicked.getParent().getName();
            showingFullList = true;

            if(SettingsApplier.listMode.equals(SettingsConstants.standardList)) {
                contactListView.setPhones(contacts);
            } else {
                replyContactListView.setPhones(contacts);
            }
        }

        if (DEBUG)
            Log.i(TAG, "OnContactsListClickListener.onClick choose phone: " + selectedPhone + ", name=" + selectedName);

        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        // The send hint appears only on the first pick ever. The flag is cleared before posting,
        // and later picks go straight to updateScreen.
        if (preferences.getBoolean("ShowHint", true)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("ShowHint", false);
            editor.commit();

            runOnUiThreadWithRetry(new SendHintRunnable(this));
        } else {
            updateScreen();
        }
    }

    public void runTutorialStep(TutorialStep step) {
        runOnUiThreadWithRetry(new RunTutorialStepRunnable(this, step));
    }

    /**
     * The clear action is posted to the UI thread first. Up to five delayed attempts follow, each
     * on its own Timer 10 ms later, which each attempt cancels when it runs. The loop stops early
     * only if a task has already added to its progress list when it is checked.
     */
    public void runOnUiThreadWithRetry(Runnable action) {
        runOnUiThread(new ClearRetryRunnable(this));

        // schedule delayed ui action
        for (int i = 0; i < 5; i++) {
            List progress = new ArrayList();
            Timer timer = new Timer();
            TimerTask task = new RetryTask(this, this, progress, action, timer);
            timer.schedule(task, 10);

            if (!progress.isEmpty()) {
                break;
            }
        }
    }

    public void askSendSms(String text) {
        if (DEBUG)
            Log.i(TAG, "askSendSms, selectedName=" + selectedName + ", selectedPhone=" + selectedPhone + ", text=" + text);

        // An empty text only posts the empty-message runnable and leaves the stored draft alone.
        if (text.isEmpty()) {
            runOnUiThreadWithRetry(new EmptyMessageRunnable(this));
        } else {
            // The text becomes the draft and is stored under the selected phone before the send
            // screen is posted.
            message = text;
            saveMessage();

            // The send screen is addressed by name, or by phone when the name is null or empty.
            String targetName = (selectedName == null || selectedName.isEmpty()) ? selectedPhone : selectedName;
            runOnUiThreadWithRetry(new SendSmsRunnable(this, text, targetName));
        }
    }

    public void setPhones(List contacts, boolean showContacts) {
        if (DEBUG)
            Log.w(TAG, "setPhones, show: " + showContacts);

        // Ends the tracking started by loadContacts or showContacts now that contacts have
        // arrived.
        Tracker.stop();

        String incomeSmsPhone = getIntent().getStringExtra("IncomeSmsPhone");
        String incomeSmsName = getIntent().getStringExtra("IncomeSmsName");

        if (DEBUG)
            Log.w(TAG, "incomeSmsPhone: " + incomeSmsPhone);

        // For an incoming-SMS launch, the first entry with the same number (see samePhone) is
        // removed and a new item built from the intent's name and phone is put at index 0. The
        // sender thus appears once, at the top; the given list itself is changed.
        if (incomeSmsPhone != null && !incomeSmsPhone.isEmpty()) {
            int toDelete = -1;
            for (int i = 0; i < contacts.size(); i++) {
                ContactItem item = (ContactItem) contacts.get(i);

                if (DEBUG)
                    Log.w(TAG, "item.getPhone(): " + item.getPhone());

                if (samePhone(item.getPhone(), incomeSmsPhone)) {
                    toDelete = i;
                    break;
                }
            }

            if (DEBUG)
                Log.w(TAG, "toDelete: " + toDelete);

            if (toDelete >= 0) {
                contacts.remove(toDelete);
            }

            contacts.add(0, new ContactItem(incomeSmsName, incomeSmsPhone, 1000));
        }

        // A new list always starts at the contact level, dropping any half-finished number pick.
        showingFullList = true;
        // The field list is refilled in place rather than replaced.
        this.contacts.clear();
        this.contacts.addAll(contacts);
        runOnUiThread(new ApplyPhonesRunnable(this, contacts));

        // In the reply flow, contacts are only marked loaded unless showContacts is already
        // waiting. Otherwise a restored selection posts LoadFirstRunnable, and no selection shows
        // the list or the tutorial.
        if (showContacts) {
            if (screenState == ScreenState.ReplaySms && contactsState != ContactsState.WaitingContacts) {
                contactsState = ContactsState.ContactLoaded;
            } else {
                contactsState = ContactsState.ContactLoaded;
                if (selectedPhone != null && !selectedPhone.isEmpty()) {
                    runOnUiThreadWithRetry(new LoadFirstRunnable(this));
                } else {
                    showContactsDefault();
                }
            }
        }
    }

    /**
     * Posts the screen update only when the static flag actually changes, so repeated calls with
     * the same value do nothing; onResume also reads the flag.
     */
    public void setTurnOffScreen(boolean value) {
        if (DEBUG)
            Log.i(TAG, "updateTurnOffScreen: " + value);

        if (value != turnOffScreen) {
            turnOffScreen = value;
            runOnUiThread(new TurnOffScreenRunnable(this));
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (DEBUG)
            Log.i(TAG, "onConnected: " + bundle);
    }

    public void onIdle(int dummy) {
    }

    public void showSendHint(String cause) {
        runOnUiThreadWithRetry(new ShowSendHintRunnable(this, cause));
    }

    public void showContacts(boolean skipTutor) {
        // In the reply flow before contacts arrive, this only records that contacts are awaited
        // and shows progress; setPhones later calls showContactsDefault.
        if (screenState == ScreenState.ReplaySms && contactsState != ContactsState.ContactLoaded) {
            contactsState = ContactsState.WaitingContacts;
            Tracker.start();
            showProgress(getString(R.string.LoadingContacts));
        } else {
            SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);

            // skipTutor forces 5, which is at or above the limit of 3, so the list shows directly.
            // Otherwise a stored 0 is raised to 1 and the tutorial runs. The tutorial shows on
            // three calls, and from the fourth call on (stored 3) the list shows.
            int tutorCount = skipTutor ? 5 : preferences.getInt(AppActivity.tutorialCountKey, 0);

            if (DEBUG)
                Log.e(TAG, "showContacts, skipTutor=" + skipTutor + ", tutorCount=" + tutorCount);

            if (tutorCount < 3) {
                tutorCount++;

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(AppActivity.tutorialCountKey, tutorCount);
                editor.commit();

                runOnUiThreadWithRetry(new TutorialRunnable(this));
            } else {
                if (DEBUG)
                    Log.e(TAG, "showContacts2");

                runOnUiThread(new ShowContactsRunnable(this));
            }
        }
    }

    /**
     * A null selection makes saveMessage and clearSavedMessage return early.
     */
    public void clearSelection() {
        selectedPhone = null;
        selectedName = null;
    }

    public void showSmsError(String error) {
        runOnUiThreadWithRetry(new ShowSmsErrorRunnable(this, error));
    }

    /**
     * Shows the sending text, then sends the selected phone, the current draft and the name as a
     * cmd_sms command.
     */
    public void sendSms() {
        showProgress(getString(R.string.SendingSms));
        MessageDecoder.send(apiClient, "cmd_sms", new com.galsatix.wear.smssender.protocol.SendSmsCommand(selectedPhone, message, selectedName));
    }

    public void showProgress(String text) {
        runOnUiThread(new ShowProgressRunnable(this, text));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees each touch first; when it consumes the event, the views never
        // receive it.
        return ((gestureDetector != null && gestureDetector.onTouchEvent(ev))
                || super.dispatchTouchEvent(ev));
    }

    /**
     * Drafts are stored per number under "Message" plus the phone; the result is "" when none is
     * stored.
     */
    public String getSavedMessage(String phone) {
        SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        String text = sharedPreferences.getString("Message" + phone, "");
        if (DEBUG)
            Log.i(TAG, "get message: " + phone + ", " + text);

        return text;
    }

    /**
     * Clears the shown message, finishes the activity and then ends the whole process.
     */
    public void exitApp() {
        ScreenHelper.clearMessage();

        finish();
        System.exit(0);
    }

    /**
     * Applies the stored list to the active list view again and shows it, skipping the tutorial.
     */
    public void refreshContacts() {
        if (SettingsApplier.listMode.equals(SettingsConstants.standardList)) {
            contactListView.setPhones(contacts);
        } else {
            replyContactListView.setPhones(contacts);
        }

        showContacts(true);
    }

    public void setMessage(String text) {
        message = text;
    }

    /**
     * Writes 5, which is at or above the limit of 3 in showContacts, so the tutorial stops
     * showing.
     */
    public void resetTutorialCount() {
        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(AppActivity.tutorialCountKey, 5);
        editor.commit();
    }

    public void showToast(String msg) {
        runOnUiThreadWithRetry(new ShowToastRunnable(this, msg));
    }

    public void showContactsDefault() {
        showContacts(false);
    }

    public void updateScreen() {
        runOnUiThread(new UpdateScreenRunnable(this));
    }

    /**
     * Does nothing without a selection. Otherwise it stores the draft under the phone's key and
     * records the phone and name as the contact that restoreLastContact brings back.
     */
    public void saveMessage() {
        if (selectedPhone == null)
            return;

        if (DEBUG)
            Log.i(TAG, "save message: " + selectedPhone + ", " + message);

        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Message" + selectedPhone, message);

        // remember current contact
        editor.putString("LastPhone", selectedPhone);
        editor.putString("LastName", selectedName);

        editor.commit();
    }

    /**
     * Acts only when a draft exists for the selected phone. The message field is reloaded from
     * preferences first, so when there is no draft it is left as "".
     */
    public void clearSavedMessage() {
        if (selectedPhone == null || selectedPhone.isEmpty())
            return;

        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        message = preferences.getString("Message" + selectedPhone, "");
        if (message.isEmpty())
            return;

        if (DEBUG)
            Log.i(TAG, "clear message for: " + selectedPhone);

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("Message" + selectedPhone);
        editor.remove("LastPhone");
        editor.remove("LastName");

        // apply writes in the background, unlike the blocking commit calls elsewhere in this
        // class.
        editor.apply();

        // Drops the selection and draft, so the next saveMessage returns early.
        selectedPhone = null;
        message = null;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    /**
     * When the sending view or the tutorial is showing, the draft is saved and the screen
     * refreshed. When a list shows in the non-standard list mode, the tutorial-done handling runs
     * instead; otherwise nothing happens.
     */
    public void onViewsVisibilityCheck() {
        if (sendingView.getVisibility() == View.VISIBLE || tutorialContainer.getVisibility() == View.VISIBLE) {
            saveMessage();
            updateScreen();
        } else if ((contactListView.getVisibility() == View.VISIBLE || replyContactListView.getVisibility() == View.VISIBLE)
                && !SettingsApplier.listMode.equals(SettingsConstants.standardList)) {
            runOnUiThread(new OnTutorialDoneRunnable(this));
        }
    }

    public void onSettingsChanged() {
        // Marks the settings as updated for SettingsApplier and refreshes the view at once only
        // when the reply list is visible.
        SettingsApplier.status = SettingsTypes.updated;
        if (DEBUG)
            Log.i(TAG, "Settings changed");

        if (replyContactListView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new SettingsChangedRunnable(this));
        }
    }

    /**
     * Stores SettingsApplier.themeStyle, which onCreate reads before super.onCreate to pick the
     * theme.
     */
    public void saveThemeSetting() {
        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(AppActivity.themePrefKey, SettingsApplier.themeStyle);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before anything else, so static helpers such as sendEvent, used below for the
        // queued event, can reach this activity.
        instance = new WeakReference(this);

        Intent intent = this.getIntent();
        String incomeSmsPhone = intent.getStringExtra("IncomeSmsPhone");

        // Replaces the uncaught-exception handler for the whole process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
        int themePref = preferences.getInt(AppActivity.themePrefKey, 0);
        // setTheme has to come before super.onCreate and setContentView to take effect.
        if (themePref != 0) {
            setTheme(R.style.AppThemeDisableBlack);
        }


        super.onCreate(savedInstanceState);

        MessageDecoder.init();

        if (incomeSmsPhone != null && !incomeSmsPhone.isEmpty()) {
            // hide notification
            if (DEBUG)
                Log.i(TAG, "NotificationManagerCompat.from(this).cancel: 124");

            // For an incoming-SMS launch the notification with id 124 is cancelled.
            NotificationManagerCompat.from(this).cancel(124);
        }

        if (DEBUG)
            Log.i(TAG, "onCreate: " + incomeSmsPhone);

        // Every screen is a child of one full-size FrameLayout and starts hidden; later children
        // are drawn above earlier ones.
        rootLayout = new FrameLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);

        tutorialContainer = new TutorialContainer(this);
        rootLayout.addView(tutorialContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tutorialContainer.setVisibility(View.GONE);

        sendingView = new SendingView(this);
        rootLayout.addView(sendingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sendingView.setVisibility(View.GONE);

        gestureDetector = new GestureDetector(this, new GestureListener(this));
        AppActivity.touchEnabled = false;

        mainView = LayoutInflater.from(this).inflate(R.layout.main_activity, null);
        mainView.setVisibility(View.GONE);
        rootLayout.addView(mainView);

        contactListView = new ContactListView(this);
        rootLayout.addView(contactListView);
        contactListView.setVisibility(View.GONE);

        replyContactListView = new ReplyContactListView(this);
        rootLayout.addView(replyContactListView);
        replyContactListView.setVisibility(View.GONE);

        progressView = new ProgressView(this);
        progressView.setVisibility(View.GONE);
        rootLayout.addView(progressView);

        waitView = LayoutInflater.from(this).inflate(R.layout.wait_view, null);
        waitView.setVisibility(View.GONE);
        rootLayout.addView(waitView);

        setContentView(rootLayout);

        Boolean isRound = detectRoundScreen();

        if (isRound != null) {
            ScreenHelper.setIsRound(isRound);
        }

        if (DEBUG)
            Log.i(TAG, "----isRound1=" + isRound);

        // findViewById finds the stub only after setContentView, since it lives in the inflated
        // main layout.
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.stub);
        stub.setOnApplyWindowInsetsListener(new ApplyInsetsListener(this));

        stub.setOnLayoutInflatedListener(new TutorialInflatedListener(this, isRound));

        // Built here but connected in onResume.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // check if there is pending event to be sent
        String eventToSend = preferences.getString("SettingEventToSend", null);

        if (DEBUG)
            Log.i(TAG, "eventToSend=" + eventToSend);

        // A queued event in preferences is sent once and its keys removed; a missing parameter is
        // sent as "0".
        if (eventToSend != null && !eventToSend.isEmpty()) {
            String p1 = preferences.getString("SettingEventToSendP1", null);
            String p2 = preferences.getString("SettingEventToSendP2", null);
            AppActivity.sendEvent(eventToSend, p1 == null ? "0" : p1, p2 == null ? "0" : p2);

            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("SettingEventToSend");
            editor.remove("SettingEventToSendP1");
            editor.remove("SettingEventToSendP2");
            editor.commit();
        }

        contactListView.initList();
        contactListView.setClickListener(this);

        tracker = new Tracker(this);

        // Added last, so it is drawn above every other child.
        tutorialView = new android.support.wearable.view.g(this);
        rootLayout.addView(tutorialView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        tutorialView.a();

        // An incoming-SMS launch switches to the reply flow with the sender selected, using the
        // phone as name when no name is given; otherwise the last drafted contact is restored.
        if (incomeSmsPhone != null && !incomeSmsPhone.isEmpty()) {
            screenState = ScreenState.ReplaySms;
            selectedPhone = incomeSmsPhone;
            selectedName = intent.getStringExtra("IncomeSmsName");
            if (selectedName == null || selectedName.isEmpty()) {
                selectedName = selectedPhone;
            }

            updateScreen();

            // Ids arrive as one ';'-separated string and are sent back as a list, e.g. "7;9"
            // becomes ["7", "9"].
            String ids = intent.getStringExtra("IncomeSmsMessageIds");
            if (ids != null && !ids.isEmpty()) {
                com.galsatix.wear.smssender.protocol.SetSmsReadCommand cmd = new com.galsatix.wear.smssender.protocol.SetSmsReadCommand();
                List messageIds = new ArrayList();

                for (String id : ids.split(";"))
                    messageIds.add(id);

                cmd.setMessageIds(messageIds);

                MessageDecoder.send(apiClient, "set_sms_read", cmd);
            }
        } else {
            restoreLastContact();
        }

        // Runs last because loadContacts reads screenState, which is set just above.
        loadContacts();

        if (DEBUG)
            Log.i(TAG, "onCreate end");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // From here on getInstance returns null.
        instance = null;

        if (DEBUG)
            Log.i(TAG, "onDestroy");

        Tracker.stop();
        SessionCleaner.cleanup();
        ResourceCleaner.release();

        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (DEBUG)
            Log.i(TAG, "onPause");

        // Keeping the screen on is limited to the resumed period; onResume sets the flag again
        // unless turnOffScreen is set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (DEBUG)
            Log.i(TAG, "onResume");


        if (!turnOffScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (!apiClient.isConnected()) {
            apiClient.connect();
        }

        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        stopped = false;

        if (DEBUG)
            Log.i(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (DEBUG)
            Log.i(TAG, "onStop");

        if (stopped) // prevent double calls
            return;

        stopped = true;


        // The draft is stored synchronously, and the remaining state is saved on a separate
        // thread.
        saveMessage();

        new Thread(new SaveStateRunnable(this)).start();
    }

    /**
     * Marks the tutorial as done, forces turnOffScreen off, then posts the finish step to the UI
     * thread.
     */
    public void onTutorialDone() {

        resetTutorialCount();
        // clear turn off screen setting
        setTurnOffScreen(false);

        runOnUiThread(new FinishTutorialRunnable(this));
    }

    /**
     * Restores the user's turn-off-screen setting, which onTutorialDone forced off, then runs the
     * closing tutorial step.
     */
    public void finishTutorial() {
        setTurnOffScreen(SettingsApplier.turnOffScreen);
        runTutorialStep(TutorialStep.ContactTutorialEnd);
    }
}
