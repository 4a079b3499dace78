/*
 * Lists the user's favourite tracks in a RecyclerView under a banner ad, with key, scale and genre
 * filter labels. onCreateView inflates the layout, wires the filter views and sets the
 * NEED_LIST_UPDATE preference; the next onResume consumes that flag and builds a new adapter from
 * loadTracks. Tapping a filter label opens a child dialog, and a choice reported to the
 * on...FilterClicked callbacks goes into setTrackFilter. That method stores the choice in
 * TrackFilter's static key, scale and genre fields, updates the labels, re-queries the database
 * and hands the result to the existing adapter.
 */
package com.lanterix.btp.ui.fragment;

import android.content.Context;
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
import com.lanterix.btp.data.SqliteDb;
import com.lanterix.btp.data.model.Track;
import com.lanterix.btp.data.model.TrackFilter;
import com.lanterix.btp.data.userdata.UserData;
import com.lanterix.btp.ui.OnTracksListener;
import com.lanterix.btp.ui.fragment.filter.FrgGenreFilter;
import com.lanterix.btp.ui.fragment.filter.FrgKeyFilter;
import com.lanterix.btp.ui.fragment.filter.FrgScaleFilter;
import com.lanterix.btp.util.Preferences;

import java.util.ArrayList;

public class FrgFavorites extends FrgBase implements FrgKeyFilter.Listener, FrgScaleFilter.Listener, FrgGenreFilter.Listener {
    /**
     * Shared instance for getInstance; fragments the system recreates through the constructor are
     * not stored here.
     */
    private static FrgFavorites instance = null;
    private OnTracksListener mListener;
    private View viewFragment = null;
    /**
     * Typed as View; updateAdapter acts only when the layout's lstTrack is a RecyclerView.
     */
    private View lstView = null;
    private FrgFavoritesAdpt frgFavoritesAdpt = null;
    /**
     * Holds the filter bar's views; the chosen filter values live in TrackFilter's static fields,
     * so they outlast this fragment.
     */
    private TrackFilter trackFilter = new TrackFilter();


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FrgFavorites() {
        Debug.log("");
    }

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static FrgFavorites getInstance()    {
        if(instance == null)
            instance = new FrgFavorites();
        return instance;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Debug.log("");
        // The filter bar is hidden just below, but its views are still looked up and wired, so
        // initTrackFilter needs this view first.
        viewFragment = inflater.inflate(R.layout.frg_tracks, container, false);
        lstView = viewFragment.findViewById(R.id.lstTrack);
        View loFilter = viewFragment.findViewById(R.id.loFilter);
        loFilter.setVisibility(View.GONE);

        AdView mAdView = viewFragment.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        MobileAds.initialize(getActivity().getApplicationContext(),"YOUR_ADMOB_APP_ID");

        // initTrackFilter has to run before initTrackFilterClearButton, which sets listeners on
        // the views it finds.
        initTrackFilter();
        initTrackFilterClearButton();
        // onCreateView runs before onResume, so each new view gets its list built there; the list
        // stays empty until then.
        Preferences.putBoolean("NEED_LIST_UPDATE", true);

        return viewFragment;
    }

    /**
     * The divider is added on the first call only, and the replaced adapter's thumbnail loaders
     * are released.
     */
    private void updateAdapter()    {
        if(lstView != null && (lstView instanceof RecyclerView))    {
            Context context = viewFragment.getContext();
            RecyclerView recyclerView = (RecyclerView)lstView;
            // A new layout manager is set on each rebuild, replacing the previous one.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),layoutManager.getOrientation());
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(dividerItemDecoration);

            // loadTracks is the only source of rows, so a subclass that overrides it changes what
            // this screen lists.
            ArrayList<Track> arrTrack = loadTracks();

            if (frgFavoritesAdpt != null)
                frgFavoritesAdpt.releaseLoaders();

            // The new adapter starts with an empty loader map and captures mListener as it stands
            // at this moment.
            frgFavoritesAdpt = new FrgFavoritesAdpt(context, arrTrack, mListener);
            recyclerView.setAdapter(frgFavoritesAdpt);
        }
    }

    /**
     * The tracks that updateAdapter lists: the favourites here.
     */
    protected ArrayList<Track> loadTracks() {
        return UserData.getInstance().getFavoriteTracks();
    }

    @Override
    public void onResume() {
        super.onResume();

        Debug.log("");
        // The flag is cleared before rebuilding, so one set causes one rebuild; setting it again
        // before a later resume rebuilds again.
        if(Preferences.getBoolean("NEED_LIST_UPDATE"))    {
            Preferences.putBoolean("NEED_LIST_UPDATE", false);
            updateAdapter();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnTracksListener, or attaching throws; adapters built
        // later pass row taps to it.
        if (context instanceof OnTracksListener) {
            Debug.log("");
            mListener = (OnTracksListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTracksListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The adapter is still null if the fragment detaches before onResume ever built it.
        if (frgFavoritesAdpt != null)
            frgFavoritesAdpt.releaseLoaders();
        // Adapters keep their own listener reference from construction; only this field is
        // cleared.
        mListener = null;
    }

    /**
     * Null until the first onResume rebuild has run.
     */
    public FrgFavoritesAdpt getAdapter()  {
        return frgFavoritesAdpt;
    }

    /**
     * Looks the filter views up and resets each label to its label text, a colon and the 'all'
     * string; setTrackFilter calls it again to reset the bar for Filter.NONE.
     */
    public void initTrackFilter()   {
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

    /**
     * Needs initTrackFilter first. The clear button removes all three filters; each label opens
     * its choice dialog through the child fragment manager, so the dialog is nested in this
     * fragment, which implements the matching Listener interface.
     */
    public void initTrackFilterClearButton() {

        trackFilter.btnFilterClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Debug.log("LKJLKJLKLKJLK");
                setTrackFilter(TrackFilter.Filter.NONE, null, false);
            }
        });
            trackFilter.tvFilterKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Debug.log("tvFilterKey");
                    // Key and scale dialogs are created with seven columns, the genre dialog below
                    // with one.
                    int columnCount = 7;
                    FrgKeyFilter frgKeyList = FrgKeyFilter.newInstance(columnCount);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    frgKeyList.show(ft, "Key Filter");
                }
            });
            trackFilter.tvFilterScale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Debug.log("tvFilterScale");
                    int columnCount = 7;
                    FrgScaleFilter frgScaleFilter = FrgScaleFilter.newInstance(columnCount);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    frgScaleFilter.show(ft, "Scale Filter");
                }
            });
            trackFilter.tvFilterGenre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Debug.log("tvFilterGenre");
                    int columnCount = 1;
                    FrgGenreFilter frgGenre = FrgGenreFilter.newInstance(columnCount);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    frgGenre.show(ft, "Genre Filter");
                }
            });
        }
    /**
     * Each of the KEY, SCALE and GENRE branches sets one static TrackFilter field to value, or to
     * null when enable is false, and rewrites that label; NONE resets the labels and clears all
     * three fields. For example KEY with "F" and true sets TrackFilter.key to "F" and the label to
     * the key text, a colon and F. The list is re-queried whatever the filter.
     */
    public void setTrackFilter(TrackFilter.Filter filter, String value, boolean enable)  {
        if(filter == TrackFilter.Filter.KEY)    {
            TrackFilter.key = (enable ? value: null);
            if(enable)  {
                trackFilter.tvFilterKey.setText(String.format("%s:%s", getResources().getString(R.string.key), value));
                trackFilter.tvFilterKey.setVisibility(View.VISIBLE);
            }
            else
                trackFilter.tvFilterKey.setText(String.format("%s:%s", getResources().getString(R.string.key), getResources().getString(R.string.all)));
        }
        if(filter == TrackFilter.Filter.SCALE)    {
            TrackFilter.scale = (enable ? value: null);
            if(enable) {
                trackFilter.tvFilterScale.setText(String.format("%s:%s", getResources().getString(R.string.scale), value));
                trackFilter.tvFilterScale.setVisibility(View.VISIBLE);
            }
            else
                trackFilter.tvFilterScale.setText(String.format("%s:%s", getResources().getString(R.string.scale), getResources().getString(R.string.all)));
        }
        if(filter == TrackFilter.Filter.GENRE)    {
            TrackFilter.genre = (enable ? value: null);
            if(enable) {
                trackFilter.tvFilterGenre.setText(String.format("%s:%s", getResources().getString(R.string.genre), value));
                trackFilter.tvFilterGenre.setVisibility(View.VISIBLE);
            }
            else
                trackFilter.tvFilterGenre.setText(String.format("%s:%s", getResources().getString(R.string.genre), getResources().getString(R.string.all)));
        }
        if(filter == TrackFilter.Filter.NONE)   {
            initTrackFilter();
            TrackFilter.key = null;
            TrackFilter.scale = null;
            TrackFilter.genre = null;

        }

        // The query gets a new TrackFilter object; the choice has already been written to the
        // static fields above.
        SqliteDb sqlDb = SqliteDb.getInstance();
        ArrayList<Track> arrTrack = sqlDb.getTracksByFilter(new TrackFilter());

        // Needs the adapter from updateAdapter, so this runs safely only after the first onResume;
        // the list is swapped in place and every row rebound, keeping the adapter's thumbnail
        // loaders.
        frgFavoritesAdpt.updateTrackList(arrTrack);
        frgFavoritesAdpt.notifyDataSetChanged();

    }

    /**
     * Position indexes FrgKeyFilter.tableKeys; an entry reading ALL in any case, such as "All",
     * clears the key filter, and any other entry becomes the filter value.
     */
    public void onKeyFilterClicked(int position)   {
        String filterKey = FrgKeyFilter.tableKeys.get(position).toString();
        Debug.log("Key : " + filterKey);
        if(filterKey.toUpperCase().equals("ALL"))
            setTrackFilter(TrackFilter.Filter.KEY, null, false);
        else
            setTrackFilter(TrackFilter.Filter.KEY, filterKey, true);
    }

    /**
     * Same rule as onKeyFilterClicked, over FrgScaleFilter.tableScales.
     */
    @Override
    public void onScaleFilterClicked(int position)  {
        String filterScale = FrgScaleFilter.tableScales.get(position).toString();
        Debug.log("Key : " + filterScale);
        if(filterScale.toUpperCase().equals("ALL"))
            setTrackFilter(TrackFilter.Filter.SCALE, null, false);
        else
            setTrackFilter(TrackFilter.Filter.SCALE, filterScale, true);
    }
    /**
     * Same rule again, over FrgGenreFilter.tableGenres.
     */
    @Override
    public void onGenreFilterClicked(int position)  {
        String filterGenre = FrgGenreFilter.tableGenres.get(position).toString();
        Debug.log("Key : " + filterGenre);
        if(filterGenre.toUpperCase().equals("ALL"))
            setTrackFilter(TrackFilter.Filter.GENRE, null, false);
        else
            setTrackFilter(TrackFilter.Filter.GENRE, filterGenre, true);
    }
}
