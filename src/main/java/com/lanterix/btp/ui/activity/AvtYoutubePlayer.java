/*
 * Plays one track's video in the YouTube player fragment and shows the track's title, key, scale
 * and genre. It also lets the user toggle the track as a favorite, toggle single-track repeat, and
 * view a twelve-row table of scale images for one of four scale types. onCreate wires everything
 * in a fixed order: layout, banner ad, track info from the launching Intent, player fragment
 * initialization, the three player listeners, then the favorite, repeat and scale controls. The
 * click handlers and the listener inner classes share the track object and the player reference.
 * The player is non-null only after onInitializationSuccess and is cleared again on a service
 * disconnection. Repeat mode and auto-start are read from Preferences each time they are needed,
 * not cached here, and a pause finishes the activity with result code 1.
 */
package com.lanterix.btp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.lanterix.btp.Debug;
import com.lanterix.btp.R;
import com.lanterix.btp.data.model.Track;
import com.lanterix.btp.data.userdata.UserData;
import com.lanterix.btp.util.Preferences;

import java.util.ArrayList;

/**
 * Passed as the initialization listener to the player fragment, so the ready player is delivered
 * to onInitializationSuccess of this class.
 */
public class AvtYoutubePlayer extends YouTubeFailureRecoveryActivity{

	/**
	 * Full-screen ad, created only inside initAdmobFullScreen; displayAD dereferences it, so that
	 * method must have run before displayAD is called.
	 */
	private InterstitialAd interstitialAd;
	private MyPlaylistEventListener playlistEventListener;
	private MyPlayerStateChangeListener playerStateChangeListener;
	private MyPlaybackEventListener playbackEventListener;
	/**
	 * Player handed over in onInitializationSuccess; null until then and set back to null in
	 * onError on a service disconnection, which is why onPause checks it before use.
	 */
	YouTubePlayer player = null;
	/**
	 * Track parcelled into the launching Intent, set by showTrackInfo; initFavoriteButton and
	 * onInitializationSuccess both read it, so showTrackInfo has to run before either.
	 */
	Track track = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The layout must be set before any of the init methods below, because each one looks up
		// its views by id.
		setContentView(R.layout.avt_youtube_player);
		
		//for admob
		initAdmobBanner();
		
		// show Track info
		showTrackInfo();
		
		// The same fragment is returned by getYouTubePlayerProvider, so both refer to one player
		// view.
		YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment)getFragmentManager().findFragmentById(R.id.youtube_fragment);
		// This activity is the initialization listener, so the prepared player arrives later in
		// onInitializationSuccess rather than being returned here.
		youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);

		// The three listeners are created here but only attached to the player once it is ready,
		// in onInitializationSuccess.
		playlistEventListener = new MyPlaylistEventListener();
		playerStateChangeListener = new MyPlayerStateChangeListener();
		playbackEventListener = new MyPlaybackEventListener();

		// Favorite Button
		initFavoriteButton();
		
		// Repeat Button
		initRepeatButton();
		
		// Initialize each scale button
		initScaleViewer(); 
	}

	@Override
	public void onPause(){
		Debug.log("");
		super.onPause();

		if( player != null && player.isPlaying()){
			// TODO player pause
		}

		Intent intent = new Intent();
		intent.putExtra("result_msg", "결과가 넘어간다 얍!");

		// Result code 1 is handed to the caller, and finish() means any pause, including switching
		// to another app, closes this screen instead of leaving it paused.
		setResult(1);
		Debug.log("");
		finish();
		Debug.log("");
	}
	
	private void initAdmobBanner(){
		AdView adView = findViewById(R.id.adView);
		// Banner request built with default options and loaded straight into the AdView from the
		// layout.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	private void initAdmobFullScreen(){
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(
				R.string.admob_id_banner_player_full_screen));
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		interstitialAd.loadAd(adRequest);

		// The listener drives a cycle: onAdLoaded shows the ad as soon as it is ready, and
		// onAdClosed requests a new one, which is shown again when that load completes.
		interstitialAd.setAdListener(new AdListener() {
			
			// Admob is loaded
			@Override
			public void onAdLoaded() {
				displayAD();
			}
			
			// Admob is finished
			@Override
			public void onAdClosed() {
				// Ad 가 닫히면, 새로운 Ad Request를 보내준다.
				AdRequest adRequest = new AdRequest.Builder()
						.build();
				interstitialAd.loadAd(adRequest);
			}
		});
	}

	public void displayAD(){
		Debug.log("");
		// show() runs only when loading has finished; otherwise the call does nothing and the ad
		// is shown later from onAdLoaded.
		if( interstitialAd.isLoaded() ){
			interstitialAd.show();
		}
	}
	
	private void showTrackInfo(){
		// The favorite flag is re-read from UserData, so the screen reflects the stored favorites
		// rather than whatever flag the sending screen had parcelled.
		track = getIntent().getParcelableExtra("TRACK");
		track.isFavorite = UserData.getInstance().isFavoriteTrack(track);

		TextView tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(track.title);
		try{
			// Each of key, scale and genre falls back to the unknown string when null or empty;
			// for example, key "E", an empty scale and a null genre give three label/value pairs
			// with the last two shown as unknown.
			String trackInformation = String.format("%s : %s, %s : %s, %s : %s",
					getResources().getString(R.string.key),
					track.key == null || track.key.length() == 0 ?
							getResources().getString(R.string.unknown): track.key,
					getResources().getString(R.string.scale),
					track.scale == null || track.scale.length() == 0 ?
							getResources().getString(R.string.unknown) : track.scale,
					getResources().getString(R.string.genre),
					track.genre == null || track.genre.length() == 0 ?
							getResources().getString(R.string.unknown) : track.genre);
			TextView tvTrackInfo = findViewById(R.id.tvTrackInfo);
			tvTrackInfo.setText(trackInformation);
		}catch(Exception ex){
			// Any failure while formatting or looking up resources is only logged, leaving
			// tvTrackInfo with whatever text the layout gave it.
			Debug.log( ex.toString());
		}
	}
	
	private void initFavoriteButton(){
		Button btnFavorite = findViewById(R.id.btnFavorite);
		// The icon starts from the flag refreshed in showTrackInfo, before any click.
		setFavoriteIcon(track.isFavorite);

		btnFavorite.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the track is currently a favorite the click removes it, otherwise it adds it;
				// UserData takes a list, so the single track is wrapped in a one-element list.
				if( track.isFavorite){
					Debug.log("ADD Favorite");
					ArrayList<Track> listFavorite = new ArrayList<Track>();
					listFavorite.add(track);
					UserData.getInstance().removeFavoriteTrack(listFavorite);
					// Flag set in Preferences so other screens can tell the favorite list has
					// changed.
					Preferences.putBoolean("NEED_LIST_UPDATE", true);
				}else{
					Debug.log("REMOVE Favorite");
					ArrayList<Track> listFavorite = new ArrayList<Track>();
					listFavorite.add(track);
					UserData.getInstance().addFavoriteTrack(listFavorite);
					Preferences.putBoolean("NEED_LIST_UPDATE", true);
				}
				// The flag is re-read from UserData instead of being flipped locally, so the icon
				// always matches what was actually stored.
				track.isFavorite = UserData.getInstance().isFavoriteTrack(track);
				setFavoriteIcon(track.isFavorite);
			}
		});
	}

	private void setFavoriteIcon(boolean isSelected){
		int drawId = 0;
		
		if(isSelected)
			drawId = R.drawable.ic_favorite_red_24dp_sel;
		else
			drawId = R.drawable.ic_favorite_red_24dp_unsel;
		
		Button btnFavorite = findViewById(R.id.btnFavorite);
		// Three paths by API level: setBackgroundDrawable before Jelly Bean, setBackground with
		// Resources.getDrawable(int) up to Lollipop MR1, then ContextCompat.getDrawable, which
		// avoids the deprecated one-argument getDrawable.
		if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
			btnFavorite.setBackgroundDrawable(getResources().getDrawable(drawId));
		}else if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
			btnFavorite.setBackground(getResources().getDrawable(drawId));
		}else{
			btnFavorite.setBackground(ContextCompat.getDrawable(this, drawId));
		}
	}
	
	private void initRepeatButton(){
		Button btnRepeat = findViewById(R.id.btnRepeat);
		// The icon reflects the stored mode when the screen opens.
		setRepeatButton(Preferences.getInt("REPEAT_MODE"));
		btnRepeat.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				int repeatMode = Preferences.getInt("REPEAT_MODE");
				// Toggles between 0 and 1; any other stored value matches neither branch, is left
				// unchanged, and, being non-zero, still shows the black icon.
				if( repeatMode == 0){
					Debug.log("repeatMode : " + repeatMode);
					Preferences.putInt("REPEAT_MODE", 1);	// Set repeat mode
					repeatMode = 1;
				}else if(repeatMode == 1){
					Debug.log("repeatMode : " + repeatMode);
					Preferences.putInt("REPEAT_MODE", 0);	// Set one time play mode
					repeatMode = 0;
				}
				setRepeatButton(repeatMode);
			}
		});
	}

	private void setRepeatButton(int repeatMode){
		// Gray for mode 0 (one-time play), black for every other value, including 1.
		int drawId = repeatMode == 0 ? 
						R.drawable.ic_repeat_one_gray_24dp : R.drawable.ic_repeat_one_black_24dp;
		
		Button btnRepeat = findViewById(R.id.btnRepeat);
		// Same API-level split as setFavoriteIcon.
		if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
			btnRepeat.setBackgroundDrawable(getResources().getDrawable(drawId));
		}else if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
			btnRepeat.setBackground(getResources().getDrawable(drawId));
		}else{
			btnRepeat.setBackground(ContextCompat.getDrawable(this, drawId));
		}
	}
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored){
		this.player = player;
		// A restored player keeps its own video and position, so the track is cued only on a fresh
		// start; cueVideo loads without playing, and onLoaded decides whether to start.
		if(!wasRestored){
			player.cueVideo(track.getYoutubeKey());
		}

		player.setPlaylistEventListener(playlistEventListener);
		player.setPlayerStateChangeListener(playerStateChangeListener);
		player.setPlaybackEventListener(playbackEventListener);
	}

	/**
	 * Converts milliseconds to [h:]mm:ss; for example, 3,725,000 ms gives 3725 s, 62 min and 1 h,
	 * so the result is "1:02:05", and 65,000 ms gives "01:05".
	 */
	private String formatTime(int millis){
		int seconds = millis / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;
		// Hours appear only when non-zero and are not zero-padded, while minutes and seconds are
		// always two digits after the remainder by 60.
		return (hours == 0 ? "" : hours + ":")	+ String.format("%02d:%02d", minutes % 60, seconds % 60);
	}

	private String getTimesText(){
		// Builds "(current/total)" from the live player, for example "(01:05/03:30)"; it
		// dereferences player, so it needs an initialized player.
		int currentTimeMillis = player.getCurrentTimeMillis();
		int durationMillis = player.getDurationMillis();
		return String.format("(%s/%s)", formatTime(currentTimeMillis), formatTime(durationMillis));
	}

	private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener{
		String playbackState = "NOT_PLAYING";
		String bufferingState = "";

		@Override
		public void onPlaying(){
			playbackState = "PLAYING";
			Debug.log("\tPLAYING " + getTimesText());
		}

		@Override
		public void onBuffering(boolean isBuffering){
			// A buffering flag of true sets the marker text, and false clears it.
			bufferingState = isBuffering ? "(BUFFERING)" : "";
			Debug.log("\t\t" + (isBuffering ? "BUFFERING " : "NOT BUFFERING ") + getTimesText());
		}

		@Override
		public void onStopped(){
			// In repeat mode 1, play() restarts the video each time it stops, giving endless
			// replay of the same track; in mode 0 it stays stopped.
			playbackState = "STOPPED";
 			if( Preferences.getInt("REPEAT_MODE") == 1 ){	// 0, 1 / 0 = 한 트랙만 재생, 1 = 같은 트랙 계속 재생
 				player.play();
 			}
		}

		@Override
		public void onPaused(){
			playbackState = "PAUSED";
			Debug.log("\tPAUSED " + getTimesText());
		}

		@Override
		public void onSeekTo(int endPositionMillis){
			// Logs the seek target against the total duration, both in the formatTime layout.
			Debug.log(String.format("\tSEEKTO: (%s/%s)", formatTime(endPositionMillis),	formatTime(player.getDurationMillis())));
		}
	}

	private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener{
		String playerState = "UNINITIALIZED";

		@Override
		public void onLoading(){
			playerState = "LOADING";
		}

		@Override
		public void onLoaded(String videoId){
			playerState = String.format("LOADED %s", videoId);
			// Because onInitializationSuccess only cues the video, playback starts on its own here
			// only when AUTO_START is set; otherwise the user has to press play.
			if( Preferences.getBoolean("AUTO_START")){
				player.play();
			}
		}

		@Override
		public void onAdStarted(){
			playerState = "AD_STARTED";
			Debug.log(playerState);
		}

		@Override
		public void onVideoStarted(){
			playerState = "VIDEO_STARTED";
			Debug.log(playerState);
		}

		@Override
		public void onVideoEnded(){
			playerState = "VIDEO_ENDED";
			Debug.log(playerState);
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason reason){
			// The reason is kept in the state string and logged for every error type.
			playerState = "ERROR (" + reason + ")";
			
			if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
				// When this error occurs the player is released and can no longer
				// be used.
				player = null;
			}
			Debug.log(playerState);
		}
	}

	/**
	 * The player is given a single cued video, and these callbacks only log.
	 */
	private final class MyPlaylistEventListener implements
			YouTubePlayer.PlaylistEventListener{

		@Override
		public void onNext(){
			Debug.log("NEXT VIDEO");
		}

		@Override
		public void onPrevious(){
			Debug.log("PREVIOUS VIDEO");
		}

		@Override
		public void onPlaylistEnded(){
			Debug.log("PLAYLIST ENDED");
		}
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider(){
		// Returns the fragment that onCreate initialized, looked up again by the same id.
		return (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
	}
	
	private void initScaleViewer(){
		Button btnMajor = findViewById(R.id.btnMajor);
		Button btnMinor = findViewById(R.id.btnMinor);
		Button btnPentaMajor = findViewById(R.id.btnPentaMajor);
		Button btnPentaMinor = findViewById(R.id.btnPentaMinor);

		// One shared listener serves all four buttons, and scaleSelected tells them apart by view
		// id.
		ScaleViewerListener svListener = new ScaleViewerListener();
		btnMajor.setOnClickListener(svListener);
		btnMinor.setOnClickListener(svListener);
		btnPentaMajor.setOnClickListener(svListener);
		btnPentaMinor.setOnClickListener(svListener);
		
		// Major is selected on entry, so the scale table is filled before any click.
		scaleSelected(btnMajor);	// First, select MAJOR scale
	}

	private void scaleSelected(View view){
		Button btnMajor = findViewById(R.id.btnMajor);
		Button btnMinor = findViewById(R.id.btnMinor);
		Button btnPentaMajor = findViewById(R.id.btnPentaMajor);
		Button btnPentaMinor = findViewById(R.id.btnPentaMinor);

		// Set unselected color
		setBackground(btnMajor, R.drawable.btn_round_unsel);
		// All four buttons are reset first, so after the switch exactly one is highlighted.
		setBackground(btnMinor, R.drawable.btn_round_unsel);
		setBackground(btnPentaMajor, R.drawable.btn_round_unsel);
		setBackground(btnPentaMinor, R.drawable.btn_round_unsel);

		// Set selected color and show scale table
		switch(view.getId()){
			// Buttons map to table types 1 to 4; a view with any other id leaves every button
			// unselected and the table unchanged.
			case R.id.btnMajor:
				setBackground(btnMajor, R.drawable.btn_round_sel);
				showScaleTable(1);
				break;
			case R.id.btnMinor:
				setBackground(btnMinor, R.drawable.btn_round_sel);
				showScaleTable(2);
				break;
			case R.id.btnPentaMajor:
				setBackground(btnPentaMajor, R.drawable.btn_round_sel);
				showScaleTable(3);
				break;
			case R.id.btnPentaMinor:
				setBackground(btnPentaMinor, R.drawable.btn_round_sel);
				showScaleTable(4);
				break;
		}
	}
	
	/**
	 * Applies a drawable as background, using the same API-level split as setFavoriteIcon and
	 * setRepeatButton.
	 */
	private void setBackground(View view, int id){
		if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
			view.setBackgroundDrawable(getResources().getDrawable(id));
		}else if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
			view.setBackground(getResources().getDrawable(id));
		}else{
			view.setBackground(ContextCompat.getDrawable(this, id));
		}
	}
	
	private void showScaleTable(int scaleType){
		// Fills the twelve tvScale/ivScale rows with the twelve keys from C to B in semitone order
		// for the chosen type; a scaleType outside 1 to 4 changes nothing.
		if (scaleType == 1) {	// MAJOR	: Bright
			((TextView) findViewById(R.id.tvScale1)).setText("C Major");
			((ImageView) findViewById(R.id.ivScale1)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_c));

			((TextView) findViewById(R.id.tvScale2)).setText("C# Major");
			((ImageView) findViewById(R.id.ivScale2)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_cs));

			((TextView) findViewById(R.id.tvScale3)).setText("D Major");
			((ImageView) findViewById(R.id.ivScale3)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_d));

			((TextView) findViewById(R.id.tvScale4)).setText("D# Major");
			((ImageView) findViewById(R.id.ivScale4)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_ds));

			((TextView) findViewById(R.id.tvScale5)).setText("E Major");
			((ImageView) findViewById(R.id.ivScale5)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_e));

			((TextView) findViewById(R.id.tvScale6)).setText("F Major");
			((ImageView) findViewById(R.id.ivScale6)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_f));

			((TextView) findViewById(R.id.tvScale7)).setText("F# Major");
			((ImageView) findViewById(R.id.ivScale7)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_fs));

			((TextView) findViewById(R.id.tvScale8)).setText("G Major");
			((ImageView) findViewById(R.id.ivScale8)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_g));

			((TextView) findViewById(R.id.tvScale9)).setText("G# Major");
			((ImageView) findViewById(R.id.ivScale9)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_gs));

			((TextView) findViewById(R.id.tvScale10)).setText("A Major");
			((ImageView) findViewById(R.id.ivScale10)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_a));

			((TextView) findViewById(R.id.tvScale11)).setText("A# Major");
			((ImageView) findViewById(R.id.ivScale11)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_as));

			((TextView) findViewById(R.id.tvScale12)).setText("B Major");
			((ImageView) findViewById(R.id.ivScale12)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_b));
		}
		else if (scaleType == 2) {	// MINOR	: dark 
			((TextView) findViewById(R.id.tvScale1)).setText("C minor");
			((ImageView) findViewById(R.id.ivScale1)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_c));

			((TextView) findViewById(R.id.tvScale2)).setText("C# minor");
			((ImageView) findViewById(R.id.ivScale2)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_cs));

			((TextView) findViewById(R.id.tvScale3)).setText("D minor");
			((ImageView) findViewById(R.id.ivScale3)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_d));

			((TextView) findViewById(R.id.tvScale4)).setText("D# minor");
			((ImageView) findViewById(R.id.ivScale4)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_ds));

			((TextView) findViewById(R.id.tvScale5)).setText("E minor");
			((ImageView) findViewById(R.id.ivScale5)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_e));

			((TextView) findViewById(R.id.tvScale6)).setText("F minor");
			((ImageView) findViewById(R.id.ivScale6)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_f));

			((TextView) findViewById(R.id.tvScale7)).setText("F# minor");
			((ImageView) findViewById(R.id.ivScale7)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_fs));

			((TextView) findViewById(R.id.tvScale8)).setText("G minor");
			((ImageView) findViewById(R.id.ivScale8)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_g));

			((TextView) findViewById(R.id.tvScale9)).setText("G# minor");
			((ImageView) findViewById(R.id.ivScale9)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_gs));

			((TextView) findViewById(R.id.tvScale10)).setText("A minor");
			((ImageView) findViewById(R.id.ivScale10)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_a));

			((TextView) findViewById(R.id.tvScale11)).setText("A# minor");
			((ImageView) findViewById(R.id.ivScale11)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_as));

			((TextView) findViewById(R.id.tvScale12)).setText("B minor");
			((ImageView) findViewById(R.id.ivScale12)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_b));
		}
		else if (scaleType == 3) {	// PENTATONIC MAJOR : bright
			((TextView) findViewById(R.id.tvScale1)).setText("C Major Pentatonic");
			((ImageView) findViewById(R.id.ivScale1)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_penta_c));

			((TextView) findViewById(R.id.tvScale2)).setText("C# Major Pentatonic");
			((ImageView) findViewById(R.id.ivScale2)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_penta_cs));

			((TextView) findViewById(R.id.tvScale3)).setText("D Major Pentatonic");
			((ImageView) findViewById(R.id.ivScale3)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_penta_d));

			((TextView) findViewById(R.id.tvScale4)).setText("D# Major Pentatonic");
			((ImageView) findViewById(R.id.ivScale4)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_penta_ds));

			((TextView) findViewById(R.id.tvScale5)).setText("E Major Pentatonic");
			((ImageView) findViewById(R.id.ivScale5)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_penta_e));

			((TextView) findViewById(R.id.tvScale6)).setText("F Major Pentatonic");
			((ImageView) findViewById(R.id.ivScale6)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_penta_f));

			((TextView) findViewById(R.id.tvScale7)).setText("F# Major Pentatonic");
			((ImageView) findViewById(R.id.ivScale7)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_penta_fs));

			((TextView) findViewById(R.id.tvScale8)).setText("G Major Pentatonic");
			((ImageView) findViewById(R.id.ivScale8)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_penta_g));

			((TextView) findViewById(R.id.tvScale9)).setText("G# Major Pentatonic");
			((ImageView) findViewById(R.id.ivScale9)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_penta_gs));

			((TextView) findViewById(R.id.tvScale10)).setText("A Major Pentatonic");
			((ImageView) findViewById(R.id.ivScale10)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_penta_a));

			((TextView) findViewById(R.id.tvScale11)).setText("A# Major Pentatonic");
			((ImageView) findViewById(R.id.ivScale11)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_penta_as));

			((TextView) findViewById(R.id.tvScale12)).setText("B Major Pentatonic");
			((ImageView) findViewById(R.id.ivScale12)).setImageDrawable(getResources().getDrawable(R.drawable.scale_major_penta_b));
		}
		else if (scaleType == 4) {	// PENTATONIC MINOR: dark and scary
			((TextView) findViewById(R.id.tvScale1)).setText("C minor Pentatonic");
			((ImageView) findViewById(R.id.ivScale1)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_penta_c));

			((TextView) findViewById(R.id.tvScale2)).setText("C# minor Pentatonic");
			((ImageView) findViewById(R.id.ivScale2)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_penta_cs));

			((TextView) findViewById(R.id.tvScale3)).setText("D minor Pentatonic");
			((ImageView) findViewById(R.id.ivScale3)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_penta_d));

			((TextView) findViewById(R.id.tvScale4)).setText("D# minor Pentatonic");
			((ImageView) findViewById(R.id.ivScale4)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_penta_ds));

			((TextView) findViewById(R.id.tvScale5)).setText("E minor Pentatonic");
			((ImageView) findViewById(R.id.ivScale5)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_penta_e));

			((TextView) findViewById(R.id.tvScale6)).setText("F minor Pentatonic");
			((ImageView) findViewById(R.id.ivScale6)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_penta_f));

			((TextView) findViewById(R.id.tvScale7)).setText("F# minor Pentatonic");
			((ImageView) findViewById(R.id.ivScale7)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_penta_fs));

			((TextView) findViewById(R.id.tvScale8)).setText("G minor Pentatonic");
			((ImageView) findViewById(R.id.ivScale8)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_penta_g));

			((TextView) findViewById(R.id.tvScale9)).setText("G# minor Pentatonic");
			((ImageView) findViewById(R.id.ivScale9)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_penta_gs));

			((TextView) findViewById(R.id.tvScale10)).setText("A minor Pentatonic");
			((ImageView) findViewById(R.id.ivScale10)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_penta_a));

			((TextView) findViewById(R.id.tvScale11)).setText("A# minor Pentatonic");
			((ImageView) findViewById(R.id.ivScale11)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_penta_as));

			((TextView) findViewById(R.id.tvScale12)).setText("B minor Pentatonic");
			((ImageView) findViewById(R.id.ivScale12)).setImageDrawable(getResources().getDrawable(R.drawable.scale_minor_penta_b));
		}
	}
	
	/**
	 * Holds no state and forwards every click to scaleSelected, which does all the highlighting
	 * and table updates.
	 */
	class ScaleViewerListener implements View.OnClickListener{
		@Override
		public void onClick(View button){
			Debug.log("CLICK");
			
			scaleSelected(button);
		}
	}
}
