package venice.amphitrite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import venice.amphitrite.activities.billing.BillingClientLifecycle;
import venice.amphitrite.data.disk.billing.DataRepository;
import venice.amphitrite.data.disk.billing.db.BillingDatabase;
import venice.amphitrite.data.disk.tide.db.TideDatabase;

/** Shared by the tests: each Robolectric test has a new application, so the app's singletons start anew. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Forgets the singletons of the previous test's application and signs out. */
    public static void reset() {
        try {
            for (Class<?> c : new Class<?>[] {TideDatabase.class, BillingDatabase.class, DataRepository.class,
                    BillingClientLifecycle.class}) {
                Field instance = c.getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        FirebaseDatabase.reset();
        FirebaseAuth.getInstance().signOut();
    }

    /** Runs the main looper until the condition holds (background work included), at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
