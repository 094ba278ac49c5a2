/*
 * Plays a single video file full screen and closes when it ends. onCreate creates the player and
 * registers for surface callbacks, then reads the path from the intent. Playback starts in
 * surfaceChanged once a surface exists, and surfaceDestroyed releases the player.
 */
package com.fenvanix.camera;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;

public class MEMediaPlayerActivity extends MEParentActivity implements SurfaceHolder.Callback {

	public static final String TAG = "MEMediaPlayerActivity";
	private MediaPlayer mMediaPlayer;
	private SurfaceView mSurfacePreview;
	private SurfaceHolder mSurfaceHolder;
	private String pathFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_player);
		setLayout();
		getDataIntent();
	}

	/*Get the video path from the intent*/
	private void getDataIntent() {
		Bundle extra = getIntent().getExtras();
		if(extra!=null) {
			// If the extra is absent, pathFile stays null and the parse in surfaceChanged fails
			// into its catch.
			pathFile = extra.getString(getString(R.string.video_player));
		}
	}

	/*Video Player Set Layout*/
	private void setLayout() {
		mSurfacePreview = (SurfaceView) findViewById(R.id.videoSurface);
		mSurfaceHolder = mSurfacePreview.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mMediaPlayer = new MediaPlayer();
	}

	/*Surface Change Video File Uri Preparation*/
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			// A player released by surfaceDestroyed is recreated here, so a returning surface
			// restarts the video from the beginning.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
			mMediaPlayer.setDisplay(holder);
			Uri myUri = Uri.parse(pathFile);
			mMediaPlayer.setDataSource(myUri.toString());
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare blocks until the source is ready, so start can follow directly; any failure
			// in this sequence is only printed.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// When playback ends, the player is released and the activity closes.
					mp.release();
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
