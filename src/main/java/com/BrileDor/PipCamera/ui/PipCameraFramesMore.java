package com.BrileDor.PipCamera.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.util.AppUtils;
import com.BrileDor.PipCamera.util.AppUtils.IntentType;

/**
 * "Beauty frames": the frame themes the editor's applyIntentType handles. A theme picks a photo
 * and opens the editor with it and that theme's IntentType.
 */
public class PipCameraFramesMore extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.home_beauty_frames);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.home_frame_themes)));
	}

	/**
	 * The titles follow IntentType from INTENT_FRAME_BABY to INTENT_FRAME_BILLBOARD, so the row's
	 * type is found by ordinal; the ordinal is also the request code.
	 */
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Intent pickPhoto = new Intent(Intent.ACTION_PICK);
		pickPhoto.setType("image/*");
		startActivityForResult(pickPhoto, IntentType.INTENT_FRAME_BABY.ordinal() + position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent editor = new Intent(this, PipCameraCreativeActivity.class);
			editor.setData(data.getData());
			editor.putExtra(AppUtils.EXTRA_INTENT_TYPE, IntentType.values()[requestCode].name());
			startActivity(editor);
		}
	}
}
