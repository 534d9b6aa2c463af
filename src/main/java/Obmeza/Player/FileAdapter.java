/*
 * Shows the two index-aligned lists that FileExplorer.getFileDir builds, one file_row a row. The
 * labels "b1" and "b2" are the rows back to the root and to the parent, "b3" and "b4" the two
 * trailing rows, shown empty; any other row shows its name with a folder or a document icon.
 */
package Obmeza.Player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class FileAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> items;
	private List<String> paths;

	public FileAdapter(Context context, List<String> items, List<String> paths) {
		mInflater = LayoutInflater.from(context);
		this.items = items;
		this.paths = paths;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = mInflater.inflate(R.layout.file_row, parent, false);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		TextView text = (TextView) row.findViewById(R.id.text);
		String item = items.get(position);
		String path = paths.get(position);
		if (item.equals("b1")) {
			icon.setImageResource(R.drawable.back01);
			text.setText(path);
		} else if (item.equals("b2")) {
			icon.setImageResource(R.drawable.back02);
			text.setText(path);
		} else if (!item.equals("b3") && !item.equals("b4")) {
			icon.setImageResource(new File(path).isDirectory() ? R.drawable.folder : R.drawable.doc);
			text.setText(item);
		}
		return row;
	}
}
