package com.teltevik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.analytics.NonThrowingRunnable;
import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.TeltevikStatics;
import com.teltevik.data.ParseConfigFileTask;
import com.teltevik.emoticons.button.TeltevikEmoticonsButtonMaker;
import com.teltevik.quick.action.QuickAction;

import java.security.InvalidParameterException;

/**
 * Defines the entry points of the Teltevik SDK. Must init the SDK first before using it
 * 
 */
public class Teltevik {
    private static final String TAG = "Teltevik";
    /**
     * Holds the application context set in init. It is the context used by encodeMessage and
     * decodeMessage.
     */
    private static Context sContext = null;
    private static boolean isInit = false;
    private static Configuration sConfiguration;

    /**
     * Returns a Configuration object that can alter specific settings for Teltevik Emoticons
     * 
     * @param context
     *            Activity context
     */
    public static Configuration getConfiguration(Context context) {
        // This is checked before the lazy creation, so a null context fails even when a
        // Configuration already exists.
        if (context == null) {
            throw new InvalidParameterException("ctx must not be null");
        }

        // The instance is built once from the first context passed in. Later calls return that
        // same instance and ignore their context.
        if (sConfiguration == null) {
            sConfiguration = new Configuration(context);
        }

        return sConfiguration;
    }

    /**
     * These are user toggles for contextual suggestions, stored as booleans in a shared
     * preferences file. setPrivateConfigProperties copies them into TeltevikPrivateConfig. The
     * flags form a tree: the general switch drives content and location, and content drives icon,
     * animations and music.
     */
    public static class Configuration {
        /**
         * When true, the next setConfigProperty call acts as the outermost one. Calls nested from
         * a dependent runnable find it false, so they write their own key and leave the reparse to
         * the outer call.
         */
        private boolean mPerformUpdate = true;
        /**
         * Records whether any call in a cascade wrote a value. The config is reparsed only when
         * this is set.
         */
        private boolean mValueUpdated = false;

        private Context mContext;

        public Configuration(Context context) {
            // The application context is kept because this object is static and outlives the
            // activity that created it.
            mContext = context.getApplicationContext();
            TeltevikStatics.init(context, true);
        }

        private static final String KEY_CONTEXTUAL_SUGGESTIONS = "com.teltevik.CONTEXTUAL_SUGGESTIONS";
        private static final String KEY_CONTEXTUAL_CONTENT_SUGGESTIONS = "com.teltevik.CONTEXTUAL_CONTENT_SUGGESTIONS";
        private static final String KEY_CONTEXTUAL_LOCATION_BASED_SUGGESTIONS = "com.teltevik.CONTEXTUAL_LOCATION_BASED_SUGGESTIONS";

        private static final String KEY_CONTEXTUAL_ICON_SUGGESTIONS = "com.teltevik.CONTEXTUAL_ICON_SUGGESTIONS";
        private static final String KEY_CONTEXTUAL_ANIMATIONS_SUGGESTIONS = "com.teltevik.CONTEXTUAL_ANIMATIONS_SUGGESTIONS";
        private static final String KEY_CONTEXTUAL_MUSIC_SUGGESTIONS = "com.teltevik.CONTEXTUAL_MUSIC_SUGGESTIONS";

        /**
         * Children are pushed only when this key itself changes. Calling again with the stored
         * value leaves individually set children alone. For example, turning this off when all six
         * keys are true writes general, content, icon, animations, music and then location.
         */
        public void enableContextualSuggestions(final boolean enable) {
            setConfigProperty(KEY_CONTEXTUAL_SUGGESTIONS, enable, new Runnable() {

                @Override
                public void run() {
                    enableContextualContentSuggestions(enable);
                    enableContextualLocationBasedSuggestions(enable);
                }
            });
        }

        public void enableContextualContentSuggestions(final boolean enable) {
            setConfigProperty(KEY_CONTEXTUAL_CONTENT_SUGGESTIONS, enable, new Runnable() {

                @Override
                public void run() {
                    enableContextualIconSuggestions(enable);
                    enableContextualAnimationsSuggestions(enable);
                    enableContextualMusicSuggestions(enable);
                }
            });
        }

        public void enableContextualLocationBasedSuggestions(boolean enable) {
            setConfigProperty(KEY_CONTEXTUAL_LOCATION_BASED_SUGGESTIONS, enable, null);
        }

        /**
         * Failures here are logged, not thrown, unlike the sibling setters.
         */
        public void enableContextualIconSuggestions(boolean enable) {
            try {
                setConfigProperty(KEY_CONTEXTUAL_ICON_SUGGESTIONS, enable, null);
            } catch (Throwable e) {
                Log.e(true, TAG, "Caught exception in enableContextualIconSuggestions. Value: " + enable, e);
            }
        }

        public void enableContextualAnimationsSuggestions(boolean enable) {
            setConfigProperty(KEY_CONTEXTUAL_ANIMATIONS_SUGGESTIONS, enable, null);
        }

        public void enableContextualMusicSuggestions(boolean enable) {
            setConfigProperty(KEY_CONTEXTUAL_MUSIC_SUGGESTIONS, enable, null);
        }

        public boolean isContextualSuggestionsEnabled(boolean enable) {
            return TeltevikPrivateConfig.getInstance().contextualSuggestionsEnabled;
        }

        public boolean isContextualContentSuggestionsEnabled() {
            return TeltevikPrivateConfig.getInstance().contextualContentSuggestionsEnabled;
        }

        public boolean isContextualLocationBasedSuggestionsEnabled() {
            return TeltevikPrivateConfig.getInstance().contextualLocationBasedSuggestionsEnabled;
        }

        /**
         * Reports enabled when the config cannot be read.
         */
        public boolean isContextualIconSuggestionsEnabled() {
            boolean isEnabled = true;
            try {
                isEnabled = TeltevikPrivateConfig.getInstance().contextualIconSuggestionsEnabled;
            } catch (Throwable e) {
                Log.e(true, TAG, "Caught exception in isContextualIconSuggestionsEnabled", e);
            }
            return isEnabled;
        }

        public boolean isContextualAnimationSuggestionsEnabled() {
            return TeltevikPrivateConfig.getInstance().contextualAnimationsSuggestionsEnabled;
        }

        public boolean isContextualMusicSuggestionsEnabled() {
            return TeltevikPrivateConfig.getInstance().contextualMusicSuggestionsEnabled;
        }

        @SuppressLint("NewApi")
        private synchronized Boolean getConfigProperty(String key) {
            Boolean value;
            // The reader, the static reader and the writer all use this same file name, so all
            // three must stay in step. A missing key yields null, which lets the caller tell
            // "never set" apart from false.
            SharedPreferences pref = mContext.getSharedPreferences("com.teltevik.SHARED_PREFERENCES", Utils.getSharedPreferencesFlags());
            if (!pref.contains(key)) {
                value = null;
            } else {
                value = pref.getBoolean(key, true);
            }

            return value;
        }
        
        @SuppressLint("NewApi")
        private static synchronized boolean getConfigProperty(Context context, String key, boolean defaultValue){
            SharedPreferences pref = context.getSharedPreferences("com.teltevik.SHARED_PREFERENCES", Utils.getSharedPreferencesFlags());
            return pref.getBoolean(key, defaultValue);
        }

        /**
         * Functions as an atomic update operation. Guarantees that only one thread will change one of the preferences of doing a real
         * change it it's value
         */
        @SuppressLint("NewApi")
        private synchronized void setConfigProperty(String key, boolean value, Runnable updateDependent) {
            // Only the call that finds the flag true may trigger the reparse. The method is
            // synchronized and reentrant, so a dependent runnable that calls back in on the same
            // thread finds it false.
            boolean shouldUpdateConfigFile = mPerformUpdate;
            mPerformUpdate = false;
            Boolean currentValue = getConfigProperty(key);
            // The value is written when the key is absent or holds a different value. An equal
            // value changes nothing and skips analytics and the dependents.
            if ((currentValue == null) || (value != currentValue.booleanValue())) {
                SharedPreferences.Editor prefEditor = mContext.getSharedPreferences("com.teltevik.SHARED_PREFERENCES",
                        Utils.getSharedPreferencesFlags()).edit();
                prefEditor.putBoolean(key, value);
                // commit writes synchronously, so the value is stored before the dependents run
                // and before the reparse is queued.
                prefEditor.commit();
                mValueUpdated = true;
                // The previous value is passed as null when the key had never been set.
                AnalyticsReporter.reportUserConfigChanged(key, currentValue, value);
                if (updateDependent != null) {
                    updateDependent.run();
                }
            }

            // The outermost call gives the flag back, also when nothing changed. Both flags are
            // reset before the reparse is posted, so one cascade queues one parse.
            if (shouldUpdateConfigFile) {
                mPerformUpdate = true;
            }
            if (shouldUpdateConfigFile && mValueUpdated) {
                mValueUpdated = false;
                updatePrivateConfig();
            }
        }

        private void updatePrivateConfig() {
            // This is posted to the main looper because older Android versions require AsyncTask
            // to be created and started on the UI thread.
            new Handler(Looper.getMainLooper()).post(new NonThrowingRunnable(TAG, "Teltevik config parsing", "") {
                @Override
                @SuppressLint("NewApi")
                public void innerRun() {
                    ParseConfigFileTask task = new ParseConfigFileTask();
                    // From Honeycomb on, execute() runs tasks one at a time on a shared serial
                    // executor. The thread pool keeps this parse from waiting behind other tasks.
                    if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } else {
                        task.execute(new Void[0]);
                    }
                }
            });
        }

        /**
         * Overlays the stored user choices onto config, and a key never written keeps the field's
         * current value. If a read throws, fields already assigned keep their new values and the
         * rest stay as they were.
         */
        public static void setPrivateConfigProperties(Context context, TeltevikPrivateConfig config){
            try {
                config.contextualIconSuggestionsEnabled = getConfigProperty(context, KEY_CONTEXTUAL_ICON_SUGGESTIONS, config.contextualIconSuggestionsEnabled);
                config.contextualAnimationsSuggestionsEnabled = getConfigProperty(context, KEY_CONTEXTUAL_ANIMATIONS_SUGGESTIONS, config.contextualAnimationsSuggestionsEnabled);
                config.contextualMusicSuggestionsEnabled = getConfigProperty(context, KEY_CONTEXTUAL_MUSIC_SUGGESTIONS, config.contextualMusicSuggestionsEnabled);
                config.contextualLocationBasedSuggestionsEnabled = getConfigProperty(context, KEY_CONTEXTUAL_LOCATION_BASED_SUGGESTIONS, config.contextualLocationBasedSuggestionsEnabled);
                config.contextualContentSuggestionsEnabled = getConfigProperty(context, KEY_CONTEXTUAL_CONTENT_SUGGESTIONS, config.contextualContentSuggestionsEnabled);
                config.contextualSuggestionsEnabled = getConfigProperty(context, KEY_CONTEXTUAL_SUGGESTIONS, config.contextualSuggestionsEnabled);
            }
            catch (Throwable e){
                Log.e(true, TAG, "Caught exception while parsing user config", e);
            }
        }
    }

    /**
     * Converts the message, replaces icons with emoticon markuos (Unicode)
     * 
     * @param message
     *            The source message including spans set by <code>decodeMessage</code>
     * @return The emoticon markup
     */
    public static String encodeMessage(Spannable message) {
        String messageStr = null;
        // A null message gives null, not an empty string.
        if (message == null) {
            Log.w(false, TAG, "Trying to encode a null message. Returning null");
            return messageStr;
        }
        
        TeltevikStatics.makeSureTeltevikIsInitialized(false);

        try {
            messageStr = TeltevikIconConverter.encodeMessage(new SpannableStringBuilder(message), sContext, true, null);
        } catch (Throwable e) {
            // On failure the plain text is returned, so icon spans are dropped instead of encoded.
            Log.e(true, TAG, "Caught exception while encoding message. Returning original message", e);
            messageStr = message.toString();
        }
        return messageStr;
    }

    /**
     * Converts the message, replaces emoticon markups from Unicode with icon glyphs
     * 
     * @param message
     *            The source
     * @param iconInfoDisplayer
     *            An interface that handles the display of an iconInfo
     * @param textContainer
     *            An interface that gets called after the decoding process is completed
     * @return The decoded message
     */
    public static Editable decodeMessage(CharSequence message, IIconInfoDisplayer iconInfoDisplayer,
            ITeltevikTextContainer textContainer, boolean hasTextToSpeech) {
        
        TeltevikStatics.makeSureTeltevikIsInitialized(false);
        
        // Decoding works on a new Editable built from the text, so the input is not modified and
        // its spans are not carried over. A null message throws here.
        Editable spanableInput = Editable.Factory.getInstance().newEditable(message.toString());

        // Don't use delayed loading here, if this is to be called off the UI thread, use the
        // ITeltevikTextContainer
        TeltevikIconConverter.decodeMessage(sContext, spanableInput, null, iconInfoDisplayer, textContainer,
                TeltevikPhraseReplacementData.getDataParser(), false, null, false);
        return spanableInput;
    }

    public static String getOriginalString(Context context, String message) {
        
        TeltevikStatics.makeSureTeltevikIsInitialized(false);
        
        return TeltevikIconConverter.getOriginalString(context, message);
    }

    /**
     * Create an emoticons button to be used inside an application.
     * 
     * @param button
     *            The button that opens the window when clicked
     * @param scrollContainer
     *            The scroll container where the emoticons bar header will be
     * @param editText
     *            The text field in which the emoticons should be inserted
     * @param listener
     *            This callback will be invoked if an item was selected
     * @return false if such a button cannot be made for the current application
     */
    public static boolean makeButtonTeltevikEmoticonsButton(View button, ViewGroup scrollContainer, TeltevikEditText editText,
            OnTeltevikEmoticonsKeyboardListener listener, boolean reverseLayout) {
        TeltevikStatics.makeSureTeltevikIsInitialized(false);
        return makeButtonTeltevikEmoticonsButton(button, null, scrollContainer, editText, listener, reverseLayout);
    }
    
    /**
     * Create an emoticons button to be used inside an application.
     * 
     * @param button
     *            The button that opens the window when clicked
     * @param headerContainer
     *            This should normally not be used, unless you set the header yourself
     * @param scrollContainer
     *            The scroll container where the emoticons bar header will be
     * @param editText
     *            The text field in which the emoticons should be inserted
     * @param listener
     *            This callback will be invoked if an item was selected
     * @return false if such a button cannot be made for the current application
     */
    public static boolean makeButtonTeltevikEmoticonsButton(View button, LinearLayout headerContainer, ViewGroup scrollContainer,
            TeltevikEditText editText, OnTeltevikEmoticonsKeyboardListener listener, boolean reverseLayout) {
        TeltevikStatics.makeSureTeltevikIsInitialized(false);
        
        boolean emoticonsButtonCreated = new TeltevikEmoticonsButtonMaker().makeButtonTeltevikEmoticonsButton(button, headerContainer, scrollContainer, editText, listener,
                headerContainer == null);
        return emoticonsButtonCreated;
    }

    /**
     * Closes all opened popups
     */
    public static boolean closeAllOpenedPopups() {
        TeltevikStatics.makeSureTeltevikIsInitialized(false);
        boolean popupDismissed = false;
        try {
            boolean quickActionDismissed = QuickAction.dismissAllOpenedQuickActions();
            // True when either kind of popup was dismissed. If a dismissal throws, false is
            // returned even if some popups had already closed.
            popupDismissed = TeltevikEmoticonsButtonMaker.dismissAllOpenedButtonPopups() | quickActionDismissed;

        } catch (Throwable e) {
            Log.e(true, TAG, "Caught an Exception in closeAllOpenedPopups", e);
        }
        return popupDismissed;
    }

    /**
     * Initializes the SDK
     */
    public static synchronized void init(Context context) {
        // This check comes before the null test, so a repeat call with a null context returns
        // quietly instead of throwing.
        if (isInit()) {
            Log.i(TAG, "Not initializing Teltevik because it is already initialized");
            return;
        }
        android.util.Log.i(TAG, "Initializing Teltevik version 2.2");
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        // Only the application context is kept statically, so no activity is held after it ends.
        sContext = context.getApplicationContext();
        TeltevikStatics.init(context.getApplicationContext(), false);
        // Set last, so if TeltevikStatics.init throws, isInit stays false and a later call tries
        // again.
        isInit = true;
    }

    public static boolean isInit() {
        return isInit;
    }

    /**
     * Told when the emoticons keyboard popup opens and closes.
     */
    public interface OnTeltevikEmoticonsKeyboardListener {
        void onShow();

        void onDismiss();
    }

}
