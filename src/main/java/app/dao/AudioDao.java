/*
 * Declares audio catalogue, search, playlist and download lookups. Each takes a Continuation as
 * its last argument and returns an untyped Object.
 */
package app.dao;

import com.fenvaro.video.editor.data.bean.remote.Audio;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface AudioDao {
    Object downloadAudio(Audio category, Continuation continuation);
    Object fetchCategories(Continuation continuation);
    Object searchAudio(List params, Continuation continuation);
    Object fetchAudioByIds(List ids, Continuation continuation);
    Object fetchTopAudios(Continuation continuation);
    Object fetchAudioByCategory(List cid, Continuation continuation);
    Object fetchPlaylists(List params, Continuation continuation);

    /**
     * Unlike the list-based lookups, this one takes a single primitive id.
     */
    Object fetchAudioById(long id, Continuation continuation);
}
