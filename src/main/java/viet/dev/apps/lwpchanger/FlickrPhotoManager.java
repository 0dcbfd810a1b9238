/*
 * Keeps one shared, lazily created manager that pages photos from Flickr's REST API for four query
 * types, holds the loaded list and remembers past queries. fetchPhotos spaces out first-page calls
 * and then hands off to fetchPage. fetchPage gets a key through resolveApiKey, builds the request
 * URL for the query type, and turns the JSON reply into PhotoItem entries mixed with slot items
 * from the caller's PhotoLayout. It also records non-cached first pages that return items, both in
 * four per-type history lists and in the database. The caller then passes the result to
 * handleFetchResult, which stores or appends the photos, reports errors and stamps lastRequestTime
 * for the next throttle check. The API key comes either from a downloaded page scanned for a
 * marker or from a rotating list kept in preferences.
 */
package viet.dev.apps.lwpchanger;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import viet.dev.apps.lwpchanger.app.MyApplication;
import viet.dev.apps.lwpchanger.secrets.SecretUtils;

public class 
FlickrPhotoManager
{
  /**
   * Singleton reference; volatile so a value written inside the synchronized accessors is seen by
   * readers on other threads.
   */
  public static volatile FlickrPhotoManager instance;
  /**
   * Loaded photos in display order, including slot entries (isSlot true) inserted by fetchPage;
   * null until handleFetchResult stores a result with items.
   */
  public ArrayList<PhotoItem> photos;
  /**
   * History lists, one per query type: primary holds type 0, secondary 1, tertiary 2 and
   * quaternary 3 (see getCacheList); each stays null until loaded from the database or until its
   * first entry is added.
   */
  public ArrayList<AlbumSettings> cachePrimary = null;
  public ArrayList<AlbumSettings> cacheSecondary = null;
  public ArrayList<AlbumSettings> cacheTertiary = null;
  public ArrayList<AlbumSettings> cacheQuaternary = null;
  /**
   * Value placed in the api_key parameter, as returned by fetchApiKey; null or empty makes
   * resolveApiKey download it again or fall back to nextApiKey.
   */
  public String apiKeyEncrypted  = null;
  public String apiUrl = null;
  /**
   * Encrypted value from preferences; decrypting it gives apiKeyDecrypted, which fetchApiKey uses
   * as its marker text.
   */
  public String apiKeyRaw = null;
  public String apiKeyDecrypted = null;
  /**
   * Number of characters fetchApiKey takes after the marker; 0 or less means it hasn't been read
   * from preferences.
   */
  public int apiKeyLength = 0;
  /**
   * Position in apiKeys last returned by nextApiKey; -1 means the list is reloaded on the next
   * call.
   */
  public int keyIndex = -1;
  public String[] apiKeys = null;
  /**
   * Query whose photos are in photos; set only by handleFetchResult, and only when a result has
   * items.
   */
  public CategoryInfo currentQuery = null;
  /**
   * Time handleFetchResult last ran, used by fetchPhotos to space out first-page requests.
   */
  public long lastRequestTime = 0;
  /**
   * Consecutive throttled first-page requests; it picks the wait interval and drops to 0 once a
   * request comes late enough.
   */
  public int retryCount = 0;
  /** Flickr's REST endpoint, as the requests below name it. */
  public static final String FLICKR_REST_URL = "https://api.flickr.com/services/rest/";
  /** The REST base URL the requests go to: Flickr's unless set to another server (a stand-in on this machine). */
  public static String restUrl = FLICKR_REST_URL;

  /**
   * Clears the existing instance's photos and query, and does nothing when no instance exists yet.
   */
  public static synchronized void clearSharedInstance()
  {
    if(instance != null)
        instance.clearPhotos();
  }

  /**
   * Replaces the shared instance with a fresh one, dropping keys, history lists and photos;
   * references already held elsewhere still point to the old object.
   */
  public static synchronized void resetInstance()
  {
    if(instance != null)
        instance = null;
    instance = new FlickrPhotoManager();
  } 

  /**
   * Synchronized so concurrent first calls create only one instance.
   */
  public static synchronized FlickrPhotoManager getInstance()
  {
    if(instance == null)
        instance = new FlickrPhotoManager();
    return instance;
  }

  public boolean isQueryComplete()
  {
    return currentQuery == null ?  true : currentQuery.isComplete();
  }

  public boolean hasPhotoAt(int index)
  {
    return photos != null  && index < photos.size();
  }

  /**
   * True when no API key is held yet or none of the four history lists exists, meaning loadCache
   * still has work to do.
   */
  public boolean needsRefresh()
  {
    return TextUtils.isEmpty(apiKeyEncrypted) || !hasCache();
  }

  public void clearPhotos()
  {
    photos = null;
    currentQuery = null;
  }
  
  public void resetKeyIndex()
  {
    keyIndex = -1;
  }

  public void setApiKeyLength(int length)
  {
    apiKeyLength = length;
  }

  public void setPhotos(ArrayList<PhotoItem> items)
  {
    photos = items;
  }
  
  /**
   * Clearing the decrypted value makes getDecryptedApiKey decrypt the new raw value on its next
   * call.
   */
  public void setApiKeyRaw(String value)
  {
    apiKeyRaw = value;
    apiKeyDecrypted = null;
  }
  
  public void setApiUrl(String url)
  {
    apiUrl = url;
  }

  /**
   * With no current list, the items are copied into a new ArrayList, so the caller's list object
   * is never kept as photos.
   */
  public void addPhotos(ArrayList<PhotoItem> items)
  {
    if(photos != null)
        photos.addAll(items);
    else
        photos = new ArrayList<PhotoItem>(items);
  }

  /**
   * Treats the query as changed unless the current one came from the history cache and has the
   * same value; only value is compared, not type or text.
   */
  public boolean isQueryChanged(CategoryInfo newQuery)
  {
    return currentQuery == null || !currentQuery.fromCache || !currentQuery.value.equals(newQuery.value);
  }

  /**
   * Types 0 and 3 are valid with a non-empty value, types 1 and 2 with non-empty text, and any
   * other type is invalid; currentQuery must be non-null.
   */
  public boolean hasValidQuery()
  {
    return (((currentQuery.type == 0 || currentQuery.type == 3) && !TextUtils.isEmpty(currentQuery.value)) || ((currentQuery.type == 1 || currentQuery.type == 2) && !TextUtils.isEmpty(currentQuery.text)));
  }

  /**
   * Compares type first, then the field that type uses: value for 0 and 3, text for 1 and 2; for
   * any other type a matching type counts as the same query.
   */
  public boolean isQueryDifferent(int type, String query)
  {
    return currentQuery == null || type != currentQuery.type || ((type == 0 || type == 3) && !query.equals(currentQuery.value)) || ((type == 1 || type == 2) && !query.equals(currentQuery.text));
  }

  /**
   * Downloads the key without timeouts if none is held, then loads the history lists only while
   * none exists; database failures are printed and the lists stay null.
   */
  public void loadCache()
  {
    if(TextUtils.isEmpty(apiKeyEncrypted))
        apiKeyEncrypted = fetchApiKey(false);
    if(!hasCache())
    {
        try
        {
            LwpDatabase.getInstance(MyApplication.getContext());
            // Keys are query types 0 to 3; a key missing from the map leaves that list null.
            HashMap<Integer, ArrayList<AlbumSettings>> mapHistory = LwpDatabase.SearchHistoryDao.findAllSearch();
            if(mapHistory != null)
            {
                cachePrimary = mapHistory.get(0);
                cacheSecondary = mapHistory.get(1);
                cacheTertiary = mapHistory.get(2);
                cacheQuaternary = mapHistory.get(3);
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }
  }

  /**
   * Only first pages are throttled, since later pages continue a query already started; returns
   * null if anything throws, including an interrupted sleep.
   */
  public PhotoFetchResult fetchPhotos(CategoryInfo query, PhotoFetchCallbacks callbacks)
  {
    try
    {
        // Throttle first-page requests that follow each other too quickly
        if(query.page == 1)
        {
            long delay = System.currentTimeMillis() - lastRequestTime;
            int delayInterval = 20000;
            // The wait grows with consecutive throttled calls: 3800 ms at retryCount 0, 5800 at 1,
            // 10000 at 2 and 20000 from 3 on.
            if(retryCount != 0)
            {
                if(retryCount != 1)
                    delayInterval = retryCount != 2 ? 20000 : 10000;
                else
                    delayInterval = 5800;
            }
            else
                delayInterval = 3800;
            // Example: retryCount 0 and the last result handled 1000 ms ago gives 1000 < 3800, so
            // the calling thread sleeps 2800 ms and retryCount becomes 1; a gap of 3800 ms or more
            // resets it to 0 with no wait.
            if(delay < delayInterval)
            {
                retryCount++;
                Thread.sleep(delayInterval - delay);
            }
            else
                retryCount = 0;
        }
        return fetchPage(query, false, callbacks);
    }
    catch(Throwable e)
    {
        e.printStackTrace();
        return null;
    }
  }

  /**
   * Downloads the page at getApiUrl and returns the getApiKeyLength() characters that follow the
   * decrypted marker text; returns null when the marker is empty, no stream opens, the marker
   * isn't found or any step throws.
   */
  public String fetchApiKey(boolean withTimeout)
  {
    String token = null;
    try
    {
        String url = null;
        String auth = getDecryptedApiKey();
        if(TextUtils.isEmpty(auth))
            return null;
        url = getApiUrl();
        // withTimeout passes 6000 and 8000 ms to openHttpStream, otherwise 0 for both; loadCache
        // passes false and resolveApiKey true.
        InputStream is = AppUtils.openHttpStream(url, withTimeout ? 6000 : 0, withTimeout ? 8000 : 0, "getApiKey");
        if(is != null)
        {
            // The key follows the marker text in the downloaded page
            byte[] buffer = new byte[16384];
            int read;
            // Each chunk is decoded and searched on its own, and reading stops at the first chunk
            // holding the marker.
            while((read = is.read(buffer, 0, buffer.length)) != -1)
            {
                String temp = new String(buffer, 0, read); 
                int start = temp.indexOf(auth);
                if(start != -1)
                {
                    // Example: a 6-character marker found at index 10 with a key length of 32
                    // yields characters 16 to 47 of that chunk.
                    token = temp.substring(start + auth.length(), start + auth.length() + getApiKeyLength());                
                    break; 
                }
            }
            is.close();
        }
    }
    catch(Throwable e)
    {
        e.printStackTrace();
    }
    return token;
  }

  /**
   * Read from preferences on first use; a stored value of 0 or less makes every call read
   * preferences again.
   */
  public int getApiKeyLength()
  {
    if(apiKeyLength <= 0)
        apiKeyLength = PrefsManager.getInstance(MyApplication.getContext()).getInt(ConfigKey.ERC_API_FLICKR_LENGTH_INT);
    return apiKeyLength;
  }

  public int getPhotoCount()
  {
    return photos == null ? 0 : photos.size();
  }

  public ArrayList<PhotoItem> getPhotos()
  {
    return photos;
  }
  
  /**
   * Loading a new raw value also clears the decrypted copy so getDecryptedApiKey derives it again.
   */
  public String getApiKeyRaw()
  {
    if(TextUtils.isEmpty(apiKeyRaw))
    {
        apiKeyDecrypted = null;
        apiKeyRaw = PrefsManager.getInstance(MyApplication.getContext()).getString(ConfigKey.ERC_KEY_GET_API_FLICKR);
    }
    return apiKeyRaw;
  }

  public CategoryInfo getQuery()
  {
    return currentQuery;
  }

  /**
   * Returns value for types 0 and 3 and text for any other type; currentQuery must be non-null.
   */
  public String getQueryText(int type)
  {
    return (type == 0 || type == 3) ? currentQuery.value : currentQuery.text;
  }

  /**
   * Resolves a username to its nsid with flickr.people.findByUsername. An ok reply with a user
   * object gives a lookup holding nsid, and a non-ok reply gives one holding only errorCode. Null
   * comes back for an ok reply without user, an empty body, no stream or any exception.
   */
  public final FlickrUserLookup lookupFlickrId(String username, String apiKey)
  {
    try
    {
        // setFollowRedirects is a static HttpURLConnection setting, so this turns off redirect
        // following for every connection opened afterwards in the process.
        HttpURLConnection.setFollowRedirects(false);
        String urlFormat = "https://api.flickr.com/services/rest/?method=flickr.people.findByUsername&api_key=API_KEY&format=json&nojsoncallback=1&username=";
        // Points the request at restUrl; the username is URL-encoded as UTF-8 and appended last
        // because username= ends the template.
        urlFormat = urlFormat.replace(FLICKR_REST_URL, restUrl);
        InputStream iss = AppUtils.openHttpStream(urlFormat.replace("API_KEY", apiKey) + URLEncoder.encode(username, "utf-8"), 5000, 5000, "getFlickrId");
        if(iss != null)
        {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int read;
            while((read = iss.read(buffer, 0, buffer.length)) != -1)
                bas.write(buffer, 0, read);
            bas.flush();
            iss.close();
            String data = bas.toString();
            if(!TextUtils.isEmpty(data))
            {
                JSONObject root = new JSONObject(data);
                FlickrUserLookup lookup = new FlickrUserLookup();
                if(root.optString("stat").equalsIgnoreCase("ok"))
                {
                    JSONObject userObject = root.optJSONObject("user");
                    if(userObject != null)
                    {
                        lookup.nsid = userObject.optString("nsid");
                        return lookup;
                    }
                }
                else
                {
                    lookup.errorCode = root.optInt("code");
                    return lookup;
                }
            }
        }
    }
    catch(Throwable e)
    {
        e.printStackTrace();
    }
    return null;
  }

  /**
   * Decrypts lazily and caches the result; when either the raw or decrypted value is missing, the
   * raw value is reloaded and decrypted again, and null comes back if preferences hold no raw
   * value either.
   */
  public final String getDecryptedApiKey()
  {
    if(TextUtils.isEmpty(apiKeyDecrypted) || TextUtils.isEmpty(apiKeyRaw))
    {
        getApiKeyRaw();
        if(!TextUtils.isEmpty(apiKeyRaw))
            apiKeyDecrypted = SecretUtils.getInstance().decryptText(MyApplication.getContext(), apiKeyRaw);
    }
    return apiKeyDecrypted;
  }

  public CategoryInfo copyQuery()
  {
    return currentQuery.copy();
  }

  public PhotoItem getPhoto(int index)
  {
    return photos.get(index);
  }

  /**
   * isRetry true marks the single retry after an invalid-key reply, so recursion is at most one
   * level deep. Returns null on failure, or a result carrying only errorMessageId for known
   * errors.
   */
  public final PhotoFetchResult fetchPage(CategoryInfo query, boolean isRetry, PhotoFetchCallbacks callbacks)
  {
    try
    {
        // With neither a downloaded key nor a listed key the request is not made.
        String validKey = resolveApiKey();
        if(TextUtils.isEmpty(validKey))
            return null;
        String targetUrl = null;
        String urlGetPhotos = "https://api.flickr.com/services/rest/?method=flickr.people.getPublicPhotos&api_key=API_KEY&user_id=USER_ID&per_page=150&extras=url_m,url_l,url_h,url_k,url_o&format=json&nojsoncallback=1&page=";
        String urlGroupPhotos = "https://api.flickr.com/services/rest/?method=flickr.groups.pools.getPhotos&api_key=API_KEY&group_id=USER_ID&per_page=150&extras=url_m,url_l,url_h,url_k,url_o&format=json&nojsoncallback=1&page=";
        String urlSearchPhotos = "https://api.flickr.com/services/rest/?method=flickr.photos.search&api_key=API_KEY&text=TEXT_KEY&content_type=1&media=photos&per_page=150&extras=url_m,url_l,url_h,url_k,url_o&format=json&nojsoncallback=1&page=";
        // Type 0 pages a user's public photos by the id in value; types 1 and 3 need an id that
        // may first be resolved from text; any other type is a text search limited to photos.
        // Every request asks for 150 items per page with sized URLs m, l, h, k and o.
        if(query.type == 0)
        {
            String encoded = URLEncoder.encode(query.value, "utf-8");
            targetUrl = urlGetPhotos.replace("API_KEY", validKey).replace("USER_ID", encoded) + query.page;
        }
        else if(query.type == 1 || query.type == 3)
        {
            String flickrId = null;
            String groupId = null;
            // An empty value means the id is still unresolved, so text is looked up as a username;
            // lookup code 1 becomes the user-name error message and other lookup failures return
            // null.
            if(TextUtils.isEmpty(query.value))
            {
                FlickrUserLookup lookup = lookupFlickrId(query.text, validKey);
                if(lookup == null)
                    return null;
                if(TextUtils.isEmpty(lookup.nsid))
                {
                    // Code 100 means an invalid key: drop it and retry once
                    if(lookup.errorCode == 100)
                    {
                        if(!isRetry)
                        {
                            apiKeyEncrypted = null;
                            return fetchPage(query, true, callbacks);
                        }
                        return null;
                    }
                    else
                    {
                        if(lookup.errorCode == 1)
                        {
                            PhotoFetchResult errorResult = new PhotoFetchResult();
                            errorResult.errorMessageId = R.string.msg_flickr_user_name_error;
                            return errorResult;
                        }
                        return null;
                    }
                }
                else
                    flickrId = lookup.nsid;
                groupId = flickrId;
                // Storing the resolved id in the query lets later pages of the same query skip the
                // lookup, and it also feeds the owner choice and the history keyword below.
                query.value = groupId;
            }
            else
                flickrId = query.value;
            String encoded = URLEncoder.encode(flickrId, "utf-8");
            // Type 3 uses the group pool method with the id as group_id, type 1 the public photos
            // method with it as user_id.
            targetUrl = ((query.type == 3 ? urlGroupPhotos : urlGetPhotos).replace("API_KEY", validKey).replace("USER_ID", encoded)) + query.page;
        }
        else
        {
            String encoded = URLEncoder.encode(query.text, "utf-8");
            targetUrl = urlSearchPhotos.replace("API_KEY", validKey).replace("TEXT_KEY", encoded) + query.page;
        }
        // Each template starts with Flickr's base URL, so this single replace redirects the
        // request to restUrl.
        targetUrl = targetUrl.replace(FLICKR_REST_URL, restUrl);
        InputStream is = AppUtils.openHttpStream(targetUrl, 20000, 10000, "getApiKey");
        if(is == null)
            return null;
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int read;
        while((read = is.read(buffer, 0, buffer.length)) != -1)
            bas.write(buffer, 0, read);
        bas.flush();
        is.close();
        String data = bas.toString();
        JSONObject root = new JSONObject(data);
        // A non-ok page reply follows the same rules as the lookup above, except that code 1 maps
        // to the id error message.
        if(!root.optString("stat").equalsIgnoreCase("ok"))
        {
            int errorCode = root.optInt("code");
            if(errorCode == 100)
            {
                if(!isRetry)
                {
                    apiKeyEncrypted = null;
                    return fetchPage(query, true, callbacks);
                }
                return null;
            }
            else
            {
                if(errorCode == 1)
                {
                    PhotoFetchResult errorResult = new PhotoFetchResult();
                    errorResult.errorMessageId = R.string.msg_flickr_id_error;
                    return errorResult;
                }
                return null;
            }
        }
        JSONObject photosObject = root.optJSONObject("photos");
        if(photosObject == null)
            return null;
        // Page and total counts are written into the caller's query object, which
        // handleFetchResult later keeps as currentQuery.
        query.totalPages = photosObject.optInt("pages");
        query.totalCount = photosObject.optInt("total");
        JSONArray photoArray = photosObject.optJSONArray("photo");
        ArrayList<PhotoItem> photoList = null;
        if(photoArray != null && photoArray.length() > 0)
        {
            photoList = new ArrayList<>();
            boolean isAdFree = AdPolicy.getInstance().isAdFree(MyApplication.getContext());
            // No slots are placed when ad-free. When a later page is appended to existing photos,
            // the layout comes with contiguous false and may add one slot before the new photos,
            // chosen from the current list size. Otherwise a fresh layout is requested with
            // contiguous true.
            PhotoLayout placement = null;
            if(isAdFree)
                placement = null;
            else if(query.page > 1 && photos != null && !photos.isEmpty())
            {
                placement = callbacks.getPlacement(false);
                for(int i = photos.size() - 1; i >= 0; i--)
                {
                    PhotoItem lastItem = photos.get(i);
                    if(placement.matches(lastItem.isSlot, lastItem.slotType))
                        break;
                }
                int position = placement.slotFor(photos.size());
                if(position != -1)
                {
                    PhotoItem adItem = new PhotoItem();
                    adItem.isSlot = true;
                    adItem.slotType = position;
                    photoList.add(adItem);
                }
            }
            else
                placement = callbacks.getPlacement(true);
            // Entries that aren't JSON objects are skipped, and each kept photo may be followed by
            // a slot item when nextSlot returns anything but -1.
            for(int i = 0; i < photoArray.length(); i++)
            {
                JSONObject photoObject = photoArray.optJSONObject(i);
                if(photoObject != null)
                {
                    PhotoItem item = new PhotoItem();
                    item.fromFlickr = true;
                    // Prefer the largest size; smaller originals under 1024px are skipped
                    String urlKey = photoObject.optString("url_k");
                    // For the k and h sizes a missing or unparseable width or height is ignored
                    // and the photo is still kept, with its dimensions left unset.
                    if(!TextUtils.isEmpty(urlKey))
                    {
                        try
                        {
                            item.width = Integer.parseInt(photoObject.optString("width_k"));
                            item.height = Integer.parseInt(photoObject.optString("height_k"));
                        }
                        catch(Exception e)
                        {
                        }
                    }
                    else
                    {
                        urlKey = photoObject.optString("url_h");
                        if(!TextUtils.isEmpty(urlKey))
                        {
                            try
                            {
                                item.width = Integer.parseInt(photoObject.optString("width_h"));
                                item.height = Integer.parseInt(photoObject.optString("height_h"));
                            }
                            catch(Exception e)
                            {
                            }
                        }
                        else
                        {
                            urlKey = photoObject.optString("url_o");
                            if(!TextUtils.isEmpty(urlKey))
                            {
                                try
                                {
                                    item.width = Integer.parseInt(photoObject.optString("width_o"));
                                    item.height = Integer.parseInt(photoObject.optString("height_o"));
                                    // Example: an original of 1200 by 800 is kept because one side
                                    // reaches 1024, while 800 by 600 is skipped; unparseable
                                    // dimensions also skip the photo.
                                    if(item.width < 1024 && item.height < 1024)
                                        continue;
                                }
                                catch(Exception e)
                                {
                                    continue;
                                }
                            }
                            else
                            {
                                urlKey = photoObject.optString("url_l");
                                if(TextUtils.isEmpty(urlKey))
                                    continue;
                                try
                                {
                                    item.width = Integer.parseInt(photoObject.optString("width_l"));
                                    item.height = Integer.parseInt(photoObject.optString("height_l"));
                                    if(item.width < 1024 && item.height < 1024)
                                        continue;
                                }
                                catch(Exception e)
                                {
                                    continue;
                                }
                            }
                        }
                    }
                    item.url = urlKey;
                    // The thumbnail falls back from url_m to url_l and then to the full-size URL,
                    // so it is never empty.
                    urlKey = photoObject.optString("url_m");
                    if(TextUtils.isEmpty(urlKey))
                    {
                        urlKey = photoObject.optString("url_l");
                        if(TextUtils.isEmpty(urlKey))
                            urlKey = item.url;
                    }
                    item.urlThumb = urlKey;
                    try
                    {
                        // The file name is the text after the last slash, or the whole URL when it
                        // has none; a URL ending in a slash gives an empty name and the photo is
                        // skipped.
                        item.fileName = item.url.substring(item.url.lastIndexOf("/") + 1);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        continue;
                    }
                    if(TextUtils.isEmpty(item.fileName))
                        continue;
                    // The filter is asked about the full file first, and only when that says no is
                    // it asked with isThumbnail true, so cached is left unset for downloaded
                    // photos.
                    item.isDownloaded = callbacks.onPhotoFilter(false, item.fileName);
                    if(!item.isDownloaded)
                        item.cached = callbacks.onPhotoFilter(true, item.fileName);
                    // Search and group results (no user id on the query) take each photo's own owner field.
                    item.flickrId = TextUtils.isEmpty(query.value) || query.type == 3 ? photoObject.optString("owner") : query.value;
                    photoList.add(item);
                    if(isAdFree)
                        continue;
                    // nextSlot advances once per kept photo; entries skipped above never reach it.
                    int position = placement.nextSlot();
                    if(position == -1)
                        continue;
                    PhotoItem adItem = new PhotoItem();
                    adItem.isSlot = true;
                    adItem.slotType = position;
                    photoList.add(adItem);
                }
            }
        }
        PhotoFetchResult result = new PhotoFetchResult();
        result.query = query;
        result.items = photoList;
        // Record the query in the search history, moving a known one to the front
        if(!query.fromCache && query.page == 1 && photoList != null && !photoList.isEmpty())
        {
            AlbumSettings targetAlbum = null;
            ArrayList<AlbumSettings> cacheArray = null;
            // The keyword is value for types 0 and 3 and text for 1 and 2, and it is matched
            // against the titles in the history list for the query's type.
            String keyword = (query.type == 0 || query.type == 3) ? query.value : query.text;
            if(query.type == 0)
                cacheArray = cachePrimary;
            else if(query.type == 1)
                cacheArray = cacheSecondary;
            else if(query.type == 2)
                cacheArray = cacheTertiary;
            else
                cacheArray = cacheQuaternary;
            int index = 0;
            if(cacheArray != null && !cacheArray.isEmpty())
            {
                for(AlbumSettings setting : cacheArray)
                {
                    if(setting.title.equals(keyword))
                    {
                        targetAlbum = setting;
                        break;
                    }
                    index++;
                }
            }
            LwpDatabase.getInstance(MyApplication.getContext());
            // A known entry gets a new sortOrder timestamp; only after the database update reports
            // a changed row is it moved, using the index found above, in the list for its stored
            // type (photoCount). List errors are printed and ignored.
            if(targetAlbum != null)
            {
                targetAlbum.sortOrder = System.currentTimeMillis();
                if(LwpDatabase.SearchHistoryDao.updateQuery(targetAlbum) > 0)
                {
                    try
                    {
                        if(targetAlbum.photoCount == 0)
                        {
                            cachePrimary.remove(index);
                            cachePrimary.add(0, targetAlbum);
                        }
                        else if(targetAlbum.photoCount == 1)
                        {
                            cacheSecondary.remove(index);
                            cacheSecondary.add(0, targetAlbum);
                        }
                        else if(targetAlbum.photoCount == 2)
                        {
                            cacheTertiary.remove(index);
                            cacheTertiary.add(0, targetAlbum);
                        }
                        else
                        {
                            cacheQuaternary.remove(index);
                            cacheQuaternary.add(0, targetAlbum);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                targetAlbum = new AlbumSettings();
                targetAlbum.title = keyword;
                // photoCount holds the query type, which picks the history list here and whenever
                // the entry is reused.
                targetAlbum.photoCount = query.type;
                targetAlbum.sortOrder = System.currentTimeMillis();
                // The row id from addQuery is stored on the entry; -1 leaves the lists unchanged,
                // otherwise a missing list is created first, so recording works even before
                // loadCache has run.
                if((targetAlbum.id = (int) LwpDatabase.SearchHistoryDao.addQuery(targetAlbum)) != -1)
                {
                    if(targetAlbum.photoCount == 0)
                    {
                        if(cachePrimary == null)
                            cachePrimary = new ArrayList<>();
                        cachePrimary.add(0, targetAlbum);
                    }
                    else if(targetAlbum.photoCount == 1)
                    {
                        if(cacheSecondary == null)
                            cacheSecondary = new ArrayList<>();
                        cacheSecondary.add(0, targetAlbum);
                    }
                    else if(targetAlbum.photoCount == 2)
                    {
                        if(cacheTertiary == null)
                            cacheTertiary = new ArrayList<>();
                        cacheTertiary.add(0, targetAlbum);
                    }
                    else
                    {
                        if(cacheQuaternary == null)
                            cacheQuaternary = new ArrayList<>();
                        cacheQuaternary.add(0, targetAlbum);
                    }
                }
            }
        }
        return result;
    }
    catch(Throwable e)
    {
        e.printStackTrace();
        return null;
    }
  }

  /**
   * Maps types 0 to 3 onto the four history lists, sends any other type to the type 3 list, and
   * may return null.
   */
  public ArrayList<AlbumSettings> getCacheList(int type)
  {
    return type == 0 ? cachePrimary : (type == 1 ? cacheSecondary : (type == 2 ? cacheTertiary : cacheQuaternary));
  }

  /**
   * Rotates through '$'-separated encrypted keys stored in preferences. The first call with
   * keyIndex -1 decrypts them all and returns one at a random index; later calls step one forward
   * and wrap to 0. Example: three keys starting at 2 give 2, then 0, then 1. With no stored list
   * keyIndex stays -1 and null is returned, so the next call tries loading again.
   */
  public final String nextApiKey()
  {
    try
    {
        // First call loads the key list and starts at a random entry; later calls rotate
        if(keyIndex == -1)
        {
            apiKeys = null;
            String listKey = PrefsManager.getInstance(MyApplication.getContext()).getString(ConfigKey.ERC_LIST_API_FLICKR);
            if(!TextUtils.isEmpty(listKey))
            {
                // The dollar sign is escaped because split takes a regular expression.
                String[] parts = listKey.split("\\$");
                if(parts.length > 0)
                {
                    apiKeys = new String[parts.length];
                    for(int i = 0; i < parts.length; i++)
                        apiKeys[i] = SecretUtils.getInstance().decryptText(MyApplication.getContext(), parts[i]);
                    Random random = new Random();
                    keyIndex = random.nextInt(apiKeys.length);
                    if(keyIndex >= apiKeys.length)
                        keyIndex = 0;
                    return apiKeys[keyIndex];
                }
                keyIndex = 0;
            }
        }
        if(apiKeys == null || apiKeys.length <= 0)
            return null;
        keyIndex++;
        if(keyIndex >= apiKeys.length)
            keyIndex = 0;
        return apiKeys[keyIndex];
    }
    catch(Exception e)
    {
        e.printStackTrace();
        return null;
    }
  }

  public String getApiUrl()
  {
    if(TextUtils.isEmpty(apiUrl))
        apiUrl = PrefsManager.getInstance(MyApplication.getContext()).getString(ConfigKey.ERC_URL_GET_API_FLICKR);
    return apiUrl;
  }

  /**
   * Prefers the downloaded key, fetching it with timeouts when none is held; if that fails the
   * next listed key is used and apiKeyEncrypted stays empty, so the download is retried on the
   * next call.
   */
  public final String resolveApiKey()
  {
    try
    {
        if(TextUtils.isEmpty(apiKeyEncrypted))
            apiKeyEncrypted = fetchApiKey(true);
        return TextUtils.isEmpty(apiKeyEncrypted) ? nextApiKey() : apiKeyEncrypted;
    }
    catch(Exception e)
    {
        e.printStackTrace();
        return null;
    }
  }

  /**
   * Applies a fetch result on the caller's side. A result with items becomes the current query and
   * either replaces photos (page 1, logging an analytics event for queries not from the cache) or
   * appends to them (later pages). The listener hears about the items, then any errorMessageId
   * other than -1 is reported. An empty first page reports no photos, and a null result reports a
   * server error.
   */
  public void handleFetchResult(PhotoFetchResult result, PhotoErrorListener errorListener, DownloadCallback listener)
  {
    if(result != null)
    {
        if(result.items != null && !result.items.isEmpty())
        {
            currentQuery = result.query;
            if(currentQuery.page > 1)
                addPhotos(result.items);
            else
            {
                setPhotos(result.items);
                if(!currentQuery.fromCache)
                {
                    if(currentQuery.type == 0)
                        Analytics.logEvent(new AnalyticsEvent("FlickrId", currentQuery.value + "-" + currentQuery.totalCount));
                    else if(currentQuery.type == 1)
                        Analytics.logEvent(new AnalyticsEvent("FlickrSearchName", currentQuery.text + "-" + currentQuery.value + "-" + currentQuery.totalCount));
                    else if(currentQuery.type == 2)
                        Analytics.logEvent(new AnalyticsEvent("FlickrSearch", currentQuery.text));
                    else
                        Analytics.logEvent(new AnalyticsEvent("GroupId", currentQuery.value + "-" + currentQuery.totalCount));
                }
            }
        }
        if(listener != null)
            listener.onPhotosLoaded(result.items, result.query != null && result.query.page > 1);
        if(result.errorMessageId != -1)
            errorListener.onError(result.errorMessageId);
        else if(result.items == null || result.items.isEmpty())
        {
            // An empty later page isn't treated as an error; only an empty first page is.
            if(result.query != null && result.query.page == 1)
                errorListener.onError(R.string.msg_flickr_no_photo);
        }
    }
    else
    {
        if(listener != null)
            listener.onPhotosLoaded(null, false);
        errorListener.onError(R.string.msg_flickr_server_error);
    }
    // Stamped on every call, success or failure, so fetchPhotos measures its throttle gap from
    // here.
    lastRequestTime = System.currentTimeMillis();
  }

  /**
   * True once any history list exists, even an empty one.
   */
  public boolean hasCache()
  {
    return cachePrimary != null || cacheSecondary != null || cacheTertiary != null || cacheQuaternary != null;
  }

  public boolean hasPhotos()
  {
    return photos != null && photos.size() > 0;
  }

  /**
   * Receives string resource ids for the user-facing errors raised in handleFetchResult.
   */
  public interface PhotoErrorListener
  {
    void onError(int messageId);
  }

  public interface PhotoFetchCallbacks
  {
    /**
     * Called with isThumbnail false to set isDownloaded and, only when that returns false, with
     * true to set cached; the argument is the photo's file name.
     */
    boolean onPhotoFilter(boolean isThumbnail, String folderName);
    /**
     * contiguous is false only when a later page is appended to existing photos; never called when
     * ad-free.
     */
    PhotoLayout getPlacement(boolean contiguous);
  }
}
