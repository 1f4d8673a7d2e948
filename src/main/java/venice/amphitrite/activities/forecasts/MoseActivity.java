/*
 * Shows the state of each navigation channel as a card. onCreate first decides whether to load an
 * interstitial ad. It then reads the list passed under the "ncp" extra and inflates one card per
 * entry into a fixed ViewStub chosen by position. Each card gets the door name, the current and
 * next message, and a three-light indicator. Without extras it shows an error toast and finishes.
 */
package venice.amphitrite.activities.forecasts;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import venice.amphitrite.Constants;
import venice.amphitrite.Neptune;
import venice.amphitrite.R;
import venice.amphitrite.activities.billing.BillingUtilities;
import venice.amphitrite.data.disk.billing.SubscriptionStatus;
import venice.amphitrite.utils.InterstitialAdManager;
import venice.amphitrite.utils.Logger;

public class MoseActivity extends Activity implements Constants {

    private static final String TAG = "MoseActivity";
    ArrayList<NavigationChannel> navigationChannelDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the layout is set, and it loads an ad only when no subscription counts
        // as Freemium1 or Freemium12.
        interstitialAdManager();
        Logger.printLog(Log.INFO, "notification", "Mose details Activity [Created]");

        ViewStub stub;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        getWindow().setContentView(R.layout.main_window);
        setContentView(R.layout.tab_forecasts_mose_details);

        Bundle bnd = getIntent().getExtras();

        if (bnd != null) {
            // The cast is unchecked, so the extra must really hold NavigationChannel elements;
            // otherwise get() below fails with a ClassCastException.
            navigationChannelDataList = (ArrayList<NavigationChannel>) bnd.get("ncp");
            for (int i = 0; i < navigationChannelDataList.size(); i++) {
                NavigationChannel ncp = navigationChannelDataList.get(i);
                stub = null;
                // The list position picks the stub: entry 0 goes to layout_stub_1 and entry 3 goes
                // to layout_stub_4.
                switch (i) {
                    case 0:
                        stub = findViewById(R.id.layout_stub_1);
                        break;
                    case 1:
                        stub = findViewById(R.id.layout_stub_2);
                        break;
                    case 2:
                        stub = findViewById(R.id.layout_stub_3);
                        break;
                    case 3:
                        stub = findViewById(R.id.layout_stub_4);
                        break;
                }

                // The layout has to be set before inflate(). A ViewStub inflates only once and is
                // then replaced in the hierarchy by the inflated view.
                stub.setLayoutResource(R.layout.mose_cardview);


                final View inflated = stub.inflate();

                TextView doorName = inflated.findViewById(R.id.door_name);
                // The texts may carry <br/> breaks, which are turned into spaces here.
                doorName.setText(ncp.getDoorName().replace("<br/>", " "));
                TextView currentDoorStatusMessage = inflated.findViewById(R.id.current_message);
                currentDoorStatusMessage.setText(ncp.getLocalizedMessage(ncp.getCurrentStatus()));

                // An empty next message shows mose_no_activity. Otherwise a positive next status
                // code wins over the raw text.
                if (!ncp.getNextMessage().isEmpty()) {
                    TextView nextDoorStatusMessage = inflated.findViewById(R.id.next_message);
                    if (ncp.getNextStatus() > 0) { // if the next status is defined by the navigation channel status code, use it
                        nextDoorStatusMessage.setText(ncp.getLocalizedMessage(ncp.getNextStatus()));
                    } else { // use the HTML text message given by the server
                        nextDoorStatusMessage.setText(ncp.getNextMessage().replace("<br/>", " "));
                    }
                } else {
                    TextView nextDoorStatusMessage = inflated.findViewById(R.id.next_message);
                    nextDoorStatusMessage.setText(R.string.mose_no_activity);
                }

                ImageView redSemaphore = inflated.findViewById(R.id.semaphore_1);
                ImageView yellowSemaphore = inflated.findViewById(R.id.semaphore_2);
                ImageView greenSemaphore = inflated.findViewById(R.id.semaphore_3);

                // All three lights start dimmed at alpha 125 of 255. Executed or started raises
                // red to 255, scheduled raises yellow and idle raises green. Any other status
                // leaves all three dimmed.
                redSemaphore.setImageAlpha(125);
                yellowSemaphore.setImageAlpha(125);
                greenSemaphore.setImageAlpha(125);

                //Check Caso rosso semaforo
                if (ncp.getCurrentStatus() == MOSE_UPLIFT_EXECUTED) {
                    redSemaphore.setImageAlpha(255);
                }

                if (ncp.getCurrentStatus() == MOSE_UPLIFT_STARTED) {
                    redSemaphore.setImageAlpha(255);
                }

                if (ncp.getCurrentStatus() == MOSE_UPLIFT_SCHEDULED) {
                    yellowSemaphore.setImageAlpha(255);
                }

                if (ncp.getCurrentStatus() == MOSE_UPLIFT_IDLE) { // idle is green
                    greenSemaphore.setImageAlpha(255);
                }

            }

        } else {
            // With no extras there is nothing to show, so the user gets a short error toast and
            // the activity closes before anything else runs.
            Toast toast = Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.details_null_bundle_error), Toast.LENGTH_SHORT);
            toast.show();
            this.finish();
            return;
        }
        return;
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.printLog(Log.INFO, "notification", "Mose details Activity [Resumed]");
        return;
    }

    @Override
    public void onStop() {
        super.onStop();

        return;
    }

    @SuppressWarnings("unchecked")
    private void interstitialAdManager() {

        // Reads the current value held by the repository's subscriptions. A null list counts as no
        // subscription, so the ad still loads.
        List<SubscriptionStatus> subscriptions = ((Neptune) getApplication()).getRepository().getSubscriptions().getValue();
        InterstitialAdManager interstitialAdManager = new InterstitialAdManager(this);

        if (subscriptions != null) {
            for (SubscriptionStatus s : subscriptions) {
                // A single Freemium1 or Freemium12 subscription returns early and skips the ad.
                if (BillingUtilities.isFreemium1(s) || BillingUtilities.isFreemium12(s)) {
                    return;
                }
            }
        }
        interstitialAdManager.loadAd();
    }
}
