/*
 * Shows the current video pack's videos in a two-column grid, with a drop-down list of packs above
 * it. Most state lives in MainActivity: the pack list, the current pack index, the held videos and
 * the paging. This fragment reads them through the activity and is called back through
 * ItemCallback's deliver and onLoaded. A pack change clears the grid and loads the new pack, and
 * reaching the grid's end while idle asks for the next page, with the loading flag keeping one
 * request at a time.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The home page's video page (page 1): the videos of the chosen recommended video pack, with the
 * pack drop-down and paging by 120 at the grid's end, as PhotoRcmFragment has them for photos. A
 * tap opens the video screen through MainActivity.showVideoPreviewLater.
 * State key: "extraCurrentPosition", the first video shown.
 */
public class VideoRcmFragment extends BaseFragment implements ItemCallback {
    public TextView tvPackTitle;
    public TextView tvEmpty;
    public ListView lvPacks;
    public RecyclerView rvVideos;
    public ArrayAdapter<String> packAdapter;
    public VideoAdapter videoAdapter;
    /**
     * Set when a next-page request starts and cleared in onLoaded; while it is set, further
     * end-of-grid scrolls are ignored.
     */
    public boolean loading;
    /**
     * Position to scroll to on the next deliver; taken from the arguments at view creation and
     * reset to 0 on a pack change.
     */
    public int pendingPosition;

    public static VideoRcmFragment newInstance(Bundle state) {
        VideoRcmFragment fragment = new VideoRcmFragment();
        if (state != null) {
            fragment.setArguments(state);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rcm_video;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvPackTitle = view.findViewById(R.id.tvPackTitle);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        lvPacks = view.findViewById(R.id.lvPacks);
        rvVideos = view.findViewById(R.id.rvVideos);
        // Missing arguments or a missing key both give 0, the grid's top.
        pendingPosition = getArguments() != null ? getArguments().getInt("extraCurrentPosition") : 0;
        videoAdapter = new VideoAdapter();
        rvVideos.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvVideos.setAdapter(videoAdapter);
        rvVideos.addOnScrollListener(scrollListener);
        packAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        lvPacks.setAdapter(packAdapter);
        lvPacks.setOnItemClickListener(this::onPackClick);
        setClickListener(view.findViewById(R.id.layoutPack), v -> togglePackList());
        // Packs are shown before the videos so the title matches the pack whose videos fill the
        // grid.
        showPacks();
        onVideosReady();
    }

    /**
     * At the grid's end the next page of the pack is asked for, while the pack has more.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int count = videoAdapter.getItemCount();
            // Only a settled scroll whose last visible cell is the last video counts. For example,
            // with 120 videos the request fires only once position 119 is visible. An empty grid
            // never asks for more.
            if (loading || newState != RecyclerView.SCROLL_STATE_IDLE || count == 0
                    || layoutManager.findLastVisibleItemPosition() < count - 1 || !mainActivity.hasMoreVideoPages()) {
                return;
            }
            // Set before the call so a scroll event during the request cannot send a second one.
            loading = true;
            mainActivity.loadCurrentAlbum(VideoRcmFragment.this);
        }
    };

    /** The pack list and the current pack's name. */
    public void showPacks() {
        // Cleared and refilled so list positions match the activity's pending items, which
        // onPackClick takes as currentVideoIndex.
        packAdapter.clear();
        for (RcmAlbum pack : mainActivity.getPendingItems()) {
            packAdapter.add(pack.key);
        }
        RcmAlbum current = mainActivity.getCurrentVideo();
        // With no current pack the title is blank.
        tvPackTitle.setText(current != null ? current.key : "");
    }

    public void togglePackList() {
        if (lvPacks.getVisibility() == View.VISIBLE) {
            lvPacks.setVisibility(View.GONE);
            return;
        }
        // The pack list grew since it was shown: the grown list is swapped in.
        if (mainActivity.applyPendingAlbumRequests()) {
            showPacks();
        }
        lvPacks.setVisibility(View.VISIBLE);
    }

    private void onPackClick(AdapterView<?> parent, View view, int position, long id) {
        lvPacks.setVisibility(View.GONE);
        // Tapping the pack already chosen only closes the list; another pack resets the grid and
        // its scroll position before loading.
        if (mainActivity.currentVideoIndex != position) {
            mainActivity.currentVideoIndex = position;
            showPacks();
            videoAdapter.setItems(null);
            pendingPosition = 0;
            loadVideos();
        }
    }

    /** The pack's videos already held are shown; otherwise its first page is loaded. */
    public void loadVideos() {
        // Videos already held for the pack are shown at pendingPosition; otherwise the activity is
        // asked to load, with this fragment passed as the callback.
        if (mainActivity.getVideoCountForCurrent() > 0) {
            deliver(mainActivity.getCurrentLists(), pendingPosition, 0);
        } else {
            mainActivity.requestWallpapers(this);
        }
    }

    /** The activity's first load finished: the grid fills from it, unless it shows videos already. */
    public void onVideosReady() {
        // Only an empty grid is filled, so a grid that already shows videos keeps its content and
        // scroll position.
        if (videoAdapter.getItemCount() == 0 && mainActivity.getVideoCountForCurrent() > 0) {
            deliver(mainActivity.getCurrentLists(), pendingPosition, 0);
        } else if (videoAdapter.getItemCount() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /** A new video pack list: the drop-down shows it, and an empty grid loads the current pack. */
    public void onPacksChanged() {
        showPacks();
        if (videoAdapter.getItemCount() == 0) {
            loadVideos();
        }
    }

    @Override
    public void deliver(ArrayList<VideoItem> items, int position, int offset) {
        // The grid is rebuilt from the activity's current lists, with ad slots dropped by the
        // adapter, and then scrolled to position.
        videoAdapter.setItems(mainActivity.getCurrentLists());
        // The empty label follows the filtered count, so a pack holding only ad slots still shows
        // it.
        tvEmpty.setVisibility(videoAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        rvVideos.scrollToPosition(position);
    }

    @Override
    public void onLoaded(ArrayList<VideoItem> items) {
        if (items != null) {
            // A next page is appended after the videos already shown, and addItems drops its ad
            // slots.
            videoAdapter.addItems(items);
        }
        // Cleared even for a null or empty page, so a later scroll can try again.
        loading = false;
    }

    public Bundle saveScrollState() {
        Bundle bundle = new Bundle();
        if (rvVideos != null) {
            // The first visible video is stored under the key onViewCreated reads, so a fragment
            // made from this bundle opens at that video.
            bundle.putInt("extraCurrentPosition", ((GridLayoutManager) rvVideos.getLayoutManager()).findFirstVisibleItemPosition());
        }
        return bundle;
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name;

        public VideoHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
        }
    }

    /** The pack's videos; the ad slots among them are left out. */
    public class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
        /**
         * Holds only non-slot items, so adapter positions index videos directly.
         */
        public final ArrayList<VideoItem> videos = new ArrayList<>();

        public void setItems(ArrayList<VideoItem> items) {
            videos.clear();
            // addItems also notifies the grid, so a null list leaves the grid empty and redrawn.
            addItems(items);
        }

        public void addItems(ArrayList<VideoItem> items) {
            if (items != null) {
                for (VideoItem item : items) {
                    if (!item.isSlot) {
                        videos.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            VideoHolder holder = new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcm_video, parent, false));
            // The position is read at tap time, because a holder is reused for other videos as the
            // grid scrolls.
            setClickListener(holder.itemView, v -> mainActivity.showVideoPreviewLater(videos.get(holder.getAdapterPosition())));
            return holder;
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            VideoItem video = videos.get(position);
            holder.name.setText(video.name);
            // With no thumbnail address, the image view is left as it is.
            if (!TextUtils.isEmpty(video.urlThumb)) {
                GlideLoader.load(holder.image, video.urlThumb);
            }
        }
    }
}
