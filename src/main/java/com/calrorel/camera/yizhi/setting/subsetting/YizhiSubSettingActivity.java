/*
 * Shows the options for one named camera setting as a single-choice list and sends the chosen
 * option to the camera. initView fetches a key-to-text map from YizhiRepository, orders the rows
 * by ascending key and marks the stored current key. Only after that does it attach
 * SubItemClickListener. A tap stores the row's key in mCurStateId and calls changeStatus, which
 * sends the key on a background executor. The repository records it only when the camera returns
 * result 0.
 */
package com.calrorel.camera.yizhi.setting.subsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorel.camera.data.SettingStaticTable;
import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.camera.yizhi.data.YizhiRepository;
import com.calrorel.camera.yizhi.result.SetResult;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.garsavex.resource.R;

import java.util.ArrayList;
import java.util.Collections;

public class YizhiSubSettingActivity extends BaseActivity {
	
	private SparseArray<String> mMenuItem;
	private ListView mListView;
	private RadioAdapter adapter;
	private ArrayList<Integer> mKeyList;

	protected static final int START = 0;
	protected static final int SUCCESS = 1;
	protected static final int FAIL = 2;

	/**
	 * Package-private so that SubItemClickListener can write it. It holds the last tapped key even
	 * when the send fails, while the repository keeps the last confirmed one.
	 */
	int mCurStateId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bsdz_activity_yizhi_sub_setting);
		init();
		initView();
	}

	/**
	 * Both extras are read back in initView: "title" for the screen title, and "name" as the
	 * repository and API key for the setting.
	 */
	public static void actionStart(Context context, String title, String name) {
		Intent intent = new Intent(context, YizhiSubSettingActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	@Override
	public void initView() {
		super.initView();
		mListView = (ListView) findViewById(R.id.listView);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String name = intent.getStringExtra("name");
		setTitle(title);
		mMenuItem = YizhiRepository.getInstance().getMenuItem(name);
		// If no option map exists for this name, the list stays empty and no click listener is
		// attached.
		if(mMenuItem==null)
			return;
		mKeyList = new ArrayList<Integer>();
		for(int i=0;i<mMenuItem.size();i++){
			mKeyList.add(mMenuItem.keyAt(i));
		}
		// Sorted the same way as RadioAdapter's keyList, so a key's index here is its row
		// position. For example, keys 5, 1, 3 become [1, 3, 5], and a stored state of 3 maps to
		// row 1.
		Collections.sort(mKeyList);

		mCurStateId = YizhiRepository.getInstance().getCurStateId(name);
		adapter = new RadioAdapter(this, mMenuItem);
		mListView.setAdapter(adapter);
		int index = mKeyList.indexOf(mCurStateId);
		// Marks the stored option through the list's click handling. The listener is attached on
		// the next line, so this click does not call changeStatus. If the key is absent, indexOf
		// gives -1.
		mListView.performItemClick(mListView.getChildAt(index),index,mListView.getItemIdAtPosition(index));
		mListView.setOnItemClickListener(new SubItemClickListener(this,name));
	}

	public class RadioAdapter extends BaseAdapter{
		public final Context context;
		public final SparseArray menuItems;
		public final ArrayList keyList;

		/**
		 * Keeps its own sorted key list, built exactly as in initView, so its positions agree with
		 * mKeyList.
		 */
		public RadioAdapter(Context context, SparseArray<String> item){
			this.context = context;
			this.menuItems = item;
			keyList = new ArrayList<Integer>();
			for(int i=0;i<item.size();i++){
				keyList.add(item.keyAt(i));
			}
			Collections.sort(keyList);
		}

		@Override
		public int getCount() {
			return menuItems.size();
		}

		/**
		 * Rows carry no item object or id; each is identified only by the tag set in getView.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChoiceListItemView itemView;
				itemView = new ChoiceListItemView(context,null);
			int key = (int) keyList.get(position);
			String value = (String) menuItems.get(key);
			String text = SettingStaticTable.getValue(value);
			itemView.setName(text);
            itemView.setTag(key);
			return itemView;
		}
	}

	/**
	 * Implements Checkable so that a ListView in choice mode can drive the check box through
	 * setChecked. The row's checked state lives in the check box.
	 */
	public class ChoiceListItemView extends LinearLayout implements Checkable{

		public final CheckBox checkBox;
		public final TextView titleView;

		public ChoiceListItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			View itemView = LayoutInflater.from(context).inflate(R.layout.bsdz_dv_sub_item,this, true);
			titleView = (TextView) itemView.findViewById(R.id.tv_sub_item);
			checkBox = (CheckBox) itemView.findViewById(R.id.cb_sub_item);
		}

		@Override
		public boolean isChecked() {
			return checkBox.isChecked();
		}

		@Override
		public void setChecked(boolean checked) {
			checkBox.setChecked(checked);
			if(checked){
				checkBox.setBackgroundResource(R.drawable.bsdz_bg_sub_checked);
			} else {
				checkBox.setBackgroundResource(R.drawable.bsdz_bg_sub_nomal);
			}
		}

		@Override
		public void toggle() {
			// Changes only the box's state, not the background that setChecked sets.
			checkBox.toggle();
		}

		public void setName(String text){
			titleView.setText(text);
		}
	}

	/**
	 * SubItemClickListener calls this on each tap. The API call runs on the disk-IO executor, and
	 * the repository update, toast and hidepDialog are posted back to the UI thread. The dialog is
	 * hidden on both outcomes, and a null result counts as failure.
	 */
	final void changeStatus(String name,int stateId){
        showpDialog();
		ArchTaskExecutor.getInstance().executeOnDiskIO(()->{
			SetResult result = ApiMethods.getInstance().baseSetParam(name, stateId);
			runOnUiThread(()->{
					if (result!=null && result.result == 0) {
						YizhiRepository.getInstance().setCurStateId(name,stateId);
						showShortToast(R.string.set_success);
					} else {
						showShortToast(R.string.set_failure);
					}
					hidepDialog();
			});
		});
	}
}
