/*
 * Shows a grid of saved templates read from the zj folder on external storage, and hands a tapped
 * template to the host activity. onCreate captures the host, onCreateView loads the list and
 * builds the adapter, and onHiddenChanged reloads the list into that same adapter. Each cell shows
 * the template's bitmap, its name without the "-save.png" suffix, and a size read from the
 * matching "-Template.txt" file. A tap stores that size in the application object, switches the
 * host to its "home" fragment and passes it the size and name.
 */
package com.galnotra.label.fragment;

import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.label.MainActivity;
import com.galnotra.label.MyApplication;
import com.galnotra.label.R;
import com.galnotra.label.entity.ShowTemplateEntity;
import com.galnotra.label.uitls.FileUtilcll;

import java.util.List;

public class BankFragment extends Fragment{


	private GridView gv;
	private MainActivity activity;
	private MyApplication myApplication;
	private MyAdapter adapter;
	List<ShowTemplateEntity> bitmapList;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be com.galnotra.label.MainActivity, or this cast throws. It is set here
		// because onCreate runs before onCreateView, which passes it to getFileBitmap.
		activity = (MainActivity) getActivity();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hiding and showing, and needs onCreateView to have run first because the
		// adapter is created there.
		bitmapList = FileUtilcll.getFileBitmap(activity,
				Environment.getExternalStorageDirectory() + "/zj/");

		// The fragment and the adapter are pointed at the same new list, so a click position still
		// indexes what the grid shows.
		adapter.list = bitmapList;
		adapter.notifyDataSetChanged();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.activity_show_template1, null);

		gv = (GridView) view.findViewById(R.id.gv);
		myApplication = MyApplication.getIntence();

		bitmapList = FileUtilcll.getFileBitmap(activity,
				Environment.getExternalStorageDirectory() + "/zj/");
		adapter = new MyAdapter(bitmapList);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				// The position i is valid for bitmapList because the adapter renders this same
				// list object.
				ShowTemplateEntity templateEntity = bitmapList.get(i);
				// The size is taken from the tapped cell's text, which getView already filled from
				// the template file.
				TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
				myApplication.size = tv_size.getText().toString();
				activity.showFragment1("home");
				activity.showHomeData(tv_size.getText().toString(),templateEntity.getName());
			}
		});


		return view;
	}

	/**
	 * Builds the fragment without an arguments bundle, so it keeps no state across recreation.
	 */
	public static BankFragment newInstance() {
		BankFragment fragmentHome = new BankFragment();

		return fragmentHome;
	}

	private class MyAdapter extends BaseAdapter {

		private List<ShowTemplateEntity> list;

		public MyAdapter(List<ShowTemplateEntity> bitmapList) {
			list = bitmapList;

		}


		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row id is just the position, so ids change whenever the list is reloaded.
			return i;
		}

		@Override
		public View getView(int i, View itemView, ViewGroup viewGroup) {
			ViewHolder holder;
			// A null itemView means nothing can be recycled, so the row is inflated and its views
			// are cached in a tag holder.
			if (itemView == null) {
				itemView = View.inflate(activity, R.layout.item_gv, null);
				// 定义一个视图对象
				holder = new ViewHolder();
				holder.iv = (ImageView) itemView.findViewById(R.id.iv);
				holder.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
				holder.tv_size = (TextView) itemView.findViewById(R.id.tv_size);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}
			/**
			 * 根据aaa-save.png查找aaa-Template.txt
			 */
			ShowTemplateEntity entity = list.get(i);
			// A null entry leaves a recycled row showing its previous contents.
			if (entity != null) {
				holder.iv.setImageBitmap(entity.getBitmap());
				// For example, "aaa-save.png" is shown as "aaa".
				holder.tv_name.setText(entity.getName().replace("-save.png",""));

				String detailName = entity.getName().replace("-save.png", "-Template.txt");
				String saveFile = FileUtilcll.readFileData(activity, detailName);
				// The text after the first "@" is split on commas and field index 7 is the size,
				// so "x@a,b,c,d,e,f,g,40x30" gives "40x30". A file without "@" or with fewer than
				// eight fields throws.
				String[] split = saveFile.split("@");
				String size = split[1].split(",")[7];
				holder.tv_size.setText(size);
			}
			return itemView;
		}

		class ViewHolder {

			TextView tv_size;
			TextView tv_name;
			ImageView iv;
		}
	}


}
