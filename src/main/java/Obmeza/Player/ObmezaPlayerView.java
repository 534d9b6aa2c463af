/*
 * Plays one video file into this surface through one of two engines, and keeps a 0..1000 seek bar,
 * a duration label and a pause button in step with it. The constructor gives the file to
 * MoviePlayer, and surfaceCreated asks it to Play(). On success it sizes the frame and starts the
 * movie progress thread; otherwise it sets mPlayed, and the second surfaceChanged starts
 * ObmezaPlayer and its own progress thread. Both threads post duration and position messages to
 * mGetProgressHandler. The seek-bar callbacks share mDraged, mStartPos and mEndPos with the
 * ObmezaPlayer thread. surfaceDestroyed interrupts and joins whichever thread is alive before
 * stopping playback.
 */
package Obmeza.Player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hosts two playback paths: a MediaPlayer-backed MoviePlayer and a ObmezaPlayer that draws into
 * the surface. Whichever one Play() accepts in surfaceCreated decides which progress thread runs.
 */
public class ObmezaPlayerView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnVideoSizeChangedListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Message codes for mGetProgressHandler: SET_DURATION carries a "duration" string,
	 * SET_PROGRESS an int "progress" on the 0..1000 bar scale, and MACHINE_CAPABILITY_BAD only
	 * shows a dialog.
	 */
	final protected static int MACHINE_CAPABILITY_BAD = 2;
	final protected static int SET_DURATION = 0;
	final protected static int SET_PROGRESS = 1;
	private SeekBar mProgressBar;
	private Button mBtnPause;
	private Button mBtnClose;
	private TextView mInfoText;
	/**
	 * Held in milliseconds on both paths, so onStopTrackingTouch can turn a bar position back into
	 * a seek target.
	 */
	private long mDuration;
	private String mFileName;
	private RelativeLayout mParent;
	private AbsoluteLayout mVideo;
	private Button mBtnFullscreen;
	private Thread mThread = new Thread(this);
	private boolean mRun;
	/**
	 * Set by onCompletion; it ends the movie progress loop and makes the pause button skip
	 * MoviePlayer.
	 */
	private boolean mIsFinished = false;
	private boolean mIsPaused = false;
	private boolean mStretch = false;
	/**
	 * True while the user holds the seek bar, so the progress threads stop publishing positions.
	 */
	private boolean mDraged = false;
	private boolean mStartTrack = false;
	/**
	 * Bar positions at the start and end of a drag; 0 and 1000 are the reset values the
	 * ObmezaPlayer thread restores after a seek completes.
	 */
	private int mStartPos = 0;
	private int mEndPos = 1000;
	private boolean mFull = false;
	private ObmezaPlayerWindow mWindow;
	private ObmezaPlayer mPlayer;
	private MoviePlayer mMoviePlayer;
	private Context mContext;
	/**
	 * Set when MoviePlayer refuses to play, so that surfaceChanged starts ObmezaPlayer once.
	 */
	private boolean mPlayed = false;
	/**
	 * Built during view construction, so messages run on the looper of the thread that inflates
	 * the view, not on the progress threads that send them.
	 */
	private Handler mGetProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case SET_DURATION:
				TextView startView = (TextView) mWindow
						.findViewById(R.id.viewStart);
				TextView endView = (TextView) mWindow
						.findViewById(R.id.viewEnd);
				String duration = bundle.getString("duration");
				startView.setText(Integer.toString(0));
				endView.setText(duration);
				break;

			case SET_PROGRESS:
				int progress = bundle.getInt("progress");
				mProgressBar.setProgress(progress);
				break;

			case MACHINE_CAPABILITY_BAD:
				new AlertDialog.Builder(mWindow)
						.setTitle("test1")
						.setMessage("test3")
						.setPositiveButton("test2",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();
				break;
			}
			super.handleMessage(msg);

		}

	};
	private Runnable mMovieGetProgress = new Runnable() {
		public void run() {
			int duration = mMoviePlayer.GetDuration();
			mDuration = duration;
			// For example, 3725000 ms gives sec 5, min 62 and hour 1, then min 2, shown unpadded
			// as "1:2:5".
			int sec = duration / 1000 % 60;
			int min = duration / 1000 / 60;
			int hour = min / 60;
			min = min % 60;
			String strduration = Integer.toString(hour) + ":"
					+ Integer.toString(min) + ":" + Integer.toString(sec);
			Message msg = new Message();
			msg.what = SET_DURATION;
			Bundle data = new Bundle();
			data.putString("duration", strduration);
			msg.setData(data);
			mGetProgressHandler.sendMessage(msg);
			mProgressBar.setMax(1000);
			mProgressBar.setProgress(0);
			// Ends when onCompletion sets mIsFinished, or when an interrupt lands during the
			// one-second sleep.
			while (!mIsFinished) {
				if (mDraged) {
					continue;
				}
				int curpos = mMoviePlayer.GetCurrentPosition();
				// Scales position onto the 0..1000 seek bar, e.g. 30000 ms of 120000 ms gives 250.
				// The product is taken in long, so long videos don't overflow; a zero duration
				// throws.
				int convertpos = (int) (curpos * 1000L / duration);
				Message Msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("progress", convertpos);
				Msg.setData(bundle);
				Msg.what = SET_PROGRESS;
				mGetProgressHandler.sendMessage(Msg);
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	};
	private Runnable mGetProgress = new Runnable() {
		public void run() {
			long duration = 0;
			// getLength() returns -1 until the length is known, so it is polled every 100 ms; an
			// interrupt here ends the thread before anything is posted.
			while (true) {
				duration = mPlayer.getLength();
				if (duration == -1) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				} else {
					break;
				}
			}
			mDuration = duration / 1000L;
			// The length is treated as microseconds: 90,000,000 gives totalSec 90, the label
			// "0:1:30" and mDuration 90000 ms.
			int totalSec = (int) (duration / 1000000L);
			int sec = totalSec % 60;
			int min = totalSec / 60;
			int hour = min / 60;
			min = min % 60;
			String strduration = Integer.toString(hour) + ":"
					+ Integer.toString(min) + ":" + Integer.toString(sec);
			Message msg = new Message();
			msg.what = SET_DURATION;
			Bundle data = new Bundle();
			data.putString("duration", strduration);
			msg.setData(data);
			mGetProgressHandler.sendMessage(msg);
			mProgressBar.setMax(1000);
			mProgressBar.setProgress(0);
			while (true) {
				// While dragging, the thread polls every 100 ms without publishing, so the bar is
				// not moved under the finger.
				if (mDraged) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						break;
					}
					continue;
				}
				int curpos = (int) (mPlayer.GetCurrentPos());
				// Here GetCurrentPos() is treated as seconds, so 45 s of 90 s maps to 500. A clip
				// shorter than one second is divided by 1 s, so it stays at 0.
				int convertpos = curpos * 1000 / Math.max(totalSec, 1);
				// After a seek, wait until playback reaches the new position
				if (mStartTrack) {
					// This is a forward seek, e.g. from 200 to 600: any report below 600 is still
					// the old position and is dropped.
					if (mEndPos > mStartPos) {
						if (convertpos < mEndPos) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								break;
							}
							continue;
						}
					} else if (mEndPos < mStartPos) {
						if (convertpos > mEndPos) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								break;
							}
							continue;
						}
					}
					// Restores the defaults so the check stays off until the next drag.
					mStartPos = 0;
					mEndPos = 1000;
					mStartTrack = false;
				}
				Message Msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("progress", convertpos);
				Msg.setData(bundle);
				Msg.what = SET_PROGRESS;
				mGetProgressHandler.sendMessage(Msg);
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	};
	/**
	 * Each Thread object can be started only once. mPlayed and mCount limit mGetProgressThread to
	 * a single start.
	 */
	private Thread mMovieGetProgressThread = new Thread(mMovieGetProgress);
	private Thread mGetProgressThread = new Thread(mGetProgress);
	/**
	 * Counts surfaceChanged calls.
	 */
	private int mCount = 0;
	public SurfaceHolder mSurfaceHolder = null;

	public ObmezaPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceHolder = getHolder();

		mSurfaceHolder.addCallback(this);
		// The context must be ObmezaPlayerWindow, or the cast throws. Its mFileName and mHandler
		// are read here, during inflation.
		mWindow = (ObmezaPlayerWindow) context;
		mFileName = mWindow.mFileName;
		mPlayer = new ObmezaPlayer(mWindow.mHandler);
		mMoviePlayer = new MoviePlayer();
		mContext = context;
		mMoviePlayer.PlayFile(this, mSurfaceHolder, mFileName);

	}

	private void setString() {
		InputStream is = getResources().openRawResource(R.raw.copyright);
		BufferedInputStream bin = new BufferedInputStream(is);
		ByteArrayOutputStream baout = new ByteArrayOutputStream();
		BufferedOutputStream bout = new BufferedOutputStream(baout);
		byte[] buffer = new byte[1];
		try {
			while (bin.read(buffer) != -1) {
				bout.write(buffer);
			}
			bout.close();
			bin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] result = baout.toByteArray();
		String strInfo = new String(result);
		mPlayer.setString(strInfo);
	}

	/**
	 * Maps the display pixel format to bits per pixel for SetSurface; any other format gives 0.
	 */
	private int getFormat() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int format = wm.getDefaultDisplay().getPixelFormat();
		switch (format) {
		case PixelFormat.RGBA_8888:
			return 32;
		case PixelFormat.RGB_888:
			return 24;
		case PixelFormat.RGB_565:
			return 16;
		case PixelFormat.RGBA_5551:
			return 15;
		}
		return 0;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		mCount++;
		// Acts only on the second call, and only if surfaceCreated chose ObmezaPlayer. After that,
		// clearing mPlayed and mCount growing past 2 keep it from running again.
		if (mPlayed && 2 == mCount) {
			mPlayed = false;
			int bpp = getFormat();
			int canvasWidth = getWidth();
			int canvasHeight = getHeight();
			Surface surface = mSurfaceHolder.getSurface();
			mPlayer.SetSurface(canvasWidth, canvasHeight, bpp, surface);
			mPlayer.PlayFile(mFileName);
			mGetProgressThread.start();
		}
	}

	void AdjustParent() {
		// With integer math, a parent 800 px tall gives a 600 px frame.
		int height = mParent.getHeight();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideo
				.getLayoutParams();
		params.topMargin = 0;
		// Sets the frame height to 3/4 of the parent's height value.
		params.height = height * 3 / 4;
		mVideo.setLayoutParams(params);
	}

	/**
	 * The loop body runs once: i starts at 9, passes 9 < 10 and becomes 10 (or is set to 11), and
	 * both fail the next test.
	 */
	void AdjustVideo() {
		int i = 10 - 1;
		while (i++ < 10) {
			AbsoluteLayout.LayoutParams param;
			int width = mMoviePlayer.GetVideoWidth();
			int height = mMoviePlayer.GetVideoHeight();
			int fs_screen_width = mVideo.getWidth();
			int fs_screen_height = mVideo.getHeight();
			double ratio = ((double) height) / width;
			double dWidth = fs_screen_height / ratio;
			if (!(dWidth < fs_screen_width)) {
				i = 11;
			}
			width = (int) (i == 11 ? fs_screen_width : dWidth);
			height = (int) (width * ratio);
			int left = (fs_screen_width - width) / 2;
			int top = (fs_screen_height - height) / 2;
			param = new AbsoluteLayout.LayoutParams(width, height, left, top);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Controls are looked up in the activity only when the layout changed. AdjustParent,
		// adjustSurface and the progress threads read these fields and throw if they are still
		// null.
		if (changed) {
			mProgressBar = (SeekBar) mWindow.findViewById(R.id.ProgressBar);
			mBtnPause = (Button) mWindow.findViewById(R.id.btnPause);
			mBtnClose = (Button) mWindow.findViewById(R.id.btnClose);
			mVideo = (AbsoluteLayout) mWindow
					.findViewById(R.id.AbsoluteLayoutFrame);
			mInfoText = (TextView) mWindow.findViewById(R.id.infoText);
			mProgressBar.setOnSeekBarChangeListener(this);
			mParent = (RelativeLayout) mWindow.findViewById(R.id.RelativeLayout01);
			mBtnPause.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// MoviePlayer gets the first chance to pause or resume; a false result falls
					// through to the ObmezaPlayer handling below.
					if (!mIsFinished) {
						if (!mIsPaused) {
							if (mMoviePlayer.OnPause()) {
								mBtnPause.setText("Pl");
								mIsPaused = true;
								return;
							}
						} else {
							if (mMoviePlayer.OnResume()) {
								mBtnPause.setText("Ps");
								mIsPaused = false;
								return;
							}
						}
					}
					// At end of stream, the button is reset to its "Ps" state instead of pausing.
					if (mPlayer.EOF() != 0) {
						if (mIsPaused) {
							mIsPaused = false;
							mBtnPause.setText("Ps");
						}
						return;
					}
					// The same Pause() call is used for both pausing and resuming, so the label
					// follows the flipped flag.
					mPlayer.Pause();
					mIsPaused = !mIsPaused;
					if (mIsPaused) {
						mBtnPause.setText("Pl");
					} else {
						mBtnPause.setText("Ps");
					}
				}
			});
			mBtnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					mWindow.finish();
				}

			});
		}
	}

	private void adjustParent(boolean fs) {
	}

	/**
	 * Fits the video's aspect ratio into this view and centers it; like AdjustVideo, its loop body
	 * runs once.
	 */
	private void adjustSurface() {
		int i = 10 - 1;
		while (i++ < 10) {
			AbsoluteLayout.LayoutParams param;
			int width = mMoviePlayer.GetVideoWidth();
			int height = mMoviePlayer.GetVideoHeight();
			int fs_screen_width = this.getWidth();
			int fs_screen_height = this.getHeight();
			double ratio = ((double) height) / width;
			double dWidth = fs_screen_height / ratio;
			// For example, a 640x480 video (ratio 0.75) in a 1280x600 view gives dWidth 800, so
			// the result is 800x600 at left 240. A 1280x720 video in an 800x600 view gives dWidth
			// 1066.7 ≥ 800, so the result is 800x450 at top 75.
			if (!(dWidth < fs_screen_width)) {
				i = 11;
			}
			width = (int) (i == 11 ? fs_screen_width : dWidth);
			height = (int) (width * ratio);
			int left = (fs_screen_width - width) / 2;
			int top = (fs_screen_height - height) / 2;
			param = new AbsoluteLayout.LayoutParams(width, height, left, top);
			setLayoutParams(param);
			invalidate();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Play() picks the engine: true keeps MoviePlayer, and false defers to ObmezaPlayer in
		// surfaceChanged.
		if (mMoviePlayer.Play()) {
			AdjustParent();
			// Posted, so adjustSurface runs later on the UI thread instead of inside this
			// callback.
			post(new Runnable() {
				public void run() {
					adjustSurface();
				}
			});
			mMovieGetProgressThread.start();
		} else {
			mPlayed = true;
			AdjustParent();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The interrupt wakes the thread from its sleep so its loop breaks, and join waits until
		// it stops before playback is stopped.
		if (mMovieGetProgressThread.isAlive()) {
			mMovieGetProgressThread.interrupt();
			try {
				mMovieGetProgressThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mGetProgressThread.isAlive()) {
			mGetProgressThread.interrupt();
			try {
				mGetProgressThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// When StopPlay() returns true, ObmezaPlayer is left alone; otherwise it is stopped and
		// the caller blocks for 5 s.
		if (mMoviePlayer.StopPlay())
			return;
		mPlayer.Stop();
		try {
			Thread.sleep(5 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void setFileName(String strFileName) {
		mFileName = strFileName;
	}

	/**
	 * Render loop: while mRun, each pass locks the canvas, lets ObmezaPlayer paint it and posts it
	 * about every 10 ms.
	 */
	public void run() {
		Canvas c;
		while (mRun) {
			c = null;
			synchronized (mSurfaceHolder) {
				try {
					// lockCanvas can return null; the finally block unlocks only a canvas that was
					// actually obtained.
					c = mSurfaceHolder.lockCanvas(null);
					mPlayer.OnPaint(0, c);
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	/**
	 * Clears the flag so run() leaves its loop, then retries join until it succeeds, even if
	 * interrupted.
	 */
	public void stopRunning() {
		boolean retry = true;
		mRun = false;
		while (retry) {
			try {
				mThread.join();
				retry = false;
			} catch (InterruptedException e) {

			}
		}
	}

	/**
	 * mThread is created with the view, so this can be called only once.
	 */
	public void setRunning() {
		mRun = true;
		mThread.start();
	}

	public void onCompletion(MediaPlayer mp) {
		mIsFinished = true;
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		mDraged = true;
		mStartTrack = true;
		// Records where the drag began so the ObmezaPlayer thread can tell a forward seek from a
		// backward one.
		mStartPos = seekBar.getProgress();
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		int stopPos = seekBar.getProgress();
		// The target is stored before mDraged is cleared, so the progress thread can wait for the
		// new position.
		mEndPos = stopPos;
		if (mMoviePlayer.mIsPlaying) {
			// With mDuration 90000 ms, position 500 gives 45000 ms.
			int msec = (int) (stopPos * mDuration / 1000L);
			mMoviePlayer.mPlayer.seekTo(msec);
		} else {
			// ObmezaPlayer seeks in seconds: position 500 of a 90000 ms clip gives 45.
			int sec = (int) (stopPos * mDuration / 1000000L);
			mPlayer.seekTo(sec);
		}
		mDraged = false;
	}

}
