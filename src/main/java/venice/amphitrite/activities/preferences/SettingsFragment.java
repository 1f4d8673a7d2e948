/*
 * Builds the settings screen from the settings resource and hands account and billing actions back
 * to the hosting activity. Login, logout, purchase and cancel each set a result intent whose
 * request extra names the action, then finish the activity, leaving the work to whoever started
 * it. Only one of login and logout is kept, depending on whether a Firebase user is signed in.
 * Purchase and cancel start hidden until the repository's subscription list arrives.
 * CustomDialogPreference entries show their dialogs through CustomDialogPreferenceFragment; all
 * other dialogs use the default handling.
 */
package venice.amphitrite.activities.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;
import java.util.Locale;

import venice.amphitrite.Neptune;
import venice.amphitrite.R;
import venice.amphitrite.activities.billing.BillingUtilities;
import venice.amphitrite.data.disk.billing.DataRepository;
import venice.amphitrite.data.disk.billing.SubscriptionStatus;
import venice.amphitrite.ui.SubscriptionViewModel;

public class SettingsFragment extends PreferenceFragmentCompat {

  private DataRepository repository;
  SharedPreferences sharedPref;
  private SubscriptionViewModel subscriptionViewModel;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    setPreferencesFromResource(R.xml.settings, rootKey);

    // Requires the hosting activity's application to be Neptune, which supplies the billing
    // repository.
    repository = ((Neptune) getActivity().getApplication()).getRepository();

    sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

    //Set the action of view the website
    Preference preference = findPreference("privacy_policy");
    preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference pref) {
        // Open privacy policy
        String url = "https://policy-site.example/privacy-en.html";
        // An Italian default locale gets the Italian policy page; any other language gets the
        // English one.
        if (Locale.getDefault().getLanguage().equals("it"))
          url = "https://policy-site.example/privacy-it.html";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
        return true;
      }
    });

    final Preference logout = findPreference("logout");
    logout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference pref) {
        // Send Logout request to parent activity
        Intent retVal = new Intent();
        retVal.putExtra("request", "LOGOUT");
        // The parent reads the request extra from this result; finishing hands control back to it
        // right away.
        getActivity().setResult(Activity.RESULT_OK, retVal);
        getActivity().finish();

        return true;
      }
    });

    final Preference login = findPreference("login");
    login.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference pref) {
        // Send Login request to parent activity
        Intent retVal = new Intent();
        retVal.putExtra("request", "LOGIN");
        getActivity().setResult(Activity.RESULT_OK, retVal);
        getActivity().finish();

        return true;
      }
    });

    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    PreferenceCategory accountCategory = findPreference("account");
    // Removing the unneeded entry from its category leaves a signed-out user with only login and a
    // signed-in user with only logout.
    if (user == null)
      accountCategory.removePreference(logout);
    else
      accountCategory.removePreference(login);

    // Billing category creation
    PreferenceCategory billingCategory = findPreference("billing");

    final Preference purchase = findPreference("purchase");
    purchase.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference pref) {
        // Send Billing request to parent activity
        Intent retVal = new Intent();
        retVal.putExtra("request", "BILLING_PURCHASE");
        getActivity().setResult(Activity.RESULT_OK, retVal);
        getActivity().finish();

        return true;
      }
    });

    final Preference cancel = findPreference("cancel");
    cancel.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference pref) {
        // Send Billing request to parent activity
        Intent retVal = new Intent();
        retVal.putExtra("request", "BILLING_CANCEL");
        getActivity().setResult(Activity.RESULT_OK, retVal);
        getActivity().finish();

        return true;
      }
    });

    // Both stay hidden until the observer below runs, so neither shows before the subscription
    // state is known.
    purchase.setVisible(false);
    cancel.setVisible(false);

    // Observed with this fragment as lifecycle owner, so updates arrive only while it is active,
    // and the observer is dropped when the fragment is destroyed.
    repository.getSubscriptions().observe(this, new Observer<List<SubscriptionStatus>>() {
      @Override
      public void onChanged(List<SubscriptionStatus> subscriptionStatuses) {
        // Check if user has at least a valid and active subscription
        boolean shouldPurchase = true;

        // A null list counts as no subscription, so purchase is shown. The loop stops at the first
        // status that passes isFreemium1 or isFreemium12, which shows cancel instead.
        if (subscriptionStatuses != null) {
          for (SubscriptionStatus subscriptionStatus : subscriptionStatuses) {
            // Except if the user has at least a valid and active subscription
            if (BillingUtilities.isFreemium1(subscriptionStatus) ||
                  BillingUtilities.isFreemium12(subscriptionStatus)) {

              shouldPurchase = false;
              break;
            }
          }
        }

        // After each update exactly one of purchase and cancel is visible.
        purchase.setVisible(shouldPurchase);
        cancel.setVisible(!shouldPurchase);
      }
    });
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                        @Nullable Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDisplayPreferenceDialog(Preference preference) {
    DialogFragment dialogFragment = null;
    // A CustomDialogPreference gets its own dialog fragment, built from the preference key and
    // targeting this fragment.
    if (preference instanceof CustomDialogPreference) {
      dialogFragment =
            CustomDialogPreferenceFragment.newInstance(
                  preference.getKey());
      dialogFragment.setTargetFragment(this, 0);
      dialogFragment.show(this.getParentFragmentManager(), null);
    }
    else {
      super.onDisplayPreferenceDialog(preference);
    }
  }
}
