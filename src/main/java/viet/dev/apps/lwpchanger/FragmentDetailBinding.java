/*
 * Holds typed references to the views of the detail layout, including child bindings for the
 * thumbnail bar and the full view, which bind builds from their included root views. inflate
 * creates the layout, attaches it to the parent when asked, then binds it. bind checks each id in
 * order and throws a NullPointerException naming the first one missing. The constructor also
 * stores infoContainer and footerContainer a second time, under contentContainer and
 * bottomContainer.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

/**
 * View binding of res/layout/fragment_detail.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 * The code reads some views under a second name; those fields are the same views:
 * contentContainer = infoContainer.
 * bottomContainer = footerContainer.
 */
public final class FragmentDetailBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout headerBar;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final FrameLayout infoContainer;

  @NonNull
  public final View adCover;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Holds the result of DetailThumbBarBinding.bind on the included view, not the View itself.
   */
  @NonNull
  public final DetailThumbBarBinding thumbBar;

  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final FrameLayout footerContainer;

  /**
   * As with thumbBar, this is the binding returned by DetailFullViewBinding.bind for the included
   * view.
   */
  @NonNull
  public final DetailFullViewBinding fullView;

  /** The same view as {@link #infoContainer}. */
  @NonNull
  public final FrameLayout contentContainer;

  /** The same view as {@link #footerContainer}. */
  @NonNull
  public final FrameLayout bottomContainer;

  /**
   * Private, so instances come only from bind or inflate, after every view was found.
   */
  private FragmentDetailBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout headerBar,
      @NonNull ImageView btnBack,
      @NonNull FrameLayout infoContainer,
      @NonNull View adCover,
      @NonNull ViewPager2 viewPager,
      @NonNull DetailThumbBarBinding thumbBar,
      @NonNull FrameLayout bottomBar,
      @NonNull FrameLayout footerContainer,
      @NonNull DetailFullViewBinding fullView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerBar = headerBar;
    this.btnBack = btnBack;
    this.infoContainer = infoContainer;
    this.adCover = adCover;
    this.viewPager = viewPager;
    this.thumbBar = thumbBar;
    this.bottomBar = bottomBar;
    this.footerContainer = footerContainer;
    this.fullView = fullView;
    // The alias fields get the same objects, so a change made through either name shows on one and
    // the same view.
    this.contentContainer = infoContainer;
    this.bottomContainer = footerContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false, so the parent only supplies layout parameters; attaching,
    // when asked, is done by the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_detail, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailBinding bind(@NonNull View rootView) {
    // Tracks the id under test, so the error below names the first view that was absent.
    int id;
    // A break from this labelled block skips the constructor and goes straight to the error
    // report.
    missingId: {
      id = R.id.contentLayout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.headerBar;
      LinearLayout headerBar = rootView.findViewById(id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      FrameLayout infoContainer = rootView.findViewById(id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.adCover;
      View adCover = rootView.findViewById(id);
      if (adCover == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // The generic findViewById casts to ViewPager2 here, so a different view class under this id
      // throws ClassCastException instead of the missing-view error.
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.thumbBar;
      View thumbBar = rootView.findViewById(id);
      if (thumbBar == null) {
        break missingId;
      }
      // The thumbBar view goes to the child binding as soon as it is found, before the remaining
      // ids are checked.
      DetailThumbBarBinding binding_thumbBar = DetailThumbBarBinding.bind(thumbBar);

      id = R.id.bottomBar;
      FrameLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.footerContainer;
      FrameLayout footerContainer = rootView.findViewById(id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.fullView;
      View fullView = rootView.findViewById(id);
      if (fullView == null) {
        break missingId;
      }
      // Last lookup; the child binding is built only once fullView has been found.
      DetailFullViewBinding binding_fullView = DetailFullViewBinding.bind(fullView);

      // Casts the root to FrameLayout, which throws ClassCastException for any other root type.
      return new FragmentDetailBinding((FrameLayout) rootView, contentLayout, headerBar, btnBack, infoContainer, adCover, viewPager, binding_thumbBar, bottomBar, footerContainer, binding_fullView);
    }
    // Reached only by a break; getResourceName turns the numeric id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
