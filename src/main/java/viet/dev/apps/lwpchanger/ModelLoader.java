/*
 * Interface for turning a model into LoadData: handles tells whether a loader can take a model,
 * and buildLoadData returns a primary cache Key, optional alternate keys and the DataFetcher that
 * gets the data for a given size and Options.
 */
package viet.dev.apps.lwpchanger;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.Preconditions;

import java.util.Collections;
import java.util.List;

public interface ModelLoader<Model, Data> {


  class LoadData<Data> {
    public final Key key;
    public final List<Key> alternateKeys;
    public final DataFetcher<Data> fetcher;

    public LoadData(Key sourceKey, DataFetcher<Data> fetcher) {
      this(sourceKey, Collections.<Key>emptyList(), fetcher);
    }

    /**
     * All three arguments are checked for null at construction; the one-key constructor passes an
     * empty alternate-key list.
     */
    public LoadData(Key sourceKey, List<Key> alternateKeys, DataFetcher<Data> fetcher) {
      this.key = Preconditions.checkNotNull(sourceKey);
      this.alternateKeys = Preconditions.checkNotNull(alternateKeys);
      this.fetcher = Preconditions.checkNotNull(fetcher);
    }
  }

  boolean handles(Model model);

  LoadData<Data> buildLoadData(Model model, int width, int height, Options options);
}
