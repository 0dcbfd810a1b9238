/*
 * Holds typed references to the twenty views of the settings layout, so the settings screen reads
 * switches, radio buttons and text rows as final fields. bind looks up every id in declaration
 * order. It then returns the holder with the root cast to ScrollView, or throws a
 * NullPointerException naming the first id it could not find. getRoot returns that scroll view.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;

/**
 * View binding of res/layout/fragment_settings.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class FragmentSettingsBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as android.widget.Switch, so the layout must use that class or a subclass for this id,
   * or bind fails with ClassCastException.
   */
  @NonNull
  public final Switch swChangeWhenUnlock;

  @NonNull
  public final Switch swRandomPhoto;

  @NonNull
  public final RadioGroup rgType;

  @NonNull
  public final RadioButton rdTypeFit;

  @NonNull
  public final RadioButton rdTypeFill;

  @NonNull
  public final Switch swLandscape;

  @NonNull
  public final TextView tvPremium;

  @NonNull
  public final TextView btnRate;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final TextView btnDonate;

  @NonNull
  public final TextView btnRcmApp;

  @NonNull
  public final TextView btnPolicy;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final Button btnCopyId;

  @NonNull
  public final LinearLayout layoutDevOptions;

  @NonNull
  public final Switch swTestConfig;

  @NonNull
  public final Switch swUseLocalConfig;

  @NonNull
  public final TextView btnEditLocalConfig;

  @NonNull
  public final TextView btnRemoteConfig;

  /**
   * Private, so instances come only from bind, after all twenty views were found, and every field
   * is non-null.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull Switch swChangeWhenUnlock,
      @NonNull Switch swRandomPhoto,
      @NonNull RadioGroup rgType,
      @NonNull RadioButton rdTypeFit,
      @NonNull RadioButton rdTypeFill,
      @NonNull Switch swLandscape,
      @NonNull TextView tvPremium,
      @NonNull TextView btnRate,
      @NonNull TextView btnShare,
      @NonNull TextView btnDonate,
      @NonNull TextView btnRcmApp,
      @NonNull TextView btnPolicy,
      @NonNull TextView tvVersion,
      @NonNull TextView tvId,
      @NonNull Button btnCopyId,
      @NonNull LinearLayout layoutDevOptions,
      @NonNull Switch swTestConfig,
      @NonNull Switch swUseLocalConfig,
      @NonNull TextView btnEditLocalConfig,
      @NonNull TextView btnRemoteConfig) {
    this.rootView = rootView;
    this.swChangeWhenUnlock = swChangeWhenUnlock;
    this.swRandomPhoto = swRandomPhoto;
    this.rgType = rgType;
    this.rdTypeFit = rdTypeFit;
    this.rdTypeFill = rdTypeFill;
    this.swLandscape = swLandscape;
    this.tvPremium = tvPremium;
    this.btnRate = btnRate;
    this.btnShare = btnShare;
    this.btnDonate = btnDonate;
    this.btnRcmApp = btnRcmApp;
    this.btnPolicy = btnPolicy;
    this.tvVersion = tvVersion;
    this.tvId = tvId;
    this.btnCopyId = btnCopyId;
    this.layoutDevOptions = layoutDevOptions;
    this.swTestConfig = swTestConfig;
    this.swUseLocalConfig = swUseLocalConfig;
    this.btnEditLocalConfig = btnEditLocalConfig;
    this.btnRemoteConfig = btnRemoteConfig;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so after a break it names the first view that was not found.
    int id;
    // A break from this labelled block skips the constructor and goes to the error report below.
    missingId: {
      id = R.id.swChangeWhenUnlock;
      // findViewById is generic and casts to Switch here, so a different switch class under this
      // id throws ClassCastException on this line.
      Switch swChangeWhenUnlock = rootView.findViewById(id);
      if (swChangeWhenUnlock == null) {
        break missingId;
      }

      id = R.id.swRandomPhoto;
      Switch swRandomPhoto = rootView.findViewById(id);
      if (swRandomPhoto == null) {
        break missingId;
      }

      id = R.id.rgType;
      // Found by id from the root like any other view; the group is not used to reach its radio
      // buttons.
      RadioGroup rgType = rootView.findViewById(id);
      if (rgType == null) {
        break missingId;
      }

      id = R.id.rdTypeFit;
      // The radio buttons are looked up by their own ids across the whole tree, not through
      // rgType, so this check passes wherever the button sits.
      RadioButton rdTypeFit = rootView.findViewById(id);
      if (rdTypeFit == null) {
        break missingId;
      }

      id = R.id.rdTypeFill;
      RadioButton rdTypeFill = rootView.findViewById(id);
      if (rdTypeFill == null) {
        break missingId;
      }

      id = R.id.swLandscape;
      Switch swLandscape = rootView.findViewById(id);
      if (swLandscape == null) {
        break missingId;
      }

      id = R.id.tvPremium;
      TextView tvPremium = rootView.findViewById(id);
      if (tvPremium == null) {
        break missingId;
      }

      id = R.id.btnRate;
      TextView btnRate = rootView.findViewById(id);
      if (btnRate == null) {
        break missingId;
      }

      id = R.id.btnShare;
      TextView btnShare = rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnDonate;
      TextView btnDonate = rootView.findViewById(id);
      if (btnDonate == null) {
        break missingId;
      }

      id = R.id.btnRcmApp;
      TextView btnRcmApp = rootView.findViewById(id);
      if (btnRcmApp == null) {
        break missingId;
      }

      id = R.id.btnPolicy;
      TextView btnPolicy = rootView.findViewById(id);
      if (btnPolicy == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tvId;
      TextView tvId = rootView.findViewById(id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.btnCopyId;
      Button btnCopyId = rootView.findViewById(id);
      if (btnCopyId == null) {
        break missingId;
      }

      id = R.id.layoutDevOptions;
      // Only the container's presence is checked here; the three views after it are found by their
      // own ids from the root.
      LinearLayout layoutDevOptions = rootView.findViewById(id);
      if (layoutDevOptions == null) {
        break missingId;
      }

      id = R.id.swTestConfig;
      Switch swTestConfig = rootView.findViewById(id);
      if (swTestConfig == null) {
        break missingId;
      }

      id = R.id.swUseLocalConfig;
      Switch swUseLocalConfig = rootView.findViewById(id);
      if (swUseLocalConfig == null) {
        break missingId;
      }

      id = R.id.btnEditLocalConfig;
      TextView btnEditLocalConfig = rootView.findViewById(id);
      if (btnEditLocalConfig == null) {
        break missingId;
      }

      id = R.id.btnRemoteConfig;
      // Last lookup; btnRemoteConfig is reported missing only when all nineteen earlier ids were
      // found.
      TextView btnRemoteConfig = rootView.findViewById(id);
      if (btnRemoteConfig == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; with many TextViews and Switches of
      // the same type, swapping two would compile but bind the wrong views.
      return new FragmentSettingsBinding((ScrollView) rootView, swChangeWhenUnlock, swRandomPhoto, rgType, rdTypeFit, rdTypeFill, swLandscape, tvPremium, btnRate, btnShare, btnDonate, btnRcmApp, btnPolicy, tvVersion, tvId, btnCopyId, layoutDevOptions, swTestConfig, swUseLocalConfig, btnEditLocalConfig, btnRemoteConfig);
    }
    // Reached only by a break; getResourceName turns the numeric id into its full resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
