package app.intent.extra;

import android.content.Intent;

/**
 * Factory for intents carrying a boolean extra.
 */
public abstract class IntentFactory {

    /**
     * Builds an intent for the action with one boolean extra under key.
     */
    public static Intent createBooleanIntent(String action, String key, boolean value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        return intent;
    }
}
