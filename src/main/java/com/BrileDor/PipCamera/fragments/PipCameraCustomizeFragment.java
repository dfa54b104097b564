/*
 * Builds a settings panel whose three seek bars (gap, speed, divider height) and four spinners
 * (fill gap, manual scroll, auto scroll, divider) report each change to the host activity through
 * CustomizeCallbacks. onAttach binds the callbacks, onCreate loads the scrollFaster array, and
 * onCreateView finds the views and runs setupControls. setupControls restores saved values from
 * PrefsUtil into the fields and widgets. The listeners keep the fields current, and onDestroy
 * writes the fields back to PrefsUtil, so the next setup restores them.
 */
package com.BrileDor.PipCamera.fragments;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.BrileDor.PipCamera.R;
import com.BrileDor.PipCamera.adapters.OptionAdapter;
import com.BrileDor.PipCamera.constants.PrefKey;
import com.BrileDor.PipCamera.models.OptionValue;
import com.BrileDor.PipCamera.util.PrefsUtil;
import com.jpardogo.listbuddies.lib.provider.ScrollConfigOptions;

import java.util.ArrayList;
import java.util.List;

public class PipCameraCustomizeFragment extends Fragment {

  private static final String TAG = PipCameraCustomizeFragment.class.getSimpleName();

  public static Fragment newInstance() {
    return new PipCameraCustomizeFragment();
  }

  /**
   * Latest seek bar progress and spinner positions, updated only by the two listeners and
   * persisted in onDestroy under the keys that setup reads back.
   */
  private int gapProgress;
  private int speedProgress;
  private int divHeightProgress;
  private int fillGapPosition;
  private int dividerPosition;
  private int autoScrollPosition;
  private int manualScrollPosition;

  /**
   * Loaded in onCreate from R.array.scrollFaster and indexed by ScrollConfigOptions config values,
   * so it must exist before createScrollItems runs in onCreateView.
   */
  private int[] scrollConfig;
  /**
   * Shared by both spinners of each kind: the spinner listener looks up fillGapItems for the
   * fill-gap and divider spinners and scrollItems for both scroll spinners, so each pair's option
   * order must match.
   */
  private List<OptionValue> fillGapItems;
  private List<OptionValue> scrollItems;
  /**
   * Overwritten by every setupSpinner call, so after setup it holds the divider spinner's adapter.
   */
  private OptionAdapter adapter;

  SeekBar gapSeekBar;
  TextView gapValueText;

  SeekBar speedSeekBar;
  TextView speedValueText;

  SeekBar divHeightSeekBar;
  TextView divHeightValueText;

  Spinner fillGapSpinner;
  Spinner manualScrollSpinner;
  Spinner autoScrollSpinner;
  Spinner dividerSpinner;

  /**
   * One listener serves all three bars by switching on the view id; fromUser is ignored, so
   * programmatic setProgress calls are reported to the callbacks too.
   */
  private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      switch (seekBar.getId()) {
        case R.id.seekBarGap:
          gapProgress = progress;
          gapValueText.setText(String.valueOf(progress));
          // callbacks is set in onAttach, which runs before onCreateView attaches this listener,
          // so it is non-null here.
          callbacks.onGapChanged(progress);
          break;

        case R.id.seekBarSpeed:
          speedProgress = progress;
          speedValueText.setText(String.valueOf(progress));
          callbacks.onSpeedChanged(progress);
          break;

        case R.id.seekBarDivHeight:
          divHeightProgress = progress;
          divHeightValueText.setText(String.valueOf(progress));
          callbacks.onDividerHeightChanged(progress);
          break;
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
  };

  /**
   * Dispatches on the spinner's view id and resolves the position against the shared item lists
   * before notifying the host.
   */
  private AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      switch (parent.getId()) {
        case R.id.fillGapSpinner:
          fillGapPosition = position;
          PipCameraCustomizeFragment.this.callbacks.onFillGapChanged(
              fillGapItems.get(position).getColor(getActivity()));
          break;

        case R.id.dividerSpinner:
          dividerPosition = position;
          // The divider spinner reuses the fill-gap options, so the same position yields the same
          // color as on the fill-gap spinner.
          int dividersColor = fillGapItems.get(position).getColor(getActivity());

          // -1 means no color, so the divider becomes transparent
          if (dividersColor == -1) {
            dividersColor = getResources().getColor(android.R.color.transparent);
          }

          // Wrapped in a ColorDrawable because onDividerChanged takes a Drawable rather than a
          // color int.
          Drawable dividersDrawable = new ColorDrawable(dividersColor);
          callbacks.onDividerChanged(dividersDrawable);
          break;

        case R.id.autoScrollSpinner:
          autoScrollPosition = position;
          // The int passed on is the scrollConfig entry captured when the item list was built.
          callbacks.onAutoScrollChanged(scrollItems.get(position).getValue());
          break;

        case R.id.scrollSpinner:
          manualScrollPosition = position;
          callbacks.onManualScrollChanged(scrollItems.get(position).getValue());
          break;
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
  };

  /**
   * Attaches a labelled OptionAdapter and the shared listener, and returns the same spinner so
   * callers can restore its selection.
   */
  private Spinner setupSpinner(Spinner spinner, List<OptionValue> spinnerItems, String label) {
    adapter = new OptionAdapter(getActivity(), spinnerItems, label);

    spinner.setAdapter(adapter);
    spinner.setOnItemSelectedListener(spinnerSelectedListener);

    return spinner;
  }

  /**
   * The order matters: loadProgress fills the fields that showProgressValues and bindSeekBars
   * read. An exception in any step stops the remaining steps and is only printed.
   */
  private void setupControls() {
    try {
      loadProgress();
      showProgressValues();
      bindSeekBars();
      setupSpinners();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * On first setup, progress is set before the listener is attached, so restoring saved values
   * does not reach the callbacks. On refresh() the listener is already attached, so restored
   * values that differ from a bar's current progress are reported.
   */
  private void bindSeekBars() {
    gapSeekBar.setProgress(gapProgress);
    gapSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

    speedSeekBar.setProgress(speedProgress);
    speedSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

    divHeightSeekBar.setProgress(divHeightProgress);
    divHeightSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
  }

  private void showProgressValues() {
    gapValueText.setText(String.valueOf(gapProgress));
    speedValueText.setText(String.valueOf(speedProgress));
    divHeightValueText.setText(String.valueOf(divHeightProgress));
  }

  private void loadProgress() {
    gapProgress = PrefsUtil.loadInt(PrefKey.GAP_PROGRESS);
    speedProgress = PrefsUtil.loadInt(PrefKey.SPEED_PROGRESS);
    divHeightProgress = PrefsUtil.loadInt(PrefKey.DIV_HEIGHT_PROGRESS);
  }

  private void setupSpinners() {
    setupFillGapSpinner();
    setupManualScrollSpinner();
    setupAutoScrollSpinner();
    setupDividerSpinner();
  }

  /**
   * Restores the saved index into the three-item list, for example 2 selects the EMPTY option.
   */
  private void setupFillGapSpinner() {
    fillGapItems = createFillGapItems();
    Spinner spinner = setupSpinner(fillGapSpinner, fillGapItems, getString(R.string.pip_camera_fillgap));
    spinner.setSelection(PrefsUtil.loadInt(PrefKey.FILL_GAP_POSITION));
  }

  private void setupManualScrollSpinner() {
    scrollItems = createScrollItems();
    Spinner spinner = setupSpinner(manualScrollSpinner, scrollItems, getString(R.string.pip_camera_manual_fast_scroll));
    spinner.setSelection(PrefsUtil.loadInt(PrefKey.MANUAL_SCROLL_POSITION));
  }

  private void setupAutoScrollSpinner() {
    // Rebuilds the same RIGHT, LEFT list as the manual spinner, so both scroll spinners index
    // identical options.
    scrollItems = createScrollItems();
    Spinner spinner = setupSpinner(autoScrollSpinner, scrollItems, getString(R.string.pip_camera_auto_fast_scroll));
    spinner.setSelection(PrefsUtil.loadInt(PrefKey.AUTO_SCROLL_POSITION));
  }

  private void setupDividerSpinner() {
    fillGapItems = createFillGapItems();
    Spinner spinner = setupSpinner(dividerSpinner, fillGapItems, getString(R.string.pip_camera_dividers));
    spinner.setSelection(PrefsUtil.loadInt(PrefKey.DIVIDERS_POSITION));
  }

  /**
   * Position 0 is RIGHT and position 1 is LEFT. Each value is read from scrollConfig at the index
   * its constant gives. Saved scroll positions depend on this order.
   */
  private List<OptionValue> createScrollItems() {
    List<OptionValue> spinnerItems = new ArrayList<OptionValue>() {{
      add(new OptionValue(getString(R.string.pip_camera_right),
          scrollConfig[ScrollConfigOptions.RIGHT.getConfigValue()]));
      add(new OptionValue(getString(R.string.pip_camera_left),
          scrollConfig[ScrollConfigOptions.LEFT.getConfigValue()]));
    }};

    return spinnerItems;
  }

  /**
   * Order BLACK, INSET, EMPTY is what FILL_GAP_POSITION and DIVIDERS_POSITION index, and the
   * divider listener maps EMPTY's -1 color to transparent.
   */
  private List<OptionValue> createFillGapItems() {
    List<OptionValue> spinnerItems = new ArrayList<OptionValue>() {{
      add(new OptionValue(getString(R.string.pip_camera_black), OptionAdapter.FillMode.BLACK));
      add(new OptionValue(getString(R.string.pip_camera_transparency), OptionAdapter.FillMode.INSET));
      add(new OptionValue(getString(R.string.pip_camera_empty), OptionAdapter.FillMode.EMPTY));
    }};

    return spinnerItems;
  }


  /**
   * Reruns setup from the values last written in onDestroy, not from unsaved in-memory changes.
   * Because the seek bar listener is already attached, differing restored values reach the
   * callbacks. Called before onCreateView, the first view access throws and setupControls only
   * prints it.
   */
  public void refresh() {
    setupControls();
  }

  private CustomizeCallbacks callbacks;

  /**
   * Contract the host activity must implement; each method receives one changed setting already
   * converted to the type the lists need.
   */
  public interface CustomizeCallbacks {
    void onSpeedChanged(int speed);

    void onGapChanged(int gap);

    void onFillGapChanged(int fillGapColor);

    void onDividerHeightChanged(int divHeight);

    void onAutoScrollChanged(int autoScrollSpeed);

    void onManualScrollChanged(int manualScrollSpeed);

    void onDividerChanged(Drawable divider);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      this.callbacks = (CustomizeCallbacks) activity;
    } catch (ClassCastException e) {
      // Rethrown with a message naming the activity, so a host that lacks the interface fails at
      // attach time rather than on the first setting change.
      throw new ClassCastException(activity.toString() + " must implement " + CustomizeCallbacks.class.getSimpleName());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    scrollConfig = getActivity().getResources().getIntArray(R.array.scrollFaster);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment returns the view for the framework to attach.
    View rootView = inflater.inflate(R.layout.pip_camera_fragment_customize, container, false);

    gapSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarGap);
    gapValueText = (TextView) rootView.findViewById(R.id.seekBarGapValue);

    speedSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarSpeed);
    speedValueText = (TextView) rootView.findViewById(R.id.seekBarSpeedValue);

    divHeightSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarDivHeight);
    divHeightValueText = (TextView) rootView.findViewById(R.id.seekBarDivHeightValue);

    fillGapSpinner = (Spinner) rootView.findViewById(R.id.fillGapSpinner);
    manualScrollSpinner = (Spinner) rootView.findViewById(R.id.scrollSpinner);
    autoScrollSpinner = (Spinner) rootView.findViewById(R.id.autoScrollSpinner);
    dividerSpinner = (Spinner) rootView.findViewById(R.id.dividerSpinner);

    // Runs only after every widget field is assigned, since each setup step dereferences them.
    setupControls();

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Persists all seven values; these are exactly what loadProgress and the spinner setSelection
    // calls read on the next setup.
    PrefsUtil.setInt(PrefKey.GAP_PROGRESS, gapProgress);
    PrefsUtil.setInt(PrefKey.SPEED_PROGRESS, speedProgress);
    PrefsUtil.setInt(PrefKey.DIV_HEIGHT_PROGRESS, divHeightProgress);
    PrefsUtil.setInt(PrefKey.FILL_GAP_POSITION, fillGapPosition);
    PrefsUtil.setInt(PrefKey.MANUAL_SCROLL_POSITION, manualScrollPosition);
    PrefsUtil.setInt(PrefKey.AUTO_SCROLL_POSITION, autoScrollPosition);
    PrefsUtil.setInt(PrefKey.DIVIDERS_POSITION, dividerPosition);
  }
}
