/*
 * Runs the app's home screen: it binds the feature buttons, a slide-out menu on the right and a
 * horizontal strip of promoted apps, then sends each pick through an image picker and
 * onActivityResult on to the editor, collage, picture-in-picture or done screens. While online at
 * creation it fetches an ad list over HTTP: loadAds starts a GET through requestAds, and the
 * success handler refills the shared AdsCache.adItems through loadAdsFromJson before redrawing the
 * strip with refreshAdList. The ExitAdDialog created in onCreate is shown on Back while online and
 * destroyed in onDestroy. Request codes 1 to 4 and 100 tie each started screen to its branch in
 * onActivityResult, and 303 goes straight to finishAdFlow.
 */
package com.BrileDor.PipCamera.ui;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.dialog.RateDialog;
import com.BrileDor.PipCamera.util.AppUtils;
import com.Photoshop.library.ads.adapter.AdsAdapter;
import com.Photoshop.library.ads.common.AdsCache;
import com.Photoshop.library.ads.common.AdsCallback;
import com.Photoshop.library.ads.common.AdsListener;
import com.Photoshop.library.ads.model.AdItem;
import com.Photoshop.library.ads.ui.AdsShowScreen;
import com.Photoshop.library.ads.ui.ExitAdDialog;
import com.Photoshop.library.ads.ui.PreShowAdScreen;
import com.Photoshop.library.ads.utils.AdEventLogger;
import com.Photoshop.library.ads.utils.AdsManager;
import com.Photoshop.library.ads.utils.AdsPreferences;
import com.Photoshop.library.multi_selector.MultiImageSelectorActivity;
import com.loopj.android.http.RequestParams;
import com.google.android.gms.plus.PlusOneButton;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PipCameraSplashActivity extends PipCameraBaseActivity implements
		View.OnClickListener, AdsCallback {
	private LinearLayout editorButton, albumButton, pipFrameButton,
			wallpaperButton, beautyFramesButton;
	private LinearLayout collageButton;
	private ImageView coverImage, menuChooser;
	/**
	 * Paths last returned by the multi-image picker (request 3), kept so the next collage click
	 * can pass them back as the picker's default selection.
	 */
	private ArrayList<String> selectedImages;
	/**
	 * Set by the first Back press while offline so that a second press exits; onClick and onResume
	 * both clear it, so the two presses must come with no click or resume between them.
	 */
	public boolean backPressed = false;
	/**
	 * Image Uri from the single-image picker for request 1 or 4; request 2 reopens the editor with
	 * it, and request 100 falls back to it when the editor returns no data.
	 */
	private Uri selectedUri = null;
	private RecyclerView adsList;
	private AdsAdapter adsAdapter;
	private ResideMenu resideMenu;
	private ResideMenuItem homeItem;

	private ResideMenuItem rateItem;
	private ResideMenuItem moreItem;
	private ResideMenuItem shareItem;
	private ResideMenuItem updateItem;
	private ResideMenuItem aboutItem;
	private ResideMenuItem settingsItem;
	private ResideMenuItem feedbackItem;
	private ResideMenuItem placeholderItem;
	private PlusOneButton plusOneButton;
	private String tag = getClass().getName();
	private boolean adsEnabled = true;
	private boolean finishing = false;
	private boolean adClosed = false;
	/**
	 * Copied from the first-launch preference in onCreate; it picks between the always-shown and
	 * the randomly shown pre-show ad.
	 */
	private boolean showAdOnLaunch = true;
	private ExitAdDialog adScreen;
	/**
	 * Cleared after a successful edit (request 100), and deleted and then cleared when that edit
	 * is cancelled.
	 */
	private String pendingPath;

	/**
	 * Turns the server response into AdItem objects and appends them to the shared
	 * AdsCache.adItems. An entry is listed only when its package is neither installed nor the
	 * excluded package. An entry naming this app with a non-empty ad id carries configuration
	 * instead: a changed id is stored and triggers reloadAds, and configLoaded is set. Installed
	 * packages other than this app are dropped.
	 */
	private void loadAdsFromJson(Activity activity, String str) {
		try {
			JSONObject obj = new JSONObject(str);
			JSONArray adsArray = obj.getJSONArray(String.valueOf(new char[] {}));
			if (adsArray.length() > 0) {
				JSONObject jsonObject = null;
				for (int i = 0; i < adsArray.length(); i++) {
					jsonObject = adsArray.getJSONObject(i);
					final AdItem ad = new AdItem();
					// getString throws on a missing key, and the catch sits outside the loop, so
					// one bad entry stops parsing there while the entries already added stay in
					// the cache.
					ad.setName(jsonObject.getString(AdsManager.KEY_NAME));
					ad.setIcon(jsonObject.getString(AdsManager.KEY_ICON));
					ad.setPackageName(jsonObject.getString(AdsManager.KEY_PACKAGE_NAME));
					ad.setDescription(jsonObject.getString(AdsManager.KEY_DESCRIPTION));
					ad.setAdId(jsonObject.getString(AdsManager.KEY_AD_ID));
					ad.setId(jsonObject.getString(AdsManager.KEY_ID));
					ad.setBanner(jsonObject.getString(AdsManager.KEY_BANNER));
					ad.setLink(jsonObject.getString(AdsManager.KEY_LINK));
					final String pn = ad.getPackageName();
					if (!AdsManager.isAppInstalled(activity, pn)
							&& !AdsManager.EXCLUDED_PACKAGE.equals(pn)) {
						AdsCache.adItems.add(ad);
					} else if (activity.getPackageName().equals(pn)
							&& !TextUtils.isEmpty(ad.getAdId())) {
						// The id is trimmed both before the compare and before the store, so stray
						// whitespace never counts as a change and reloadAds runs only when the id
						// really differs.
						if (!AdsPreferences.getInstance().getAdId().equals(ad.getAdId().trim())) {
							AdsPreferences.getInstance().setAdId(ad.getAdId().trim());
							// get ads again
							reloadAds();
						}
						AdsCache.configLoaded = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches only when the cache is empty or force is true, and only when a network is available;
	 * otherwise it returns without touching the list. The reply is handled asynchronously, so the
	 * cache and the strip change only once onSuccess runs.
	 */
	private void loadAds(final Activity activity, final boolean force) {
		if ((AdsCache.adItems.isEmpty())
				|| force) {
			if (AdsManager.isNetworkAvailable(activity)) {
				String serverUrl = String.valueOf(new char[] {}) ;
				final RequestParams requestParams = new RequestParams();
				requestParams.add(String.valueOf(new char[] {}),
						String.valueOf(new char[] {}));
				requestParams.add(String.valueOf(new char[] {}),
						activity.getPackageName());
				requestAds(serverUrl, requestParams,
						new com.loopj.android.http.AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
										  Header[] headers,
										  byte[] responseBody) {
								try {
									// Only status 200 with a non-empty body replaces the cache.
									// The list is cleared first because loadAdsFromJson only
									// appends, and a refetch would otherwise duplicate the
									// entries.
									if (statusCode == 200) {
										String str = new String(
												responseBody, String.valueOf(new char[] {}));
										if (!TextUtils.isEmpty(str)) {
											AdsCache.adItems.clear();
											loadAdsFromJson(activity, str);
											// adScreen is assigned later in onCreate than this
											// request is started. The handler runs only after the
											// reply arrives, by which point the dialog exists.
											adScreen.updateAds();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// Placed in finally so the strip is redrawn, or hidden when
									// the cache is empty, even when decoding or parsing threw.
									refreshAdList();
								}
							}

							// A failed request leaves the cache and the strip as they were.
							@Override
							public void onFailure(int statusCode,
										  Header[] headers,
										  byte[] responseBody,
										  Throwable error) {
							}

						});
			}
		}
	}

	private void requestAds(String url, final RequestParams requestParams,
			final com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
		// Each call builds a new client with a 9000 ms timeout and sends a GET to
		// AdsManager.BASE_URL with url appended. An exception while starting the request is only
		// printed, and the handler is then never called.
		try {

			final com.loopj.android.http.AsyncHttpClient mClient = new com.loopj.android.http.AsyncHttpClient();
			mClient.setTimeout(9000);
			mClient.get(AdsManager.BASE_URL + url,
					requestParams, responseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * delete file
	 */
	private boolean deleteFileAtPath(String filePath) {
		// Returns true only when the file existed and was deleted; a missing file gives false, and
		// a null path throws the NullPointerException caught below, which also gives false.
		boolean result = false;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				result = file.delete();
			}
		} catch (NullPointerException e) {
		}
		return result;
	}

	private void shareApp(String packageName) {
		final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		// The shared text is the store link prefix from resources followed by the package name,
		// and a chooser lets the user pick the target app.
		sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.pip_camera_link_googleplay)
				+ packageName);

		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download cool app for your Android phone: "
				+ context.getString(R.string.pip_camera_app_name));
		startActivity(Intent.createChooser(sendIntent,
				getString(R.string.pip_camera_choice)));
	}

	/**
	 * Called from onCreate after the layout is set. The menuListener field is initialised before
	 * onCreate runs, so it is never null here.
	 */
	private void setupResideMenu() {
		// attach to current activity;
		resideMenu = new ResideMenu(this);
		resideMenu.setBackgroundResource(R.drawable.pip_camera_transparent_pattern);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		// Scales the activity content to 0.6 of its size while the menu is open.
		resideMenu.setScaleValue(0.6f);

		// create menu items;
		homeItem = new ResideMenuItem(this, R.drawable.pip_camera_icon_home,
				getString(R.string.pip_camera_home));
		rateItem = new ResideMenuItem(this, R.drawable.pip_camera_icon_rate_menu,
				getString(R.string.pip_camera_rate));
		feedbackItem = new ResideMenuItem(this,
				R.drawable.pip_camera_icon_gmail, getString(R.string.pip_camera_feedback));
		shareItem = new ResideMenuItem(this, R.drawable.pip_camera_icon_share_press,
				getString(R.string.pip_camera_share));
		updateItem = new ResideMenuItem(this, R.drawable.pip_camera_icon_update,
				getString(R.string.pip_camera_update));
		moreItem = new ResideMenuItem(this, R.drawable.pip_camera_menu_more,
				getString(R.string.pip_camera_more));
		aboutItem = new ResideMenuItem(this, R.drawable.pip_camera_icon_profile,
				getString(R.string.pip_camera_about));
		settingsItem = new ResideMenuItem(this, R.drawable.pip_camera_group_tools,
				getString(R.string.action_settings));

		// Every item reports to this activity's onClick, which tells the items apart by reference
		// rather than by id.
		homeItem.setOnClickListener(this);
		rateItem.setOnClickListener(this);
		moreItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		updateItem.setOnClickListener(this);
		shareItem.setOnClickListener(this);
		settingsItem.setOnClickListener(this);

		resideMenu.addMenuItem(homeItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(rateItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(feedbackItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(shareItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(updateItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(moreItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(aboutItem, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuItem(settingsItem, ResideMenu.DIRECTION_RIGHT);

		// Items sit only on the right, so left swipes are turned off; the chooser button opens the
		// same right side.
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
	}

	private void sendFeedbackEmail() {
		final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		String feedbackText = getString(R.string.pip_camera_feedback);
		// EXTRA_EMAIL takes an array of addresses, hence the one-element array around the
		// developer address string.
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.pip_camera_mail_developer) });
		sendIntent.putExtra(Intent.EXTRA_TEXT, feedbackText);

		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "FEEDBACK_" + context.getString(R.string.pip_camera_app_name));
		startActivity(Intent.createChooser(sendIntent,
				getString(R.string.pip_camera_choice)));
	}

	/**
	 * Both callbacks are empty; the listener only satisfies setMenuListener in setupResideMenu.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
		}

		@Override
		public void closeMenu() {
		}
	};

	/**
	 * The request code comes back to onActivityResult, where 1 opens the editor on the picked
	 * image and 4 starts a picture-in-picture frame with it.
	 */
	public void pickImage(int requestCode) {
		Intent pickPhoto = new Intent(Intent.ACTION_PICK);
		pickPhoto.setType("image/*");

		startActivityForResult(Intent.createChooser(pickPhoto, "Pick photo using"), requestCode);
	}

	/**
	 * The ids are paired crosswise: layout_menu_4 gets the right slide and layout_menu_3 the left
	 * one from the _1250 pair, and layout_menu_6 and layout_menu_5 likewise from the _1500 pair.
	 * Each view gets its own Animation instance.
	 */
	public void startMenuAnimations() {
		LinearLayout menuItem1 = (LinearLayout) findViewById(R.id.layout_menu_1);
		LinearLayout menuItem2 = (LinearLayout) findViewById(R.id.layout_menu_2);

		LinearLayout menuItem3 = (LinearLayout) findViewById(R.id.layout_menu_4);
		LinearLayout menuItem4 = (LinearLayout) findViewById(R.id.layout_menu_3);
		LinearLayout menuItem5 = (LinearLayout) findViewById(R.id.layout_menu_6);
		LinearLayout menuItem6 = (LinearLayout) findViewById(R.id.layout_menu_5);

		Animation growFromTop1 = AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_grow_from_top);
		Animation growFromTop2 = AnimationUtils.loadAnimation(context,
				R.anim.photoqueen_grow_from_top);

		Animation slideInRight1 = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_right_1250);
		Animation slideInLeft1 = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_left_1250);

		Animation slideInRight2 = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_right_1500);
		Animation slideInLeft2 = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_left_1500);

		menuItem1.startAnimation(growFromTop1);
		menuItem2.startAnimation(growFromTop2);
		menuItem3.startAnimation(slideInRight1);
		menuItem4.startAnimation(slideInLeft1);
		menuItem5.startAnimation(slideInRight2);
		menuItem6.startAnimation(slideInLeft2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pip_camera_activity_snapshot);

		getResources().getDisplayMetrics();
		// Views, ads and the menu are set up only when AdsManager allows it. Online, the cover
		// image is hidden and the ad list is fetched with force; offline, the cover is shown
		// instead.
		if (AdsManager.isAllowed(this)) {
			adsEnabled = true;
			initAds(this);
			collageButton = (LinearLayout) findViewById(R.id.btn_pick_collage);
			pipFrameButton = (LinearLayout) findViewById(R.id.btn_pip_frame);
			wallpaperButton = (LinearLayout) findViewById(R.id.btn_select_wallpaper);
			albumButton = (LinearLayout) findViewById(R.id.btn_show_album);
			menuChooser = (ImageView) findViewById(R.id.btn_menu_chooser);
			editorButton = (LinearLayout) findViewById(R.id.btn_get_editor);
			beautyFramesButton = (LinearLayout) findViewById(R.id.btn_beautyframes);
			coverImage = (ImageView) findViewById(R.id.img_cover_photo);
			plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

			adsList = (RecyclerView) findViewById(R.id.rv_list_ads);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

			// set layout manager
			adsList.setLayoutManager(linearLayoutManager);
			// set true if size is not change (performance)
			adsList.setHasFixedSize(true);
			adsAdapter = new AdsAdapter(context);
			adsList.setAdapter(adsAdapter);

			coverImage.setOnClickListener(this);
			editorButton.setOnClickListener(this);
			beautyFramesButton.setOnClickListener(this);
			albumButton.setOnClickListener(this);
			wallpaperButton.setOnClickListener(this);
			pipFrameButton.setOnClickListener(this);
			collageButton.setOnClickListener(this);
			menuChooser.setOnClickListener(this);

			startMenuAnimations();

			setupResideMenu();

			if (AdsManager.isNetworkAvailable(this)) {
				coverImage.setVisibility(View.GONE);
				loadAdContent();
				loadAds(context, true);
			} else {
				showAdContent();
				coverImage.setVisibility(View.VISIBLE);
			}
		} else {
			// Nothing is bound without the ads check's permission, so the home screen closes.
			finish();
		}
		// Runs whether or not the branch above called finish: the exit dialog is built and
		// preloaded, and a loaded ad calls loadAdContent.
		adScreen = new ExitAdDialog(this, true, new ExitAdDialog.OnAdLoadedListener() {
			@Override
			public void onAdLoaded() {
				loadAdContent();
			}
		});
		adScreen.loadAd();
		AdsManager.setAdsShown(context, false);

		// On first launch a pre-show ad is posted after 1666 ms. Later launches post one after
		// 1366 ms only when nextInt(2), which is 0 or 1, gives 1, so about half the time. Both
		// paths clear the first-launch flag, and neither runs offline or while the stored ad id
		// still equals the default.
		showAdOnLaunch = AdsPreferences.getInstance().isFirstLaunch();

		if (AdsManager.isNetworkAvailable(context)
				&& !AdsPreferences.getInstance().getAdId().equals(AdsManager.DEFAULT_AD_ID)) {
			if (showAdOnLaunch) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AdsPreferences.getInstance().setFirstLaunch(false);
						PreShowAdScreen.show(context, true, 1888L);
					}
				}, 1666L);
			} else {
				// show pre show per launch
				if (random.nextInt(2) == 1) {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							AdsPreferences.getInstance().setFirstLaunch(false);
							PreShowAdScreen
									.show(context, false, 1888L);
						}
					}, 1366L);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		// Request 303 ends the ad flow whatever the result. OK and cancelled results for known
		// codes return early; any other code or result reaches super at the end.
		if (requestCode == 303) {
			finishAdFlow(166);
		} else {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 100:
					// Defaults to true, so a missing intent or missing extras count as modified;
					// only an explicit bitmap-changed false is logged.
					boolean modified = true;
					if (imageReturnedIntent != null) {
						Bundle result = imageReturnedIntent.getExtras();
						if (result != null) {
							modified = result.getBoolean("bitmap-changed");
						}
					}

					if (!modified) {
						// The user did not apply any changes in the editor
						AdEventLogger
								.logInfo(tag,
										"User did not modify the image, but just clicked on 'Done' button");
					}
					// The listener is set before the done screen starts, so the ad flow ends
					// through finishAdFlow when that listener fires.
					setAdListener(new AdsListener() {
						@Override
						public void onFinished() {
							finishAdFlow(166);
						}
					});
					Intent intent = new Intent(context,
							PipCameraDoneEditor.class);
					// An editor that returns no Uri saved over the photo it was handed.
					Uri edited = imageReturnedIntent != null && imageReturnedIntent.getData() != null
							? imageReturnedIntent.getData() : selectedUri;
					intent.putExtra(
							"url",
							edited.getPath());
					intent.putExtra(AppUtils.EXTRA_FROM_HOME, false);
					startActivity(intent);
					pendingPath = null;
					return;
				case 1:
					try {
						// With a null intent, getData throws before the assignment; the exception
						// is caught and selectedUri keeps its old value.
						selectedUri = imageReturnedIntent.getData();
						if (selectedUri != null) {
							AppUtils.openEditor(
									context, selectedUri);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				// Reopens the editor on the last picked image without reading the returned intent.
				case 2:
					try {
						if (selectedUri != null) {
							AppUtils.openEditor(
									context, selectedUri);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				case 3:
					try {
						// The returned list replaces selectedImages, so the next collage pick
						// starts from this selection, and it is also forwarded to the collage
						// screen with the collage intent type.
						selectedImages = imageReturnedIntent
								.getStringArrayListExtra("select_result");
						Intent intentCollage = new Intent(context,
								PipCameraCreativeActivity.class);
						intentCollage.putStringArrayListExtra(
								AppUtils.EXTRA_PHOTO_PATHS, selectedImages);
						intentCollage
								.putExtra(
										AppUtils.EXTRA_INTENT_TYPE,
										AppUtils.IntentType.INTENT_COLLAGE
												.name());
						startActivity(intentCollage);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				case 4:
					try {
						// The picked Uri goes to the creative screen as intent data tagged as a
						// picture-in-picture frame; a null Uri starts nothing.
						selectedUri = imageReturnedIntent.getData();
						if (selectedUri != null) {
							Intent intentBlend = new Intent(context,
									PipCameraCreativeActivity.class);
							intentBlend.setData(selectedUri);
							intentBlend.putExtra(
									AppUtils.EXTRA_INTENT_TYPE,
									AppUtils.IntentType.INTENT_PIP_FRAME
											.name());
							startActivity(intentBlend);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;

				default:
					break;
				}
			} else if (resultCode == RESULT_CANCELED) {
				switch (requestCode) {
				case 100:
					// cancel edit
					finishAdFlow(166);
					// pendingPath is nulled after the delete, so a later cancel does not try the
					// same path again.
					if (pendingPath != null) {
						deleteFileAtPath(pendingPath);
						pendingPath = null;
					}
					return;
				case 1:
				case 2:
				case 3:
				case 4:
					finishAdFlow(166);
					return;

				default:
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode,
					imageReturnedIntent);
		}
	}

	/**
	 * Shows the strip and hands the shared list to the adapter when it has items, and hides it
	 * otherwise; onResume and every fetch response call it.
	 */
	public void refreshAdList() {
		if (!AdsCache.adItems.isEmpty()) {
			adsList.setVisibility(View.VISIBLE);
			adsAdapter.setAdItems(AdsCache.adItems);
		} else {
			adsList.setVisibility(View.GONE);
		}

	}

	@Override
	public void hideCoverImage() {
		// Visibility is changed only when it differs, so repeated calls have no effect.
		if (coverImage.getVisibility() != View.GONE) {
			coverImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void showCoverImage() {
		if (coverImage.getVisibility() != View.VISIBLE) {
			coverImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// Any click resets the offline double-Back count. Layout buttons are then matched by id in
		// the switch, and menu items by reference in the chain that follows.
		backPressed = false;
		switch (view.getId()) {
		case R.id.btn_pick_collage:
			Intent pickerIntent = new Intent(this,
					MultiImageSelectorActivity.class);
			// 是否显示拍摄图片
			pickerIntent.putExtra("show_camera",
					true);
			// 最大可选择图片数量
			pickerIntent.putExtra("max_select_count",
					AppUtils.MAX_COLLAGE_COUNT);
			// 选择模式
			pickerIntent.putExtra("select_count_mode",
					1);
			// 默认选择
			if (selectedImages != null && selectedImages.size() > 0) {
				pickerIntent.putExtra(
						"default_list",
						selectedImages);
			}
			// Request 3 brings the selected paths back to onActivityResult as the select_result
			// list.
			startActivityForResult(pickerIntent, 3);
			break;

		case R.id.btn_get_editor:
			pickImage(1);

			break;
		case R.id.btn_beautyframes:
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.scale_btn_press));
			startActivity(new Intent(context, PipCameraFramesMore.class));
			break;
		case R.id.btn_show_album:
			// The listener is set before the gallery starts, so finishAdFlow runs when that
			// listener fires.
			setAdListener(new AdsListener() {
				@Override
				public void onFinished() {
					finishAdFlow(166);
				}
			});
			startActivity(new Intent(context,
					PipCameraGalleryActivity.class));
			break;
		case R.id.btn_select_wallpaper:
			Intent intent = new Intent(context,
					PipCameraWallpaperActivity.class);
			intent.putExtra(AppUtils.EXTRA_FROM_HOME, true);
			startActivity(intent);
			break;
		case R.id.btn_pip_frame:
			pickImage(4);
			break;

		case R.id.btn_menu_chooser:
			resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
			break;

		default:
			break;
		}

		if (view == homeItem) {
			resideMenu.closeMenu();
		} else if (view == rateItem) {

			resideMenu.closeMenu();
			new RateDialog(context, R.layout.pip_camera_rate_box_new).show();
		} else if (view == moreItem) {

			resideMenu.closeMenu();
			// With no cached ads, AdsManager opens its more-apps target; otherwise the in-app list
			// screen starts in a new task.
			if (AdsCache.adItems.isEmpty()) {
				AdsManager.openMoreApps(context);
			} else {
				startActivity(new Intent(context,
						AdsShowScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		} else if (view == aboutItem) {
			resideMenu.closeMenu();
			startActivity(new Intent(this, PipCameraInfoActivity.class));
		} else if (view == placeholderItem) {
			resideMenu.closeMenu();
		} else if (view == updateItem) {
			resideMenu.closeMenu();
			new RateDialog(context, R.layout.pip_camera_dialog_update).show();
		} else if (view == feedbackItem) {
			resideMenu.closeMenu();
			sendFeedbackEmail();
		} else if (view == shareItem) {
			resideMenu.closeMenu();
			shareApp(context.getPackageName());
		} else if (view == settingsItem) {
			// Unlike the other items, settings leaves the menu open and closes this screen after
			// starting the settings screen.
			startActivity(new Intent(context,
					PipCameraSettingActivity.class));
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Resets the double-Back state and redraws the strip from the cache, which a fetch may
		// have filled while the activity was in the background.
		backPressed = false;

		plusOneButton.initialize(getString(R.string.photoshop_prefix_chplay)
				+ getPackageName(), 0);

		refreshAdList();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// An open menu takes the press. Offline, exiting needs two presses with no click or resume
		// between them. Online, each press shows the exit dialog unless it is already showing,
		// reloading its ad first when none is loaded, and only its exit callback finishes the
		// activity.
		if (resideMenu.isOpened()) {
			resideMenu.closeMenu();
		} else {

			if (!AdsManager.isNetworkAvailable(this)) {
				if (!backPressed) {
					backPressed = true;
					Toast.makeText(this, "Please click BACK again to exit!",
							Toast.LENGTH_SHORT).show();
				} else if (backPressed) {
					finishing = true;
					super.onBackPressed();
				}
			} else {
				if (!adScreen.isShowing()) {
					if (!adScreen.isAdLoaded()) {
						adScreen.loadAd();
					}
					// A new listener replaces the old one on each press. Cancel reloads the ad
					// content, and exit turns ads off and finishes.
					adScreen.setOnExitListener(new ExitAdDialog.OnExitListener() {
						@Override
						public void onExit() {
							adsEnabled = false;
							finishing = true;
							finish();
						}

						@Override
						public void onCancel() {
							loadAdContent();
						}

						@Override
						public void onDismiss() {

						}
					});
					adScreen.show();
					showAdContent();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// The exit dialog built in onCreate is destroyed before the activity's own teardown.
		adScreen.destroy();
		super.onDestroy();
	}
}
