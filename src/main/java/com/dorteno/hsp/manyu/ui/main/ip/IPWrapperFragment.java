/*
 * Container that places IPFragment into R.id.ip_container on the fragment manager that owns this
 * wrapper. The fragment is tagged with IPFragment's class name, which IPFragment later uses to
 * hide itself. When this fragment pauses while its activity still reports RESUMED, it queues a
 * one-shot idle task that pops the search page if its entry is on top of the back stack.
 */
package com.dorteno.hsp.manyu.ui.main.ip;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.base.BaseFragment;
import com.dorteno.hsp.manyu.ui.main.search.SearchFragment;

import java.util.Objects;

public class IPWrapperFragment extends BaseFragment {

    public static IPWrapperFragment newInstance() {
        Bundle args = new Bundle();
        IPWrapperFragment fragment = new IPWrapperFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ip_wrapper_fragment, container, false);

        FragmentManager manager = getFragmentManager();
        if(manager != null){
            // Skipping the add when the tag is already present keeps a single IPFragment in the
            // manager, for instance when this view is recreated over a restored fragment.
            Fragment fragment = manager.findFragmentByTag(IPFragment.class.getName());
            if(fragment == null){
                fragment = IPFragment.newInstance();
                manager.beginTransaction().add(R.id.ip_container, fragment, fragment.getClass().getName())
                        .commit();
            }
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        ComponentActivity activity = getActivity();
        if(activity != null){
            // Only a pause that happens while the activity's own lifecycle is still RESUMED
            // schedules the pop.
            if(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
                FragmentManager manager = getFragmentManager();
                if(manager != null){
                    // once idle, close the search page if it is on top of the back stack
                    Looper.myQueue().addIdleHandler(() -> {
                        int count = manager.getBackStackEntryCount();
                        // count guards the index; the top entry's name is compared with the
                        // back-stack name that IPFragment gives the search transaction.
                        if(count > 0 && Objects.equals(getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName(), SearchFragment.class.getName()) ){
                            getFragmentManager().popBackStack();
                        }
                        // Returning false removes the idle handler after one run.
                        return false;
                    });
                }
            }
        }
    }
}
