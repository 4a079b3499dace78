/*
 * Shows the user's own tracks in a list with an ad banner, and lets the user narrow that list by
 * key, scale and genre. onCreateView inflates the layout, wires the filter labels and sets a
 * preference flag, so that the next onResume builds the list through updateAdapter. Tapping a
 * filter label opens a child dialog, and its choice comes back through the Listener callbacks into
 * setTrackFilter. setTrackFilter writes the static key, scale and genre fields of TrackFilter,
 * refetches the tracks and pushes them into the existing adapter. Deleting a track through the
 * confirmation dialog removes it from UserData and rebuilds the adapter.
 */
package com.lanterix.btp.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lanterix.btp.Debug;
import com.lanterix.btp.R;
import com.lanterix.btp.data.DataManager;
import com.lanterix.btp.data.model.Track;
import com.lanterix.btp.data.model.TrackFilter;
import com.lanterix.btp.data.userdata.UserData;
import com.lanterix.btp.ui.OnTracksListener;
import com.lanterix.btp.ui.fragment.filter.FrgGenreFilter;
import com.lanterix.btp.ui.fragment.filter.FrgKeyFilter;
import com.lanterix.btp.ui.fragment.filter.FrgScaleFilter;
import com.lanterix.btp.util.Preferences;

import java.util.ArrayList;

public class FrgMyTracks extends FrgBase
       implements FrgKeyFilter.Listener, FrgScaleFilter.Listener, FrgGenreFilter.Listener
{
    /**
     * Shared singleton reference: newInstance always replaces it, while getInstance creates one
     * only when none exists yet.
     */
    private static FrgMyTracks instance = null;
    private OnTracksListener mListener = null;
    private View viewFragment = null;
    /**
     * Holds references to the filter label views and the clear button. The selected key, scale and
     * genre values live in static fields of TrackFilter, not in this instance.
     */
    private TrackFilter trackFilter;

    /**
     * Kept as a plain View because updateAdapter only acts after checking that it is a
     * RecyclerView.
     */
    private View lstView = null;
    private FrgMyTracksAdpt frgMyTracksAdpt = null;

    public FrgMyTracks()
    {
        Debug.log("");
        trackFilter = new TrackFilter();
    }

    public static FrgMyTracks newInstance()
    {
        Debug.log("");

        // Overwrites any earlier instance, so later getInstance calls return this new fragment.
        instance = new FrgMyTracks();
        return instance;
    }

    public static FrgMyTracks getInstance()
    {
        Debug.log("");

        if (instance == null)
            instance = new FrgMyTracks();

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        Debug.log("");
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container itself.
        viewFragment = inflater.inflate(R.layout.frg_tracks, container, false);
        lstView = viewFragment.findViewById(R.id.lstTrack);
        viewFragment.findViewById(R.id.loFilter).setVisibility(View.GONE);

        AdView adView = viewFragment.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        MobileAds.initialize(getActivity().getApplicationContext(), "YOUR_ADMOB_APP_ID");

        // initTrackFilter must run first, because initTrackFilterClearButton sets listeners on the
        // views it stores in trackFilter.
        initTrackFilter();
        initTrackFilterClearButton();

        // Forces the following onResume to build the adapter, so the list is loaded once for each
        // view that is created.
        Preferences.putBoolean("NEED_LIST_UPDATE", true);
        return viewFragment;
    }

    /**
     * Does nothing unless lstView is a RecyclerView. Each call builds a new layout manager and
     * adapter and replaces frgMyTracksAdpt, releasing the old one's thumbnail loaders; the divider
     * is added on the first call only. The list is loaded with a null filter.
     */
    private void updateAdapter()
    {
        if ((lstView != null) && (lstView instanceof RecyclerView))
        {
            final Context context = viewFragment.getContext();

            RecyclerView recyclerView = (RecyclerView) lstView;

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(dividerItemDecoration);

            final ArrayList<Track> arrTrack = DataManager.getInstance().getMyTracks(null);
            if (frgMyTracksAdpt != null)
                frgMyTracksAdpt.releaseLoaders();
            frgMyTracksAdpt = new FrgMyTracksAdpt(context, arrTrack, mListener);
            recyclerView.setAdapter(frgMyTracksAdpt);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Debug.log("");

        // The flag is cleared before updateAdapter runs, so later resumes keep the current adapter
        // until the flag is set to true again.
        if (Preferences.getBoolean("NEED_LIST_UPDATE"))
        {
            Debug.log("NEED_LIST_UPDATE - TRUE");
            Preferences.putBoolean("NEED_LIST_UPDATE", false);
            updateAdapter();
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
        Debug.log("");
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement OnTracksListener; any other host makes attaching fail
        // with a RuntimeException.
        if (context instanceof OnTracksListener)
        {
            Debug.log("");
            mListener = (OnTracksListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnTracksListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Releases the YouTube thumbnail loaders held by the adapter, if updateAdapter() has built
        // one.
        if (frgMyTracksAdpt != null)
            frgMyTracksAdpt.releaseLoaders();
        // The adapter was given its own listener reference when it was built, so clearing this
        // field does not reach rows that are already bound.
        mListener = null;
    }

    public FrgMyTracksAdpt getAdapter()
    {
        return frgMyTracksAdpt;
    }

    /**
     * Resets each label to its resource label, a colon and the "all" string. It needs
     * viewFragment, so it can only be called after onCreateView.
     */
    public void initTrackFilter()
    {
        trackFilter.tvFilter = viewFragment.findViewById(R.id.tvFilter);
        trackFilter.tvFilter.setVisibility(View.VISIBLE);
        trackFilter.tvFilterKey = viewFragment.findViewById(R.id.tvFilterKey);
        trackFilter.tvFilterKey.setText(String.format("%s:%s", getResources().getString(R.string.key), getResources().getString(R.string.all)));
        trackFilter.tvFilterScale = viewFragment.findViewById(R.id.tvFilterScale);
        trackFilter.tvFilterScale.setText(String.format("%s:%s", getResources().getString(R.string.scale), getResources().getString(R.string.all)));
        trackFilter.tvFilterGenre = viewFragment.findViewById(R.id.tvFilterGenre);
        trackFilter.tvFilterGenre.setText(String.format("%s:%s", getResources().getString(R.string.genre), getResources().getString(R.string.all)));
        trackFilter.btnFilterClear = viewFragment.findViewById(R.id.btnFilterClear);
    }

    public void initTrackFilterClearButton()
    {
        trackFilter.btnFilterClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.log("LKJLKJLKLKJLK");
                // Clearing goes through the NONE branch of setTrackFilter, which resets all three
                // filters at once.
                setTrackFilter(TrackFilter.Filter.NONE, null, false);
            }
        });

        trackFilter.tvFilterKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.log("tvFilterKey");
                // Each dialog is shown as a child fragment. This fragment implements their
                // Listener interfaces, and the selection returns through onKeyFilterClicked,
                // onScaleFilterClicked or onGenreFilterClicked.
                FrgKeyFilter frgKeyList = FrgKeyFilter.newInstance(7);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                frgKeyList.show(ft, "Key Filter");
            }
        });

        trackFilter.tvFilterScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.log("tvFilterScale");
                FrgScaleFilter frgScaleFilter = FrgScaleFilter.newInstance(7);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                frgScaleFilter.show(ft, "Scale Filter");
            }
        });

        trackFilter.tvFilterGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.log("tvFilterGenre");
                FrgGenreFilter frgGenre = FrgGenreFilter.newInstance(1);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                frgGenre.show(ft, "Genre Filter");
            }
        });
    }

    /**
     * Each branch writes its static TrackFilter field (the value, or null when disabled) and
     * relabels its view. For example, KEY with value "Am" and enable true gives a label of the key
     * string, a colon and "Am". The label is made visible only when a filter is enabled.
     */
    @Override
    public void setTrackFilter(TrackFilter.Filter filter, String value, boolean enable)
    {
        if (filter == TrackFilter.Filter.KEY)
        {
            TrackFilter.key = enable ? value : null;
            if (enable)
            {
                trackFilter.tvFilterKey.setText(String.format("%s:%s", getResources().getString(R.string.key), value));
                trackFilter.tvFilterKey.setVisibility(View.VISIBLE);
            }
            else
            {
                trackFilter.tvFilterKey.setText(String.format("%s:%s", getResources().getString(R.string.key), getResources().getString(R.string.all)));
            }
        }
        if (filter == TrackFilter.Filter.SCALE)
        {
            TrackFilter.scale = enable ? value : null;
            if (enable)
            {
                trackFilter.tvFilterScale.setText(String.format("%s:%s", getResources().getString(R.string.scale), value));
                trackFilter.tvFilterScale.setVisibility(View.VISIBLE);
            }
            else
            {
                trackFilter.tvFilterScale.setText(String.format("%s:%s", getResources().getString(R.string.scale), getResources().getString(R.string.all)));
            }
        }
        if (filter == TrackFilter.Filter.GENRE)
        {
            TrackFilter.genre = enable ? value : null;
            if (enable)
            {
                trackFilter.tvFilterGenre.setText(String.format("%s:%s", getResources().getString(R.string.genre), value));
                trackFilter.tvFilterGenre.setVisibility(View.VISIBLE);
            }
            else
            {
                trackFilter.tvFilterGenre.setText(String.format("%s:%s", getResources().getString(R.string.genre), getResources().getString(R.string.all)));
            }
        }

        // Reset path: initTrackFilter sets all labels back to "all" and re-reads the view
        // references, and then the three static filter values are cleared.
        if (filter == TrackFilter.Filter.NONE)
        {
            initTrackFilter();
            TrackFilter.key = null;
            TrackFilter.scale = null;
            TrackFilter.genre = null;
        }

        // The static key, scale and genre fields belong to the TrackFilter class, so the new
        // instance passed here does not carry values of its own.
        final ArrayList<Track> arrTrack = DataManager.getInstance().getMyTracks(new TrackFilter());
        // Relies on updateAdapter having already built frgMyTracksAdpt in onResume. The adapter
        // swaps its list but does not refresh itself, so notifyDataSetChanged is needed.
        frgMyTracksAdpt.updateTrackList(arrTrack);
        frgMyTracksAdpt.notifyDataSetChanged();
    }

    @Override
    public void onKeyFilterClicked(int position)
    {
        // An entry that reads "ALL", in any letter case, turns the key filter off instead of
        // filtering on that text. For example, "all" leads to setTrackFilter(KEY, null, false).
        String filterKey = FrgKeyFilter.tableKeys.get(position).toString();
        Debug.log("Key : " + filterKey);
        if (filterKey.toUpperCase().equals("ALL"))
            setTrackFilter(TrackFilter.Filter.KEY, null, false);
        else
            setTrackFilter(TrackFilter.Filter.KEY, filterKey, true);
    }

    @Override
    public void onScaleFilterClicked(int position)
    {
        String filterScale = FrgScaleFilter.tableScales.get(position).toString();
        Debug.log("Key : " + filterScale);
        if (filterScale.toUpperCase().equals("ALL"))
            setTrackFilter(TrackFilter.Filter.SCALE, null, false);
        else
            setTrackFilter(TrackFilter.Filter.SCALE, filterScale, true);
    }

    @Override
    public void onGenreFilterClicked(int position)
    {
        String filterGenre = FrgGenreFilter.tableGenres.get(position).toString();
        Debug.log("Key : " + filterGenre);
        if (filterGenre.toUpperCase().equals("ALL"))
            setTrackFilter(TrackFilter.Filter.GENRE, null, false);
        else
            setTrackFilter(TrackFilter.Filter.GENRE, filterGenre, true);
    }

    /**
     * The dialog is not cancelable, so only Yes or No closes it. Only Yes changes any data.
     */
    public void showDlgDeleteTrack(final Track track)
    {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle(getResources().getString(R.string.track_delete))
                .setMessage(getResources().getString(R.string.track_delete_confirm))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Debug.log("DELETE");
                        // removeMyTracks takes a list, so the single track is wrapped in one.
                        final ArrayList<Track> tracks = new ArrayList<Track>();
                        tracks.add(track);
                        UserData.getInstance().removeMyTracks(tracks);
                        // Rebuilds the adapter from scratch so that the deleted track disappears
                        // from the list.
                        updateAdapter();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Debug.log("");
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
