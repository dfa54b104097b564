/*
 * Shows two side-by-side ListBuddiesLayout lists of image addresses, with items dealt alternately
 * into left and right. In wallpaper mode it fetches a JSON list from the server and appends
 * default images; otherwise it lists files from the saved images directory. Clicking an item
 * either opens the image viewer for a result or shows a toast naming the list and position. A
 * successful viewer result rebuilds the lists from saved files and reapplies the default style.
 * The setter methods forward settings to listLayout, so they work only after onCreateView.
 */
package com.BrileDor.PipCamera.fragments;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.adapters.ListBuddiesAdapter;
import com.BrileDor.PipCamera.constants.ActivityAction;
import com.BrileDor.PipCamera.constants.DefaultImages;
import com.BrileDor.PipCamera.model.PreferenceItem;
import com.BrileDor.PipCamera.network.HttpHelper;
import com.BrileDor.PipCamera.ui.PipCameraViewImageActivity;
import com.BrileDor.PipCamera.ui.PipCameraWallpaperActivity;
import com.BrileDor.PipCamera.util.AppUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jpardogo.listbuddies.lib.provider.ScrollConfigOptions;
import com.jpardogo.listbuddies.lib.views.ListBuddiesLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PipCameraListBuddiesFragment extends Fragment implements ListBuddiesLayout.OnBuddyItemClickListener {

  private static final String TAG = PipCameraListBuddiesFragment.class.getSimpleName();
  private TextView emptyText;

  ListBuddiesLayout listLayout;
  Activity hostActivity;
  /**
   * Collects parsed items across responses, and the dealing loop in onSuccess walks the whole list
   * each time.
   */
  List<PreferenceItem> items = new ArrayList<PreferenceItem>();

  /**
   * The adapters are built over these lists, and the code mutates them and then calls
   * notifyDataSetChanged.
   */
  private List<String> leftItems = new ArrayList<String>();
  private List<String> rightItems = new ArrayList<String>();
  private ListBuddiesAdapter leftAdapter;
  private ListBuddiesAdapter rightAdapter;
  private boolean openActivities;
  int listMargin;
  int[] scrollConfig;

  /**
   * Defaults to true and changes only when the host is a PipCameraWallpaperActivity.
   */
  private boolean wallpaperMode = true;

  /**
   * Stores the flag in the arguments under the enum's string form, which onCreate reads back.
   */
  public static PipCameraListBuddiesFragment newInstance(boolean openActivities) {
    PipCameraListBuddiesFragment fragment = new PipCameraListBuddiesFragment();
    Bundle args = new Bundle();
    args.putBoolean(ActivityAction.OPEN_ACTIVITES.toString(), openActivities);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * listId 0 selects the left list and any other id the right, for example listId 1 and position 3
   * return rightItems.get(3).
   */
  private String itemUrl(int listId, int position) {
    if (listId == 0) {
      return leftItems.get(position);
    } else {
      return rightItems.get(position);
    }
  }

  /**
   * Needs listMargin and scrollConfig from onCreate and listLayout from onCreateView, so it can
   * only run after both.
   */
  public void applyListStyle() {
    // Resets every setting to fixed defaults: speed 2, listMargin for both gap and divider height,
    // the frame color, and the RIGHT and LEFT scrollFaster entries for auto and manual scroll.
    listLayout.setGap(listMargin)
        .setSpeed(2)
        .setDividerHeight(listMargin)
        .setGapColor(getResources().getColor(R.color.frame))
        .setAutoScrollFaster(scrollConfig[ScrollConfigOptions.RIGHT.getConfigValue()])
        .setManualScrollFaster(scrollConfig[ScrollConfigOptions.LEFT.getConfigValue()])
        .setDivider(getResources().getDrawable(R.drawable.pip_camera_divider));
  }

  public void setGap(int gap) {
    listLayout.setGap(gap);
  }

  public void loadRemoteList(final Activity activity, String galleryType, String category) {
    // Without a network no request is sent and nothing is shown.
    if (AppUtils.isNetworkAvailable(activity)) {
      RequestParams params = new RequestParams();
      params.put(AppUtils.PARAM_GALLERY_TYPE, galleryType);
      params.put(AppUtils.PARAM_CATEGORY, category);

      HttpHelper.get(AppUtils.IMAGE_LIST_URL, params, new AsyncHttpResponseHandler() {
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }

        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
          try {
            // A non-200 status skips parsing, but the dealing and default images below still run.
            if (statusCode == HttpStatus.SC_OK) {
              String content = new String(body, "UTF-8");
              // Text containing "fail" is treated as carrying no data.
              if (!TextUtils.isEmpty(content) && !content.contains("fail")) {
                JSONArray dataArr = new JSONArray(content);
                if (dataArr.length() > 0) {
                  for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject anItem = dataArr.getJSONObject(i);
                    String key = anItem.getString("id");
                    String value = key;
                    // For keys containing one of these substrings, value swaps "Original" for
                    // "Thumb". For example "Frame_Original_1" becomes "Frame_Thumb_1", though only
                    // the key is dealt into the lists.
                    if (key.contains("Frame") || key.contains("Fame") || key.contains(
                        "Overlay") || key.contains("Wallpaler")) {
                      value = key.replace("Original", "Thumb");
                    }
                    PreferenceItem item = new PreferenceItem(key, value);
                    items.add(item);
                  }
                }
              }
            }
            // Even indices go left and odd go right, so five items give left 0, 2, 4 and right 1,
            // 3.
            for (int i = 0; i < items.size(); i++) {
              if (i % 2 == 0) {
                leftItems.add(items.get(i).getKey());
              } else {
                rightItems.add(items.get(i).getKey());
              }
            }
            // Defaults are appended after the remote items on every successful response.
            leftItems.addAll(Arrays.asList(DefaultImages.LEFT_IMAGES));
            rightItems.addAll(Arrays.asList(DefaultImages.RIGHT_IMAGES));

            // The request is sent before onCreateView creates the adapters, so this relies on the
            // response arriving after they are assigned.
            emptyText.setVisibility(View.GONE);
            leftAdapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();

            if (!AppUtils.isNetworkAvailable(hostActivity)) {
              AppUtils.showNetworkError(hostActivity);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  public void setDividerDrawable(Drawable drawable) {
    listLayout.setDivider(drawable);
  }

  @Override
  public void onBuddyItemClicked(AdapterView<?> adapterView, View view, int listId, int position, long id) {
    if (openActivities) {
      Intent i = new Intent(getActivity(), PipCameraViewImageActivity.class);
      i.putExtra("url", itemUrl(listId, position));
      i.putExtra(AppUtils.EXTRA_WALLPAPER_MODE, wallpaperMode);
      // Request code 8 is the one onActivityResult handles.
      startActivityForResult(i, 8);
    } else {
      Resources res = getResources();
      String text = res.getString(R.string.pip_camera_list) + ": " + listId + " " + res.getString(R.string.pip_camera_position) + ": " + position;
      Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Takes a boxed Boolean, so a null argument throws on unboxing.
   */
  public void setOpenActivities(Boolean openActivities) {
    this.openActivities = openActivities;
  }

  /**
   * Like the other forwarding setters, dereferences listLayout and so needs onCreateView to have
   * run.
   */
  public void setSpeed(int speed) {
    listLayout.setSpeed(speed);
  }

  public void setDividerHeight(int height) {
    listLayout.setDividerHeight(height);
  }

  public void setGapColor(int color) {
    listLayout.setGapColor(color);
  }

  public void setAutoScrollFaster(int option) {
    listLayout.setAutoScrollFaster(option);
  }

  public void setManualScrollFaster(int option) {
    listLayout.setManualScrollFaster(option);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK for request 8 reloads. The lists are replaced by saved files even in
    // wallpaper mode, and applyListStyle then overrides any settings pushed through the setters.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 8:
          try {
            leftItems.clear();
            rightItems.clear();
            File[] files = AppUtils.getSavedImagesDir().listFiles();
            if (files != null && files.length > 0) {
              for (int i = 0; i < files.length; i++) {
                if (i % 2 == 0) {
                  leftItems.add(AppUtils.FILE_PREFIX + files[i].getAbsolutePath());
                } else {
                  rightItems.add(AppUtils.FILE_PREFIX + files[i].getAbsolutePath());
                }
              }
            } else {
              emptyText.setVisibility(View.VISIBLE);
            }
            rightAdapter.notifyDataSetChanged();
            leftAdapter.notifyDataSetChanged();

            applyListStyle();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Expects newInstance to have set the arguments bundle; the flag defaults to false when the
    // key is absent.
    openActivities = getArguments().getBoolean(ActivityAction.OPEN_ACTIVITES.toString(), false);
    listMargin = getResources().getDimensionPixelSize(R.dimen.default_margin_between_lists);
    scrollConfig = getResources().getIntArray(R.array.scrollFaster);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.pip_camera_fragment_main, container, false);

    listLayout = (ListBuddiesLayout) rootView.findViewById(R.id.listbuddies);
    // Speed starts at 0 and stays there until setSpeed or applyListStyle changes it.
    listLayout.setSpeed(0);
    emptyText = (TextView) rootView.findViewById(R.id.showNoPic);

    hostActivity = getActivity();
    if (hostActivity instanceof PipCameraWallpaperActivity) {
      wallpaperMode = ((PipCameraWallpaperActivity) hostActivity).isWallpaperMode();
    }

    if (wallpaperMode) { // wallpaper
      loadRemoteList(getActivity(), AppUtils.WALLPAPER_GALLERY_TYPE, AppUtils.WALLPAPER_CATEGORY);
    } else {
      // Local files are dealt alternately like the remote items, with FILE_PREFIX in front of each
      // absolute path.
      File[] files = AppUtils.getSavedImagesDir().listFiles();
      if (files != null && files.length > 0) {
        for (int i = 0; i < files.length; i++) {
          if (i % 2 == 0) {
            leftItems.add(AppUtils.FILE_PREFIX + files[i].getAbsolutePath());
          } else {
            rightItems.add(AppUtils.FILE_PREFIX + files[i].getAbsolutePath());
          }
        }
      } else {
        emptyText.setVisibility(View.VISIBLE);
      }
    }

    // The left list uses the small item height and the right the tall one, giving the staggered
    // columns.
    leftAdapter = new ListBuddiesAdapter(getActivity(), getResources().getDimensionPixelSize(R.dimen.item_height_small), leftItems);
    rightAdapter = new ListBuddiesAdapter(getActivity(), getResources().getDimensionPixelSize(R.dimen.item_height_tall), rightItems);

    listLayout.setAdapters(leftAdapter, rightAdapter);

    listLayout.setOnItemClickListener(this);

    return rootView;
  }
}
