package Obmeza.Player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ObmezaPlayerAct extends Activity implements
		View.OnClickListener, MediaPlayer.OnCompletionListener {

	private boolean mbPaused=false;
	private ObmezaPlayer mPlayer = new ObmezaPlayer(null);
	private String mstrInfo;
	private TextView mTextCopyright;
	private TextView mTextInfo;
	private TextView mTextFilePath;
	private Button mBtnOpen;
	private Button mBtnPause;
	private Button mBtnPlay;
	private Button mBtnStop;
	
	/**
	 * Takes the explorer's choice and clears any earlier info text.
	 */
	private FileExplorer.FileExplorerListener mFileExplorerListener = new FileExplorer.FileExplorerListener() {

		@Override
		public void onOkClick(String name) {
			mTextFilePath.setText(name);
			mTextInfo.setText("");

		}

		public void onCancelClick() {
		}
	};

	private void setString(ObmezaPlayer player) {
		InputStream inputStream = getResources().openRawResource(
				R.raw.copyright);
		BufferedInputStream bi = new BufferedInputStream(inputStream);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		BufferedOutputStream out = new BufferedOutputStream(bos);
		byte[] in = new byte[1];
		try {
			while (bi.read(in) != -1) {
				out.write(in);
			}
			// Closing the buffered output first flushes its buffer into bos; without this,
			// toByteArray could miss the last bytes.
			out.close();
			bi.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] result = bos.toByteArray();
		// Decodes with the platform default charset.
		String strInfo = new String(result);
		player.setString(strInfo);

	}



	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		

		mTextFilePath = (TextView) findViewById(R.id.textFilePath);
		mTextInfo = (TextView) findViewById(R.id.textInfo);
		mTextCopyright = (TextView) findViewById(R.id.textCopyright);
		mTextInfo.setText("");
		mTextFilePath.setText("");
		mTextCopyright.setText("Author：张三\n Emai: zhangsan@mail.example\n谢谢您的支持！");
		

		mBtnOpen = (Button) findViewById(R.id.btnOpenFile);
		mBtnPlay = (Button) findViewById(R.id.btnPlay);
		mBtnPause = (Button) findViewById(R.id.btnPause);
		mBtnStop = (Button) findViewById(R.id.btnStop);

		mBtnOpen.setOnClickListener(this);
		mBtnPlay.setOnClickListener(this);
		mBtnPause.setOnClickListener(this);
		mBtnStop.setOnClickListener(this);
		// The about dialog appears on every launch, not only from the menu.
		showMyDialog();
		/*
		 * 初始化C++代码
		 */
		String libPath = getCacheDir().getParent() + File.separator + "lib";
		mPlayer = new ObmezaPlayer(null);
		setString(mPlayer);
		mPlayer.InitConnectPoint(libPath);

	}

	/** Called when user presses the pause button */
	public void onClickPause(View view) {
	}

	/** Called when user presses the select button */
	public void onClickOpen(View view) {
		
		// A new dialog is made on each click, so every browse starts again at the root.
		FileExplorer f = new FileExplorer(this, mFileExplorerListener);
		f.setTitle("Files");
		f.show();
	}

	private void PlayFile(String strFile){
		/* 启动新的Activity */
		Intent intent = new Intent();
		Bundle data = new Bundle();
		// The path is carried under the extra key "File".
		data.putString("File", strFile);
		intent.putExtras(data);
		intent.setClass(this, ObmezaPlayerWindow.class);
		startActivity(intent);
	}
	
	/** Called when user presses the play button */
	public void onClickPlay(View view) {


		String strFile = (String) mTextFilePath.getText();
		// An empty path means nothing has been chosen yet, so no activity is started.
		if(!strFile.equals("")){
			PlayFile(strFile);
		}

	}

	/** Called when user presses the stop button */
	public void onClickStop(View view) {

	}

	@Override
	public void onClick(View v) {
		// Only Play and Open are dispatched; Pause and Stop clicks also arrive here but match no
		// case.
		switch (v.getId()) {
		case R.id.btnPlay:
			onClickPlay(v);
			break;
		case R.id.btnOpenFile:
			onClickOpen(v);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = super.onKeyDown(keyCode, event);

		return bRet;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {

	}
	
	/* 建立选项菜单 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Ids 0 and 1 are the values onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "About ObmezaPlayer");
		menu.add(0, 1, 1, "Exit");
		return super.onCreateOptionsMenu(menu);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		super.onOptionsItemSelected(item);
		switch(item.getItemId())
		{
		case 0:
			showMyDialog();//显示对话框
			break;
		case 1:
			finish();
			break;
		}
		// Returns true for every item, including unknown ids.
		return true;
	}
	
	/**
	 * Builds the about text and shows it in a dialog whose OK button only closes it.
	 */
	private void showMyDialog() {// 显示一个对话框
		StringBuilder message = new StringBuilder();
		message.append("Author：张三" + "\n");
		message.append("Email：zhangsan@mail.example" + "\n");
		message.append("ObmezaPlayer 3.2 Version" + "\n");
		message.append("Copyright, All rights reserved." + "\n");
		message.append("\n谢谢您的支持，我的目标是做一个全能的播放器，\n请继续关注WuzhenhuaPlayer的新版本!" + "\n Beats me. App poorly translated by Lisi");
		new AlertDialog.Builder(ObmezaPlayerAct.this)
				.setTitle("About ObmezaPlayer")// 设置标题
				.setMessage(message.toString())// 要显示的message
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();// 配置完后show()
	}
	
}
