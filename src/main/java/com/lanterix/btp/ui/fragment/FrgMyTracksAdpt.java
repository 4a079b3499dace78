/*
 * Binds a list of Track objects to list rows. It fills in each row's text and icons and forwards
 * clicks to an OnTracksListener. Each row's YouTube thumbnail view is initialized asynchronously:
 * the view's tag holds the video id that is waiting to load, and a map collects the loader each
 * view receives once initialization succeeds. ThumbnailListener receives both the initialization
 * and the load callbacks. releaseLoaders frees every loader in that map and is called by the
 * owning fragment when it replaces or detaches the adapter.
 */
package com.lanterix.btp.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.lanterix.btp.Debug;
import com.lanterix.btp.R;
import com.lanterix.btp.data.model.Track;
import com.lanterix.btp.data.userdata.UserData;
import com.lanterix.btp.ui.OnTracksListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgMyTracksAdpt extends RecyclerView.Adapter<FrgMyTracksAdpt.ViewHolder>
{
    private Context context = null;
    private List<Track> mValues;
    private final OnTracksListener mListener;
    private final ThumbnailListener thumbnailListener;
    /**
     * Entries are added only in onInitializationSuccess, so a view that has a tag but no entry
     * here is still waiting for initialization.
     */
    private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailViewToLoaderMap;

    public FrgMyTracksAdpt(Context context, List<Track> items, OnTracksListener listener)
    {
        this.context = context;
        mValues = items;
        mListener = listener;

        thumbnailListener = new ThumbnailListener();
        thumbnailViewToLoaderMap = new HashMap<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frg_tracks_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        Track track = mValues.get(position);
        // Recycled holders may still be INVISIBLE from an earlier bind, so all three fields are
        // made visible before the checks below hide the empty ones.
        holder.tvKey.setVisibility(View.VISIBLE);
        holder.tvScale.setVisibility(View.VISIBLE);
        holder.tvGenre.setVisibility(View.VISIBLE);
        
        holder.mItem = track;
        holder.tvTitle.setText(track.title);
        holder.tvKey.setText(String.format("%s : %s", context.getResources().getString(R.string.key), track.key));
        holder.tvScale.setText(track.scale);
        holder.tvGenre.setText(track.genre);
        // The id is turned into a string because setText with an int would be read as a resource
        // id.
        holder.tvId.setText("" + track.id);
        // INVISIBLE, unlike the GONE used for the favourite icon, keeps the empty field's space so
        // the row layout does not shift.
        if ((track.key == null) || (track.key.length() == 0))
            holder.tvKey.setVisibility(View.INVISIBLE);
        if ((track.scale == null) || (track.scale.length() == 0))
            holder.tvScale.setVisibility(View.INVISIBLE);
        if ((track.genre == null) || (track.genre.length() == 0))
            holder.tvGenre.setVisibility(View.INVISIBLE);

        // A track shows the favourite icon if its category is TRACK_FAVORITE or the user has
        // marked it as a favourite.
        if ((track.category == Track.TRACK_FAVORITE) || (UserData.getInstance().isFavoriteTrack(track)))
            holder.ivFavorite.setVisibility(View.VISIBLE);
        else
            holder.ivFavorite.setVisibility(View.GONE);
        if (track.category == Track.TRACK_MYTRACK)
            holder.tvMyTrack.setVisibility(View.VISIBLE);
        else
            holder.tvMyTrack.setVisibility(View.GONE);

        // The thumbnail can be in one of three states. A null tag means the view has not been
        // initialized, or its last attempt failed, so initialization starts with the id stored in
        // the tag. A tag without a loader means initialization is pending, so only the tag is
        // updated. With a loader present, the video loads at once.
        if (track.getYoutubeKey() != null)
        {
            Object tagYoutubeKey = holder.ivThumbnail.getTag();
            if (tagYoutubeKey == null) {
                holder.ivThumbnail.setTag(track.getYoutubeKey());
                holder.ivThumbnail.initialize("YOUR_YOUTUBE_API_KEY", thumbnailListener);
            } else {
                YouTubeThumbnailLoader loader = thumbnailViewToLoaderMap.get(holder.ivThumbnail);
                if (loader == null) {
                    holder.ivThumbnail.setTag(track.getYoutubeKey()); // Wait for initialization
                } else {
                    // The placeholder covers the previous row's image while the loader fetches the
                    // new thumbnail.
                    holder.ivThumbnail.setImageResource(R.drawable.ic_menu_camera);
                    loader.setVideo(track.getYoutubeKey());
                }
            }
        }
        else
        {
            // A view whose initialization is pending gets an empty tag, so the success callback
            // loads no earlier video over the fixed image.
            if (holder.ivThumbnail.getTag() != null)
                holder.ivThumbnail.setTag("");
            // Tracks with no YouTube key always show this fixed image instead of a video
            // thumbnail.
            holder.ivThumbnail.setImageResource(R.drawable.soundcloud);
        }

        // Listeners are set again on every bind and read holder.mItem when clicked, so they act on
        // whatever track the recycled row currently shows.
        holder.mView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != mListener)
                    mListener.onTrackClick(holder.mItem);
            }
        });

        holder.mView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                Debug.log("LONH~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                if (null != mListener)
                    mListener.onTrackLongClick(holder.mItem);
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });

        holder.tvKey.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != mListener)
                    mListener.onKeyClick(holder.mItem);
            }
        });
        holder.tvScale.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != mListener)
                    mListener.onScaleClick(holder.mItem);
            }
        });
        holder.tvGenre.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != mListener)
                    mListener.onGenreClick(holder.mItem);
            }
        });
    }

    /**
     * Covers only the views whose initialization succeeded, because those are the only ones added
     * to the map.
     */
    public void releaseLoaders()
    {
        for (YouTubeThumbnailLoader loader : thumbnailViewToLoaderMap.values())
            loader.release();
    }

    private final class ThumbnailListener implements
            YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        @Override
        public void onInitializationSuccess(
                YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
            // Registering this listener routes the loader's load and error callbacks back into
            // this class.
            loader.setOnThumbnailLoadedListener(this);
            thumbnailViewToLoaderMap.put(view, loader);
            // The tag is read when the callback runs, so the view loads whichever video was bound
            // to it most recently; it is empty when that track has no video.
            String videoId = (String) view.getTag();
            if (videoId.length() > 0) {
                view.setImageResource(R.drawable.ic_menu_camera);
                loader.setVideo(videoId);
            }
        }

        @Override
        public void onInitializationFailure(
                YouTubeThumbnailView view, YouTubeInitializationResult result) {
            Debug.log(String.valueOf(result));
            // On failure the view keeps the placeholder and is never added to the map, so
            // releaseLoaders() skips it. Without a tag the next bind initializes it again.
            view.setTag(null);
            view.setImageResource(R.drawable.ic_menu_camera);
        }

        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
            Debug.log("");
            // A failed load falls back to the same placeholder image used while loading.
            view.setImageResource(R.drawable.ic_menu_camera);
        }
    }

    @Override
    public int getItemCount()
    {
        return mValues.size();
    }

    /**
     * Only swaps the backing list. The caller must then notify the adapter, as setTrackFilter
     * does.
     */
    public void updateTrackList(List<Track> tracks)
    {
        mValues = tracks;
    }

    /**
     * Looks up the row's views once so rebinding does not search the layout again. mItem is the
     * track bound most recently and is what the click listeners pass on.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View mView;
        public final YouTubeThumbnailView ivThumbnail;
        public final TextView tvTitle;
        public final TextView tvKey;
        public final TextView tvScale;
        public final TextView tvGenre;
        public final TextView tvId;
        public final ImageView ivFavorite;
        public final TextView tvMyTrack;

        public Track mItem;

        public ViewHolder(View view)
        {
            super(view);
            mView = view;
            ivThumbnail = view.findViewById(R.id.ivThumbnail);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvKey = view.findViewById(R.id.tvKey);
            tvScale = view.findViewById(R.id.tvScale);
            tvGenre = view.findViewById(R.id.tvGenre);
            tvId = view.findViewById(R.id.tvId);
            ivFavorite = view.findViewById(R.id.ivFavorite);
            tvMyTrack = view.findViewById(R.id.tvMyTrack);
        }

        @Override
        public String toString()
        {
            return super.toString() + " '" + tvTitle.getText() + "'";
        }
    }
}
