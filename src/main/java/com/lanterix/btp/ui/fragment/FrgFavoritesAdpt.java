/*
 * Binds Track rows for a RecyclerView: title, key, scale and genre labels, a favourite mark, a
 * my-track label and a YouTube thumbnail, with taps passed on to an OnTracksListener. Each
 * thumbnail view is initialized once; its loader arrives asynchronously in ThumbnailListener and
 * is kept in a map keyed by the view. The view's tag carries the video id to show, so a row
 * rebound while initialization is pending still gets its newest video. The owner must call
 * releaseLoaders when it discards the adapter.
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
import com.lanterix.btp.data.DataManager;
import com.lanterix.btp.data.model.Track;
import com.lanterix.btp.data.userdata.UserData;
import com.lanterix.btp.ui.OnTracksListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgFavoritesAdpt extends RecyclerView.Adapter<FrgFavoritesAdpt.ViewHolder> {
    private Context context = null;
    private List<Track> mValues = null;
    private final OnTracksListener mListener;

    private final ThumbnailListener thumbnailListener;
    /**
     * One loader per thumbnail view, added on initialization success; rows are recycled, so
     * entries grow with created views rather than with tracks, and none are removed.
     */
    private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailViewToLoaderMap;


    public FrgFavoritesAdpt(Context context, List<Track> items, OnTracksListener listener) {
        this.context = context;
        mValues = items;
        mListener = listener;
        thumbnailListener = new ThumbnailListener();
        thumbnailViewToLoaderMap = new HashMap<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frg_tracks_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Track track = mValues.get(position);
        // Visibility is reset first because holders are reused; a label hidden for a previous
        // track's empty field would otherwise stay hidden.
        holder.tvKey.setVisibility(View.VISIBLE);
        holder.tvScale.setVisibility(View.VISIBLE);
        holder.tvGenre.setVisibility(View.VISIBLE);

        holder.mItem = track;
        holder.tvTitle.setText(track.title);
        // Only the key carries a prefix, giving the key text, " : " and C for a key of C; scale
        // and genre show the raw value.
        holder.tvKey.setText(String.format("%s : %s", context.getResources().getString(R.string.key),track.key));
        holder.tvScale.setText(track.scale);
        holder.tvGenre.setText(track.genre);
        holder.tvId.setText("" + track.id);
        // Null and empty values hide the label, but INVISIBLE keeps its space so the row layout
        // doesn't shift.
        if(track.key == null || track.key.length() == 0)
            holder.tvKey.setVisibility(View.INVISIBLE);
        if(track.scale == null || track.scale.length() == 0)
            holder.tvScale.setVisibility(View.INVISIBLE);
        if(track.genre == null || track.genre.length() == 0)
            holder.tvGenre.setVisibility(View.INVISIBLE);
        Debug.log(track.toString());

        // TRACK_FAVORITE shows the favorite mark regardless of the user's saved favorites;
        // TRACK_MYTRACK does the same for the my-track label below.
        if(track.category == Track.TRACK_FAVORITE || UserData.getInstance().isFavoriteTrack(track))
            holder.ivFavorite.setVisibility(View.VISIBLE);
        else
            holder.ivFavorite.setVisibility(View.GONE);

        if(track.category == Track.TRACK_MYTRACK || DataManager.getInstance().isMyTrack(track))
            holder.tvMyTrack.setVisibility(View.VISIBLE);
        else
            holder.tvMyTrack.setVisibility(View.GONE);

        // Three cases by tag: no tag means not yet initialized, so the id is stored and
        // initialization starts; a tag with no loader means initialization is pending, so only the
        // tag is updated for the success callback to read; with a loader the video loads at once.
        // For example a row started for video A and rebound to B before success ends up showing B.
        if(track.getYoutubeKey() != null) {
            Object tagYoutubeKey = holder.ivThumbnail.getTag();

            if(tagYoutubeKey == null)   {
                holder.ivThumbnail.setTag(track.getYoutubeKey());
                holder.ivThumbnail.initialize("YOUR_YOUTUBE_API_KEY", thumbnailListener);
            }else   {
                YouTubeThumbnailLoader loader = thumbnailViewToLoaderMap.get(holder.ivThumbnail);
                if(loader == null)  {
                    holder.ivThumbnail.setTag(track.getYoutubeKey());
                }else    {
                    holder.ivThumbnail.setImageResource(R.drawable.ic_menu_camera);
                    loader.setVideo(track.getYoutubeKey());
                }
            }
        }else   {
            // Tracks without a YouTube key show a fixed image. A view whose initialization is
            // pending gets an empty tag, so the success callback loads no earlier video over it.
            if (holder.ivThumbnail.getTag() != null)
                holder.ivThumbnail.setTag("");
            holder.ivThumbnail.setImageResource(R.drawable.soundcloud);
        }
        // Listeners are set again on each bind and read holder.mItem at click time, so a recycled
        // row reports the track it shows now.
        holder.mView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (null != mListener) {
                     mListener.onTrackClick(holder.mItem);
                 }
             }
         });
        holder.tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onKeyClick(holder.mItem);
                }
            }
        });
        holder.tvScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onScaleClick(holder.mItem);
                }
            }
        });
        holder.tvGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onGenreClick(holder.mItem);
                }
            }
        });
    }

    /**
     * The fragment calls this before replacing the adapter and on detach; the released loaders
     * stay in the map.
     */
    public void releaseLoaders()    {
        for(YouTubeThumbnailLoader loader: thumbnailViewToLoaderMap.values())
            loader.release();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Only replaces the list reference; the caller must then call notifyDataSetChanged, as
     * setTrackFilter does.
     */
    public void updateTrackList(List<Track> tracks) {
        mValues = tracks;

    }

    /**
     * Looks the row's views up once per inflated row so binding doesn't search for them again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final YouTubeThumbnailView ivThumbnail;
        public final TextView tvTitle;
        public final TextView tvKey;
        public final TextView tvScale;
        public final TextView tvGenre;
        public final TextView tvId;
        public final ImageView ivFavorite;
        public final TextView tvMyTrack;

        /**
         * Track bound last, read by the click listeners.
         */
        public Track mItem;

        public ViewHolder(View view) {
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
        public String toString() {
            return super.toString() + " '" + tvTitle.getText() + "'";
        }
    }

    /**
     * One instance serves every thumbnail view in this adapter, for both initialization and load
     * results.
     */
    private final class ThumbnailListener implements YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        @Override
        public void onInitializationSuccess(YouTubeThumbnailView view,YouTubeThumbnailLoader loader) {
            // Registers for load results and keeps the loader so later binds of this view load
            // directly.
            loader.setOnThumbnailLoadedListener(this);
            thumbnailViewToLoaderMap.put(view, loader);
            // The tag holds the latest bound video id, which may differ from the one set when
            // initialization began; it is empty when the view now shows a track without one.
            String videoId = (String)view.getTag();
            if (videoId.length() > 0) {
                view.setImageResource(R.drawable.ic_menu_camera);
                loader.setVideo(videoId);
            }
        }

        @Override
        public void onInitializationFailure(YouTubeThumbnailView view,YouTubeInitializationResult result) {
            Debug.log(String.valueOf(result));
            // Without a tag the next bind of this view initializes it again.
            view.setTag(null);
            view.setImageResource(R.drawable.ic_menu_camera);
        }
        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
            Debug.log("");
            // A failed load leaves the placeholder image in place of the thumbnail.
            view.setImageResource(R.drawable.ic_menu_camera);
        }
    }
}
