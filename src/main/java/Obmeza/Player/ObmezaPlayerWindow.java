/*
 * Full-screen, title-less activity that reads the "File" extra, inflates the play layout and sets
 * the info label. The ObmezaPlayerView in that layout casts this activity and reads mFileName and
 * mHandler while it is being built.
 */
package Obmeza.Player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ObmezaPlayerWindow extends Activity {
	private ObmezaPlayerView mPlayerView;
	public TextView mInfoText;
	public String mFileName;
	/**
	 * Handed to ObmezaPlayer; each message shows a dialog with the bundle's "info" string.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			Bundle b = message.getData();
			String strInfo = b.getString("info");
			new AlertDialog.Builder(ObmezaPlayerWindow.this)
					.setTitle("test1")
					.setMessage(strInfo)
					.setPositiveButton("test2",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
	};
	private Intent mIntent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getIntent();
		// Must run before setContentView, because the view's constructor reads mFileName during
		// inflation. An intent without extras makes getExtras() return null and this line throw.
		mFileName = mIntent.getExtras().getString("File");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.play);

		mPlayerView = (ObmezaPlayerView) findViewById(R.id.ObmezaPlayerView);
		mInfoText = (TextView) findViewById(R.id.infoText);
		mInfoText.setText("A ZA A ZA FIGHTING!!!");
	}
}
