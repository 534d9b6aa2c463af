/*
 * Dialog that lets the user browse the file system from the root and pick one file. getFileDir
 * rebuilds two index-aligned lists of display names and full paths for a FileAdapter; tapping a
 * directory row lists that directory, while tapping a file row only copies its path into the path
 * text view. The OK button reads that text view back and reports it through onOkClick, so the text
 * view is the selection shared by list and button.
 */
package Obmeza.Player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileExplorer extends Dialog {

	
	public enum enumCurState {SELECT_DIRECTION, SELECT_FILE};
	public String mstrSelectFile;
	public enumCurState mState;

	private ListView mListView;// 文件列表
	/**
	 * Position i in items and paths always describes the same row; both are replaced on every
	 * getFileDir call, so click positions refer to the current listing.
	 */
	private List<String> items = null;// 存放名称, 用于显示到屏幕上
	private List<String> paths = null;// 存放路径
	private String rootPath = "/";// 文件根目录
	private String mCurDir = rootPath; // 默认当前目录为根目录

	private Button mBtnOk;
	private FileExplorerListener mListener;
	private TextView mTextFilePath;

	public interface FileExplorerListener {
		void onOkClick(String name);

		void onCancelClick();
	}

	public FileExplorer(Context context, FileExplorerListener listener) {
		super(context);
		mListener = listener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_explorer_dialog);

		mListView = (ListView) findViewById(R.id.ListViewFile);

		mBtnOk = (Button) findViewById(R.id.btnOk);
		mTextFilePath = (TextView) findViewById(R.id.textFilePath);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String FilePath = (String)mTextFilePath.getText();
				File f = new File(FilePath);
				// A directory path means no file has been chosen yet; the error dialog leaves this
				// dialog open so browsing can continue.
				if(f.isDirectory()){
					new AlertDialog.Builder(getContext())
					.setTitle("Error")
					.setMessage("No File Selected")
					.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).show();
				} else {
					mListener.onOkClick(FilePath);
					dismiss();
				}
			}
		});

		// 默认为纵向滚动条
		mListView.setVerticalScrollBarEnabled(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 选择列表中某一条目
				if (paths.get(position).equals("b3")
						|| paths.get(position).equals("b4"))
					return;
				// The two trailing rows are filtered out above, so only real paths get here; an
				// entry that is neither directory nor file leaves everything unchanged.
				File file = new File(paths.get(position));

				if (file.isDirectory()) {
					
					mTextFilePath.setText(paths.get(position));
					
					// mCurDir is updated before getFileDir so the remembered directory and the
					// rebuilt lists stay in step.
					mCurDir = paths.get(position);
					getFileDir(mCurDir);
				} else if (file.isFile()) {
					// 设置当前路径为文件路径
					mTextFilePath.setText(paths.get(position));
				}
			}
		});

		getFileDir(mCurDir);

	}
	
	/**
	 * 当前目录, 将该目录下的所有文件显示到列表中.
	 * 
	 * @param filePath
	 */
	private void getFileDir(String filePath) {

		items = new ArrayList<String>();
		paths = new ArrayList<String>();
		File f = new File(filePath);
		File[] files = f.listFiles();

		// Outside the root, two navigation rows come first, one back to the root and one to the
		// parent; for "/sdcard" both point to "/", and the children start at position 2.
		if (!filePath.equals(rootPath)) {
			items.add("b1");
			paths.add(rootPath);
			items.add("b2");
			paths.add(f.getParent());
		}
		// 无法读取的目录返回null
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				items.add(file.getName());
				paths.add(file.getPath());
			}
		}
		// Two fixed trailing rows are always added, each using its label as its path, which is how
		// the item click handler recognises and ignores them.
		items.add("b3");
		paths.add("b3");
		items.add("b4");
		paths.add("b4");
		mListView.setAdapter(new FileAdapter(getContext(), items, paths));
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = super.onKeyDown(keyCode, event);
		return bRet;
	}
}
