/*
 * Declares storage operations for gallery media: plain and featured images and videos, sized
 * entries, per-folder cache rows, and whole-table reads for search. Most collection methods take
 * or return raw Lists, leaving element types to callers. Insert, update, save, replace, delete and
 * remove variants sit side by side, and no call order between them is stated here.
 */
package app.gallery.media2;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import app.storage.SizedEntry;

import java.util.List;

public interface MediaDao {
    /* ---------------------------------------------------------------- */
    /*  IMAGES                                                          */
    /* ---------------------------------------------------------------- */

    void insertImage(ImageItem image);

    void insertAllImages(List images);

    ImageItem findImageById(long id);

    /**
     * Takes the same galleryId as countImagesByAlbum, which gives the size without returning the
     * rows.
     */
    List getImagesByAlbum(long galleryId);

    int countImagesByAlbum(long galleryId);

    /**
     * Typed as List<ImageItem>, unlike getAllImagesList and getAllMediaList, which return raw
     * Lists.
     */
    List<ImageItem> getAllImages();

    List getAllMediaItems();

    ImageItem findImage(int limit);

    List getImagesPage(int limit);

    void deleteImage(ImageItem image);

    void deleteAllImages(List images);

    void updateImage(ImageItem image);

    void updateAllImages(List images);

    void saveAllImageItems(List images);

    /**
     * Single-item write, separate from both updateImage and insertImage.
     */
    void replaceImage(ImageItem image);

    List getAllImagesList();

    List getAllMediaList();

    /* ---------------------------------------------------------------- */
    /*  VIDEOS                                                          */
    /* ---------------------------------------------------------------- */

    VideoItem findVideoById(long id);

    List getVideosPage(int limit);

    void insertVideo(VideoItem video);

    void insertAllVideos(List videos);

    /**
     * Pairs with countVideosByAlbum on the same galleryId, as the image methods do.
     */
    List getVideosByAlbum(long galleryId);

    int countVideosByAlbum(long galleryId);

    List<VideoItem> getAllVideos();

    void deleteVideo(VideoItem video);

    void deleteAllVideos(List videos);

    void updateVideo(VideoItem video);

    void updateAllVideos(List videos);

    void saveAllVideos(List videos);

    /**
     * The parameter is a VideoItem despite the album name; this sits beside deleteVideo as a
     * second single-video removal.
     */
    void removeVideo(VideoItem album);

    void removeAllVideos(List videos);

    VideoItem findVideo(int index);

    int countVideos();

    /* ---------------------------------------------------------------- */
    /*  FEATURED IMAGES                                                 */
    /* ---------------------------------------------------------------- */

    void insertFeaturedImage(FeaturedImageItem featured);

    FeaturedImageItem findFeaturedImage(int id);

    List getAllFeaturedImages();

    List getFeaturedImagesByAlbum(long galleryId);

    void updateFeaturedImage(FeaturedImageItem featured);

    void deleteFeaturedImage(FeaturedImageItem featured);

    void deleteAllFeaturedImages(List featured);

    /**
     * SizedEntry comes from app.storage. Its rows are also read and removed through
     * findSizedEntry, getAllSizedEntries and removeSizedEntry below.
     */
    void updateSizedEntry(SizedEntry entry);

    void saveAllFeaturedImages(List featured);

    void removeAllImages(List images);

    /**
     * Takes a FeaturedVideoItem even though it is listed with the featured-image methods.
     */
    void removeFeaturedVideo(FeaturedVideoItem featured);

    void removeAllFeaturedImages(List featured);

    /* ---------------------------------------------------------------- */
    /*  FEATURED VIDEOS                                                 */
    /* ---------------------------------------------------------------- */

    void insertFeaturedVideo(FeaturedVideoItem featured);

    FeaturedVideoItem findFeaturedVideo(int id);

    List getAllFeaturedVideos();

    List getFeaturedVideosByAlbum(long galleryId);

    void updateFeaturedVideo(FeaturedVideoItem featured);

    void deleteAllFeaturedVideos(List featured);

    void saveAllFeaturedVideos(List featured);

    /* ---------------------------------------------------------------- */
    /*  UTILITIES / QUERIES                                             */
    /* ---------------------------------------------------------------- */
    int count();

    /**
     * Looks up by int id, while images and videos are looked up by long id.
     */
    SizedEntry findSizedEntry(int id);

    void removeSizedEntry(SizedEntry entry);

    /**
     * Takes a boxed Integer array, so a caller holding an int[] must box each element first, for
     * example new Integer[]{3, 7}.
     */
    List getImagesByIds(Integer[] ids);

    List getVideosByIds(Integer[] ids);

    List getAllSizedEntries();

    List getAllAlbums();

    /* ---------------------------------------------------------------- */
    /*  ALBUM CACHE (CacheImageItem / CacheVideoItem rows of one folder)  */
    /* ---------------------------------------------------------------- */

    /** The cached image rows of a folder: bucket_id = the folder path's lower-case hash. */
    List<com.fenvaro.photos.gallery.data.bean.CacheImageItem> getCacheImageItems(int bucketId);

    /**
     * Keyed by the same int bucketId as getCacheImageItems, so one folder's image and video cache
     * rows are read with one key.
     */
    List<com.fenvaro.photos.gallery.data.bean.CacheVideoItem> getCacheVideoItems(int bucketId);

    /**
     * Takes a typed list, unlike most deletions here, which accept raw Lists.
     */
    void deleteCacheImageItems(List<com.fenvaro.photos.gallery.data.bean.CacheImageItem> items);

    void deleteCacheVideoItems(List<com.fenvaro.photos.gallery.data.bean.CacheVideoItem> items);

    /* ---------------------------------------------------------------- */
    /*  SEARCH                                                          */
    /* ---------------------------------------------------------------- */

    /** Every stored image row (MediaSearcher searches their metadata). */
    List<ImageItem> queryImages();

    /** Every stored video row. */
    List<VideoItem> queryVideos();
}
