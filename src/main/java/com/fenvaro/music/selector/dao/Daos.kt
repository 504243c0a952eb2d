package com.fenvaro.music.selector.dao

import com.fenvaro.music.selector.data.EffectOnline
import com.fenvaro.music.selector.data.EffectOnlineGroup
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.data.MusicOnline
import com.fenvaro.music.selector.data.MusicOnlineDownloaded
import com.fenvaro.music.selector.data.MusicOnlineGroup
import com.fenvaro.music.selector.data.MusicOnlineHot
import com.fenvaro.music.selector.data.MusicOnlineLike
import com.fenvaro.music.selector.data.MusicOnlineNew
import kotlinx.coroutines.flow.Flow

/** Saved audio records (table MusicItem): local files and audio taken from videos. */
interface MusicItemDao {
    fun getAllRecord(): List<MusicItem>

    /** Inserts or replaces the record with the same path. */
    fun insert(item: MusicItem)
}

/** The online song catalogue and the user's likes and downloads. */
interface OnlineMusicDao {
    fun getAllGroups(): List<MusicOnlineGroup>

    /** Ids of the downloaded songs, newest first. */
    fun getAllNew(): List<Long>

    /** Ids of the liked songs, newest first. */
    fun getAllMusic(): List<Long>

    /** Songs whose title matches the LIKE pattern. */
    fun searchMusicByTitle(pattern: String): List<MusicOnline>
    fun countMusic(): Int
    fun insertMusics(list: List<MusicOnline>)
    fun insertGroups(list: List<MusicOnlineGroup>)
    fun insertHot(list: List<MusicOnlineHot>)
    fun insertNew(list: List<MusicOnlineNew>)
    fun insertLike(like: MusicOnlineLike)
    fun deleteLike(like: MusicOnlineLike)
    fun insertDownloaded(downloaded: MusicOnlineDownloaded)
    fun deleteDownloaded(downloaded: MusicOnlineDownloaded)
}

/** Song lists of the online tabs. */
interface MusicDao {
    fun getGroupSongs(groupId: Long): List<MusicOnline>
    fun getFavoriteSongs(): List<MusicOnline>
    fun getDownloadedSongs(): List<MusicOnline>

    /** The "new" list of music.json in its order. */
    fun getRecentUpdateSongs(): List<MusicOnline>

    /** The "hot" list of music.json in its order. */
    fun getBillboardSongs(): List<MusicOnline>

    /** Songs of a group, or of a tag when the group id is not a group. */
    fun getCategorySongs(groupId: Long, tag: String): List<MusicOnline>
}

/** Sound effects; the lists are flows that emit again after each change. */
interface EffectOnlineDao {
    fun getAllGroups(): Flow<List<EffectOnlineGroup>>
    fun getEffectsByGroupId(groupId: Long): Flow<List<EffectOnline>>
    fun getEffectsByTitle(pattern: String): Flow<List<EffectOnline>>
    fun countGroups(): Int
    fun countEffects(): Int
    fun insertGroups(list: List<EffectOnlineGroup>)
    fun insertEffects(list: List<EffectOnline>)
}
