package viet.dev.apps.lwpchanger;

/**
 * Told when the user taps a shown banner; networkKey is the id of the ad config it came from.
 */
public interface AdClickListener {
    void onAdClicked(String networkKey);
}
