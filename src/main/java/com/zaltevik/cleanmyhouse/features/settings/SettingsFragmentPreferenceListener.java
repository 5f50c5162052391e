/*
 * Acts both as a preference click listener and as an activity result callback for
 * SettingsFragment, with kind selecting the behaviour in each role. Most clicks go to the hosting
 * activity's Callbacks interface. Results feed either the sync helper or the notification flow.
 */
package com.zaltevik.cleanmyhouse.features.settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.Preference;

import com.zaltevik.cleanmyhouse.features.category.colour.ColourDialogFragment;

public final class SettingsFragmentPreferenceListener implements Preference.OnPreferenceClickListener, ActivityResultCallback<Object> {
    public final int kind;
    public final SettingsFragment fragment;

    public SettingsFragmentPreferenceListener(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (kind) {
            case 5:
                // Kind 5 expects an ActivityResult and passes its result code to the sync helper,
                // and does nothing when there is no helper.
                if (fragment.getSyncHelper() != null) fragment.getSyncHelper().onLoginResult(((ActivityResult) obj).getResultCode());
                break;
            default:
                // Other kinds expect a Boolean. A null result throws on unboxing, and false does
                // nothing.
                if ((Boolean) obj) fragment.startNotificationIntent();
                break;
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The hosting activity must implement SettingsFragment.Callbacks, or this cast throws
        // before any kind is checked, even for kinds that never use the callbacks.
        SettingsFragment.Callbacks callbacks = (SettingsFragment.Callbacks) fragment.requireActivity();
        switch (kind) {
            // Each branch returns true, which marks the click as handled.
            case 0:
                callbacks.signIn();
                return true;
            case 1:
                callbacks.signOut();
                return true;
            case 2:
                fragment.showBackupDiagnostics();
                return true;
            case 3:
                fragment.openReminderDialog();
                return true;
            case 4:
                ColourDialogFragment.Companion.newInstance().show(fragment.getParentFragmentManager(), "banner_colour");
                return true;
            case 5:
            // Kind 5 and any unlisted kind, such as 6, start a backup.
            default:
                callbacks.backup();
                return true;
            case 7:
                // Kind 7 is the only route to restore.
                callbacks.restore();
                return true;
        }
    }
}
