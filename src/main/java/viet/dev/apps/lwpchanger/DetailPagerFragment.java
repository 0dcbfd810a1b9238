/*
 * An abstract detail screen that pages through items of type T in a ViewPager2, mixing image pages
 * and native ad pages, with a thumbnail bar, a blurred backdrop and a full-screen image view.
 * onCreateView inflates the binding and hands it to the subclass. setupViewPager sizes the pager
 * from the screen, registers the page callback and installs the adapter; it must run before pages
 * are selected or the full view is opened, because those paths use pageAdapter and the computed
 * sizes. Selecting a page updates the bars and content, then starts a background job that builds
 * the thumbnail and blur, cancelling the previous job. Subclasses decide which items are ads, and
 * supply each item's images and ad index.
 */
package viet.dev.apps.lwpchanger;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import kotlinx.coroutines.Job;

public abstract class DetailPagerFragment<T> extends BaseFragment {

    /**
     * Created in setupViewPager and null before then, which is why clearPendingPage checks it.
     */
    public PageAdapter pageAdapter;
    /**
     * loadBitmap cancels this before starting another job, and onResult also checks the position,
     * so a result for a page that is no longer current is ignored.
     */
    public Job bitmapLoadTask = null;
    /**
     * detailSize is the pager page size in pixels and thumbSize is the thumbnail bar size; both
     * are computed in setupViewPager from the screen's aspect ratio.
     */
    public Point detailSize, thumbSize;

    public FragmentDetailBinding binding;

    public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final ColorDrawable placeholder;
        public ArrayList<T> items;
        /**
         * adHolder is the native ad last bound into an ad page, or null when binding found none.
         * pendingPosition is the ad page still waiting for a loaded ad, or -1 when there is none.
         * lastAdIndex is the ad index bound last, used to tell the activity whether the index
         * changed.
         */
        public NativeAdEntry adHolder = null;
        public int pendingPosition = -1, lastAdIndex = -1;

        public PageAdapter() {
            items = new ArrayList<>();
            placeholder = new ColorDrawable(ColorHelper.getColor(mainActivity, R.color.photo_placeholder));
        }

        public T getItem(int position) {
            return items.get(position);
        }

        // view type 1 holds a native ad page, 0 an image page
        @Override
        public int getItemViewType(int position) {
            if (isAdItem(getItem(position))) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new AdViewHolder(ItemDetailAdBinding.inflate(LayoutInflater.from(mainActivity), parent, false));
            } else {
                BindingViewHolder holder = new ImageViewHolder(ItemDetailImageBinding.inflate(LayoutInflater.from(mainActivity), parent, false));
                // Only image pages get this listener, which opens the full-screen view.
                setClickListener(((ItemDetailImageBinding) holder.binding).image, this::onImageClick);
                return holder;
            }
        }

        public final void bindImageViewHolder(ImageViewHolder holder, int position) {
            try {
                // This passes preloading=false; the page callback passes true when building the
                // thumbnail and blur.
                Object pageImage = getPageImage(false, getItem(position));
                if (pageImage != null) {
                    GlideLoader.load(((ItemDetailImageBinding) holder.binding).image, pageImage, placeholder, detailSize);
                } else {
                    ((ItemDetailImageBinding) holder.binding).image.setImageDrawable(placeholder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void bindAdViewHolder(AdViewHolder holder, int position) {
            try {
                ((ItemDetailAdBinding) holder.binding).adContainer.removeAllViews();
                int currentAdIndex = getAdIndex(getItem(position));
                // The activity compares the previous and current ad index, and the outcome is
                // passed on as newUnitId when the native ad is fetched.
                boolean newUnitId = mainActivity.isAdIndexChanged(lastAdIndex, currentAdIndex);
                lastAdIndex = currentAdIndex;
                NativeAdEntry nativeEntry = mainActivity.getNativeAd(3, currentAdIndex, newUnitId);
                if (nativeEntry != null) {
                    View adView = nativeEntry.createView(mainActivity);
                    if (adView != null) {
                        ((ItemDetailAdBinding) holder.binding).loadingView.setVisibility(View.GONE);
                        ((ItemDetailAdBinding) holder.binding).adContainer.addView(adView);
                        adHolder = nativeEntry;
                        // If the entry has a view but is not loaded yet, this position stays
                        // pending, so selectPage or clearPending can rebind it later.
                        pendingPosition = nativeEntry.isLoaded() ? -1 : position;
                    } else {
                        adHolder = null;
                        ((ItemDetailAdBinding) holder.binding).loadingView.setVisibility(View.VISIBLE);
                        // With no view, the loading view is shown and the position is remembered
                        // so the page can be rebound once an ad for this index is ready.
                        pendingPosition = position;
                    }
                } else {
                    adHolder = null;
                    ((ItemDetailAdBinding) holder.binding).loadingView.setVisibility(View.VISIBLE);
                    pendingPosition = position;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 1) {
                bindAdViewHolder((AdViewHolder) holder, position);
            } else {
                bindImageViewHolder((ImageViewHolder) holder, position);
            }
        }

        public void appendItems(ArrayList<T> newItems) {
            try {
                if (newItems != null && !newItems.isEmpty()) {
                    // Appending to an empty list goes through replaceItemsAt, so the pager jumps
                    // to page 0 and onFirstItemReady runs; otherwise only the inserted range is
                    // notified. Example: 10 items plus 5 new ones notifies a range starting at 10
                    // with a count of 5.
                    int count = getItemCount();
                    if (count == 0) {
                        replaceItemsAt(newItems, 0);
                    } else {
                        items.addAll(newItems);
                        notifyItemRangeInserted(count, getItemCount() - count);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void replaceItems(ArrayList<T> newItems) {
            try {
                // A fresh list is built so later changes to newItems do not reach the adapter. A
                // null newItems throws here and is caught, leaving items empty and skipping the
                // rest of the method.
                items = new ArrayList<>();
                items.addAll(newItems);
                onDataUpdated();
                // A pending ad position refers to the old list, so it is dropped before the full
                // refresh.
                pendingPosition = -1;
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void replaceItemsAt(ArrayList<T> newItems, int index) {
            try {
                replaceItems(newItems);
                binding.viewPager.setCurrentItem(index, false);
                // onFirstItemReady runs only when the new current page is 0; with an empty list,
                // getItem(0) throws and the throwable is caught.
                if (index == 0) {
                    onFirstItemReady(getItem(0));
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        public void selectPage(int index) {
            try {
                // Ad pages hide the header, bottom and thumbnail bars, show the ad cover and
                // switch to a light status bar when the status bar is transparent.
                if (isAdItem(getItem(index))) {
                    if (isTransparentStatusBar()) {
                        setLightStatusBar(true);
                    }
                    binding.headerBar.setVisibility(View.GONE);
                    binding.bottomBar.setVisibility(View.GONE);
                    binding.thumbBar.getRoot().setVisibility(View.GONE);
                    binding.adCover.setVisibility(View.VISIBLE);

                    onDetailShown();

                    // A page still waiting for its ad is rebound when it becomes visible, but only
                    // if an ad has already loaded. The bound entry is checked if there is one;
                    // otherwise the activity's entry for this page's ad index is checked.
                    if (pendingPosition == index) {
                        NativeAdEntry boundAd = adHolder;
                        if (boundAd != null) {
                            if (boundAd.isLoaded()) {
                                notifyItemChanged(index);
                            }
                        } else {
                            NativeAdEntry nativeEntry = mainActivity.findNativeAd(3, getAdIndex(getItem(index)));
                            if (nativeEntry != null && nativeEntry.isLoaded()) {
                                notifyItemChanged(index);
                            }
                        }
                    }
                } else {
                    if (isTransparentStatusBar()) {
                        setLightStatusBar(false);
                    }
                    // The bars are restored only while the header is not showing, for example
                    // after an ad page hid it, so repeated image selections do not reset them.
                    if (!binding.headerBar.isShown()) {
                        binding.headerBar.setVisibility(View.VISIBLE);
                        binding.adCover.setVisibility(View.GONE);
                        binding.bottomBar.setVisibility(View.VISIBLE);
                        binding.thumbBar.getRoot().setVisibility(View.VISIBLE);
                    }
                    showPageContent(getItem(index), index);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        public void clearPending(int adIndex) {
            try {
                // Rebinds the pending page only if it is an ad page with the same ad index, then
                // clears pendingPosition; an index for a different ad leaves it pending.
                if (pendingPosition == -1) return;
                if (isAdItem(getItem(pendingPosition))) {
                    if (getAdIndex(getItem(pendingPosition)) == adIndex) {
                        notifyItemChanged(pendingPosition);
                        pendingPosition = -1;
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        private void onImageClick(View view) {
            setFullViewHidden(false);
        }
    }

    private void onExpandClick(View view) {
        setFullViewHidden(false);
    }

    private void onCloseClick(View view) {
        setFullViewHidden(true);
    }

    /**
     * Completion callback for the full-size load: true hides the full view's spinner, and false
     * leaves it showing.
     */
    private kotlin.Unit hideLoadingImage(Boolean value) {
        try {
            if (value) {
                binding.fullView.progress.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void setFullViewHidden(boolean hidden) {
        try {
            // Hiding also drops the full-size bitmap from the image view while the full view is
            // gone.
            if (hidden) {
                binding.contentLayout.setVisibility(View.VISIBLE);
                binding.fullView.fullLayout.setVisibility(View.GONE);
                binding.fullView.imgFull.setImageBitmap(null);
            } else {
                Object imageObject = getPageImage(false, pageAdapter.getItem(binding.viewPager.getCurrentItem()));
                // When the current page has no image, the full view stays closed and the layout is
                // left as it was.
                if (imageObject == null) {
                    return;
                }
                binding.contentLayout.setVisibility(View.GONE);
                binding.fullView.fullLayout.setVisibility(View.VISIBLE);
                binding.fullView.progress.setVisibility(View.VISIBLE);
                // The zoom is reset so each opening starts unscaled, and the spinner shows until
                // hideLoadingImage receives true.
                binding.fullView.imgFull.resetScale();
                GlideLoader.loadFull(binding.fullView.imgFull, imageObject, R.drawable.bg_img_full_detail, null, this::hideLoadingImage);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean isTransparentStatusBar() {
        // Returning true makes selectPage switch the status bar style between ad and image pages
        // unless a subclass overrides this.
        return true;
    }

    @Override
    public int getExtraPadding() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDetailBinding.inflate(inflater, container, false);

        // initBinding runs after binding is assigned, so subclasses can reach the inflated views.
        initBinding(inflater, container);

        setClickListener(binding.btnBack, this::onBackClick);
        return binding.getRoot();
    }

    private void onBackClick(View view) {
        goBack();
    }

    public void setupViewPager() {
        detailSize = new Point();
        thumbSize = new Point();

        try {
            // Screen metrics are refreshed first; a failure is only logged, and sizing then uses
            // the values already stored.
            ScreenInfo.getInstance().update(mainActivity.getDisplayInfo());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        int deviceHeight = ScreenInfo.getInstance().getHeight(mainActivity);
        Point fullImage = ScreenInfo.getInstance().getSize(mainActivity);
        // The navigation bar height is subtracted only when the bar takes up space; a translucent
        // or hidden bar counts as 0.
        int navHeight = (hasTranslucentNavigation() || mainActivity.isNavigationBarHidden()) ? 0 : ScreenInfo.getInstance().getNavigationBarHeight(mainActivity);
        // Example: height 2400, no navigation bar, header 200 and bottom 300 give a page height of
        // 1900. On a 1080x2400 screen the width is round(1900*1080/2400)=855, so
        // p=(1080-855)/2=112 and the page spacing uses 90 and 112.
        detailSize.y = deviceHeight - navHeight - getResources().getDimensionPixelSize(R.dimen.detail_header_h) - getResources().getDimensionPixelSize(R.dimen.detail_bottom_h);
        detailSize.x = Math.round(detailSize.y * 1.0f * fullImage.x / fullImage.y);
        int p = (fullImage.x - detailSize.x) / 2;
        binding.viewPager.getLayoutParams().height = detailSize.y;
        PagerDecorator.applyPageSpacing(binding.viewPager, Math.round(p * 0.8f), p);

        thumbSize.y = getResources().getDimensionPixelSize(R.dimen.detail_thumb_s);
        // The thumbnail width follows the screen's aspect ratio from the fixed thumbnail height.
        thumbSize.x = Math.round(thumbSize.y * 1.0f * fullImage.x / fullImage.y);

        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // The order is: the subclass hook, then the bars and content through
                    // selectPage, then the thumbnail job using the preload image.
                    DetailPagerFragment.this.onPageSelected(position);
                    pageAdapter.selectPage(position);
                    Object imageObject = getPageImage(true, pageAdapter.getItem(position));
                    if (imageObject != null) {
                        loadBitmap(imageObject, position);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });

        setClickListener(binding.thumbBar.getRoot(), this::onExpandClick);
        setClickListener(binding.fullView.btnClose, this::onCloseClick);

        // The adapter is created last, after the sizes that its binding code reads have been set.
        pageAdapter = new PageAdapter();
        binding.viewPager.setAdapter(pageAdapter);
    }

    public void loadBitmap(Object imageObject, int position) {
        try {
            if (bitmapLoadTask != null) {
                // cancel(null) cancels the previous job without giving a cause; if cancelling
                // fails, the new load still starts.
                bitmapLoadTask.cancel(null);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        try {
            bitmapLoadTask = runInBackground(new ThumbRequest(imageObject, position), new ParamJobListener<ThumbRequest, ThumbResult>() {
                @Override
                public ThumbResult doInBackground(ThumbRequest data) {
                    if (data != null) {
                        try {
                            Bitmap bitmap = GlideLoader.decodeBitmap(mainActivity, data.getImage(), 0, thumbSize.y);
                            // A failed decode returns null, which onResult ignores.
                            if (bitmap == null) return null;

                            // The height and then the width are each capped against thumbSize.y,
                            // the thumbnail height.
                            if (bitmap.getHeight() > thumbSize.y) {
                                bitmap = AppUtils.scaleToHeight(bitmap, thumbSize.y);
                            }
                            if (bitmap.getWidth() > thumbSize.y) {
                                bitmap = AppUtils.scaleToWidth(bitmap, thumbSize.y);
                            }
                            BlurOptions blurStruct = new BlurOptions();
                            // The blur radius is half the thumbnail height.
                            blurStruct.radius = thumbSize.y / 2;
                            blurStruct.width = bitmap.getWidth();
                            blurStruct.height = bitmap.getHeight();

                            Bitmap backgroundBitmap = BlurUtils.blur(mainActivity, bitmap, blurStruct);

                            // width is the viewport width at the bitmap's height, using the
                            // screen's aspect ratio. padding is how far each side shade extends
                            // beyond the viewport, and margin centres the bitmap within
                            // thumbSize.y. Example: with a 90x200 thumbnail size and a 200x200
                            // bitmap, width is 90, padding is 55 and margin is 0.
                            int width = Math.round(thumbSize.x * bitmap.getHeight() * 1.0f / thumbSize.y);
                            int padding = Math.max((bitmap.getWidth() - width) / 2, 0);
                            int margin = (thumbSize.y - bitmap.getWidth()) / 2;

                            return new ThumbResult(bitmap, backgroundBitmap, data.getPosition(), width, bitmap.getHeight(), padding, margin);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                public void onResult(ThumbResult data) {
                    try {
                        // Results for a page that is no longer current are dropped.
                        if (data != null && data.getThumb() != null && data.getPosition() == binding.viewPager.getCurrentItem()) {
                            binding.fullView.imgBlur.setImageBitmap(data.getBlurred());

                            binding.thumbBar.imgThumb.setImageBitmap(data.getThumb());

                            // The frame takes the viewport width, and each side shade takes the
                            // side width, inset by the margin from its outer edge.
                            binding.thumbBar.frame.getLayoutParams().width = data.getViewportWidth();
                            binding.thumbBar.frame.getLayoutParams().height = data.getHeight();

                            binding.thumbBar.shadeLeft.getLayoutParams().width = data.getSideWidth();
                            binding.thumbBar.shadeLeft.getLayoutParams().height = data.getHeight();
                            ((ViewGroup.MarginLayoutParams) binding.thumbBar.shadeLeft.getLayoutParams()).leftMargin = data.getSideMargin();

                            binding.thumbBar.shadeRight.getLayoutParams().width = data.getSideWidth();
                            binding.thumbBar.shadeRight.getLayoutParams().height = data.getHeight();
                            ((ViewGroup.MarginLayoutParams) binding.thumbBar.shadeRight.getLayoutParams()).rightMargin = data.getSideMargin();
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public void clearPendingPage(int adIndex) {
        try {
            if (pageAdapter != null) {
                pageAdapter.clearPending(adIndex);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public boolean handleBackPressed() {
        try {
            // Returns false after closing an open full-screen view, and true otherwise, including
            // when this check throws.
            if (binding.fullView.fullLayout.isShown()) {
                setFullViewHidden(true);
                return false;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public int getCurrentPosition() {
        try {
            return binding.viewPager.getCurrentItem();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Falls back to 0 when reading the pager throws, for example before binding exists.
        return 0;
    }

    public abstract void onPageSelected(int position);

    /**
     * preloading is true when the image feeds the thumbnail and blur, and false for the page
     * itself and the full view; null means there is no image.
     */
    public abstract Object getPageImage(boolean preloading, T item);

    /**
     * The index passed to the activity's native ad lookups for an ad item.
     */
    public abstract int getAdIndex(T item);

    public abstract boolean isAdItem(T item);

    public abstract void initBinding(LayoutInflater inflater, ViewGroup container);

    public abstract void onDetailShown();

    public abstract void showPageContent(T item, int position);

    public abstract void onDataUpdated();

    public abstract void onFirstItemReady(T item);
}
