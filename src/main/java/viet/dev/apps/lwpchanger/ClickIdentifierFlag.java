/*
 * Exposes a single boolean flag through the ClickIdentifierControl interface; the flag is read
 * from the measurement package's configuration and defaults to false.
 */
package viet.dev.apps.lwpchanger;

/** Reads the measurement click identifier control flag. */
public final class ClickIdentifierFlag implements ClickIdentifierControl {
  public static final Flag flag =
      new FlagFactory(ConfigUris.forPackage("com.google.android.gms.measurement"))
          .withDefaults()
          .create("measurement.client.click_identifier_control.dev", false);

  @Override
  public final boolean isEnabled() {
    return (Boolean) flag.get();
  }
}
