/*
 * Launches MainActivity in Robolectric against the test backend server, waits for the home list's
 * first rows, then prints the server root and each loaded article's id and title.
 */
package com.dorteno.hsp.manyu;

import androidx.recyclerview.widget.RecyclerView;

import com.dorteno.hsp.manyu.entry.InformationBean;
import com.dorteno.hsp.manyu.ui.main.MainActivity;
import com.dorteno.hsp.manyu.ui.main.home.HomeDataFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (not a test): the backend stand-in on a free port, the app pointed at it, MyApplication
 * and MainActivity launched in Robolectric, and what the home screen loaded printed.
 * Run: mvn test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeDataFragment home = (HomeDataFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(HomeDataFragment.class.getName());
        // The list fills asynchronously, so printing waits until the adapter has data.
        waitUntil(() -> home.adapter.getData().size() > 0);
        RecyclerView list = home.getRecyclerView();
        System.out.println("Backend: " + server.getRoot() + "; home list rows: " + list.getAdapter().getItemCount());
        for (InformationBean bean : home.adapter.getData()) {
            System.out.println("  " + bean.getId() + "  " + bean.getTitle());
        }
    }
}
