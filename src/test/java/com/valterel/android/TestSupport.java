package com.valterel.android;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valterel.android.activities.MainActivity;
import com.valterel.android.api.RequestManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Robolectric hosts it, beside the shop's stand-in, and drives it the way a
 * user does. requests records the address of every request the app's queue finishes.
 */
final class TestSupport {

    static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    static {
        ShopServer.start();
    }

    private TestSupport() {
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        requests.clear();
        RequestManager.getRequestQueue().addRequestFinishedListener(request -> requests.add(request.getUrl()));
        return activity;
    }

    /** Launches and waits until Home has its data. */
    static MainActivity launchHome() {
        MainActivity activity = launch();
        waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.frame_category_list)).getChildCount() > 0);
        return activity;
    }

    /** Runs the main thread, letting the network and timers work, until condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Lets real time pass for the app's timers and requests, for checks that nothing happens. */
    static void settle() {
        int[] rounds = {0};
        waitUntil(() -> ++rounds[0] > 40);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    static <T extends Fragment> T screen(MainActivity activity, Class<T> type) {
        idle();
        Fragment fragment = activity.getCurrentDisplayedFragment();
        assertTrue(String.valueOf(fragment), type.isInstance(fragment));
        return type.cast(fragment);
    }

    /** The displayed screen once its data is in and its message is gone. */
    static <T extends Fragment> T loaded(MainActivity activity, Class<T> type) {
        T fragment = screen(activity, type);
        waitUntil(() -> view(fragment, R.id.frame_message).getVisibility() == View.GONE);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Fragment fragment, int id) {
        return (T) fragment.getView().findViewById(id);
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    static String title(MainActivity activity) {
        return String.valueOf(activity.getToolBar().getTitle());
    }

    static void clickItem(ListView list, int position) {
        list.performItemClick(null, position, 0);
        idle();
    }

    static void drawer(MainActivity activity, int position) {
        clickItem((ListView) activity.mNavigationDrawerFragment.getView(), position);
    }

    /** The toolbar's navigation button: the drawer icon, or the up arrow. */
    static ImageButton navigationButton(MainActivity activity) {
        Toolbar toolbar = activity.getToolBar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** The intent as the system hands it to a started activity: a parcelled copy, not the sender's objects. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(TestSupport.class.getClassLoader());
        return copy;
    }

    /** How many finished requests had part in their address. */
    static long sent(String part) {
        synchronized (requests) {
            return requests.stream().filter(url -> url.contains(part)).count();
        }
    }
}
