/*
 * Looks up the views of one album row once and keeps them in final fields, so adapters reach them
 * without repeated findViewById calls. bind checks every required id in turn and fails on the
 * first missing one. inflate inflates the layout without attaching it, adds it to the parent when
 * asked, and then binds it.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View binding of res/layout/album_item.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 * The code reads some views under a second name; those fields are the same views:
 * thumbImage = coverImage.
 * selectButton = playButton.
 * divider = bottomSpace.
 * folderName = titleText.
 */
public final class AlbumItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView photoCountText;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView pauseButton;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final View bottomSpace;

  /** The same view as {@link #coverImage}. */
  @NonNull
  public final ImageView thumbImage;

  /** The same view as {@link #playButton}. */
  @NonNull
  public final ImageView selectButton;

  /** The same view as {@link #bottomSpace}. */
  @NonNull
  public final View divider;

  /** The same view as {@link #titleText}. */
  @NonNull
  public final TextView folderName;

  private AlbumItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backgroundImage,
      @NonNull ImageView coverImage,
      @NonNull TextView titleText,
      @NonNull TextView photoCountText,
      @NonNull ImageView playButton,
      @NonNull ImageView pauseButton,
      @NonNull ImageView nextButton,
      @NonNull ImageView deleteButton,
      @NonNull View bottomSpace) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.photoCountText = photoCountText;
    this.playButton = playButton;
    this.pauseButton = pauseButton;
    this.nextButton = nextButton;
    this.deleteButton = deleteButton;
    this.bottomSpace = bottomSpace;
    // The alias fields receive the very same objects, so a change made through either name shows
    // on one view.
    this.thumbImage = coverImage;
    this.selectButton = playButton;
    this.divider = bottomSpace;
    this.folderName = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbumItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false and then adding by hand makes the row itself, not the parent,
    // the root that bind receives. Passing attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.album_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbumItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error while id still holds
    // the id that was missing. The constructor is reached only when all nine views exist.
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.photoCountText;
      TextView photoCountText = rootView.findViewById(id);
      if (photoCountText == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.pauseButton;
      ImageView pauseButton = rootView.findViewById(id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      ImageView nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ImageView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.bottomSpace;
      View bottomSpace = rootView.findViewById(id);
      if (bottomSpace == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new AlbumItemBinding((LinearLayout) rootView, backgroundImage, coverImage, titleText, photoCountText, playButton, pauseButton, nextButton, deleteButton, bottomSpace);
    }
    // Example: with no view for R.id.nextButton, id holds that id, and the message names its
    // resource in the form package:id/nextButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
