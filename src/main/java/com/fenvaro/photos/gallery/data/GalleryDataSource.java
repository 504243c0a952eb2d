/*
 * Contract for a gallery media store: queries and edits of media items and albums by id, URI,
 * name, album, type, range and search keyword, plus saving geo data. Nearly every member takes a
 * final kd.f_2 argument and returns Object, leaving the result's meaning to implementations. init,
 * isInitialized, deleteMedia, deleteMediaByIds, replaceMediaIds and addMedia instead return
 * directly. Many list edits (insert, save, move, copy, restore, delete) also take a DataSource.
 * DefaultImpls supplies an empty body for init.
 */
package com.fenvaro.photos.gallery.data;

import android.net.Uri;

import com.fenvaro.photos.gallery.data.bean.AlbumItem;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem;

import java.util.List;

import query.QueryOption;
import app.storage.SearchResultGroupItem;

public interface GalleryDataSource {
    abstract class DefaultImpls {
        /**
         * Does nothing with the given source, so an implementation that delegates init here
         * performs no setup.
         */
        public static void init(GalleryDataSource galleryDataSource) {
        }
    }

    /**
     * Like most members, this returns Object, so a caller must know the implementation's result
     * type before casting.
     */
    Object getMediaByUri(Uri uri, kd.f_2 continuation);

    void init();

    Object renameAlbum(AlbumItem albumItem, String name, DataSource dataSource, kd.f_2 continuation);

    Object renameMedia(MediaItem mediaItem, String name, String path, kd.f_2 continuation);

    Object findMediaByName(String name, kd.f_2 continuation);

    Object updateMediaList(List list, DataSource dataSource, kd.f_2 continuation);

    Object getAlbum(int albumId, kd.f_2 continuation);

    Object insertMediaList(List list, DataSource dataSource, kd.f_2 continuation);

    Object saveMediaList(List list, DataSource dataSource, kd.f_2 continuation);

    Object loadMediaList(List list, kd.f_2 continuation);

    Object addMediaToAlbum(AlbumItem albumItem, List list, DataSource dataSource, kd.f_2 continuation);

    Object removeMediaList(List list, kd.f_2 continuation);

    Object findMediaByUri(Uri uri, String path, kd.f_2 continuation);

    Object getAllMedia(kd.f_2 continuation);

    Object getMedia(int id, kd.f_2 continuation);

    Object searchMedia(String keyword, int offset, int limit, kd.f_2 continuation);

    Object getAlbumByName(String name, kd.f_2 continuation);

    Object getMediaByAlbumId(int albumId, kd.f_2 continuation);

    Object insertMediaFromUri(Uri uri, String path, kd.f_2 continuation);

    Object refreshMediaList(List list, kd.f_2 continuation);

    /**
     * Returns nothing and takes no kd.f_2 argument, unlike the list operations around it.
     */
    void deleteMedia(List list);

    Object addMediaToAlbumByName(String albumName, List list, DataSource dataSource, kd.f_2 continuation);

    Object getMediaCountByAlbumId(int albumId, kd.f_2 continuation);

    /**
     * Takes two lists with no stated pairing; the rule that matches old ids to new ids lives in
     * the implementation.
     */
    void replaceMediaIds(List oldIds, List newIds);

    /**
     * The meaning of the boolean is set by the implementation; the signature gives no default.
     */
    Object deleteMediaList(List list, boolean flag, DataSource dataSource, kd.f_2 continuation);

    void deleteMediaByIds(List ids);

    Object saveGeoData(SearchResultGroupItem searchResultGroupItem, kd.f_2 continuation);

    Object getAlbumMedia(AlbumItem albumItem, kd.f_2 continuation);

    Object getMediaList(int type, kd.f_2 continuation);

    Object getAlbumMediaAt(AlbumItem albumItem, int index, kd.f_2 continuation);

    Object removeMediaFromAlbum(AlbumItem albumItem, List list, DataSource dataSource, kd.f_2 continuation);

    /**
     * Reports the state that init establishes; callers can check it before using the query
     * methods.
     */
    boolean isInitialized();

    Object restoreMediaList(List list, DataSource dataSource, kd.f_2 continuation);

    Object renameMediaItem(MediaItem mediaItem, String name, MediaCallback callback, kd.f_2 continuation);

    Object getMediaByTimeLocation(TimeLocationItem timeLocationItem, kd.f_2 continuation);

    Object deleteAlbum(AlbumItem albumItem, kd.f_2 continuation);

    void addMedia(List list);

    Object getMediaRange(int start, int end, kd.f_2 continuation);

    Object copyMediaToAlbumByName(String albumName, List list, DataSource dataSource, kd.f_2 continuation);

    Object updateMedia(MediaItem mediaItem, kd.f_2 continuation);

    /**
     * Same range parameters as getMediaRange, with a QueryOption that the implementation applies
     * to the result.
     */
    Object getSortedMediaRange(int start, int end, QueryOption option, kd.f_2 continuation);

    Object getMediaCount(kd.f_2 continuation);

    Object moveMediaList(List list, DataSource dataSource, kd.f_2 continuation);

    Object getAllAlbumsCount(kd.f_2 continuation);

    Object setMediaName(MediaItem mediaItem, String name, kd.f_2 continuation);
}
