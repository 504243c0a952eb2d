/*
 * Declares audio catalogue, search, playlist and download lookups. Each takes a Continuation as
 * its last argument and returns an untyped Object.
 */
package app.dao;

import com.fenvaro.video.editor.data.bean.remote.Audio;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface AudioDao {
    Object downloadAudio(Audio audio, Continuation continuation);
    Object fetchCategories(Continuation continuation);
    Object searchAudio(List words, Continuation continuation);
    Object fetchAudioByIds(List ids, Continuation continuation);
    Object fetchTopAudios(Continuation continuation);
    Object fetchAudioByCategory(List groupIds, Continuation continuation);
    Object fetchPlaylists(List groupNames, Continuation continuation);

    /**
     * Unlike the list-based lookups, this one takes a single primitive id.
     */
    Object fetchAudioById(long id, Continuation continuation);

    // The table operations Room generated in AudioDaoImpl.
    Object insertAudioGroups(List audioGroups, Continuation continuation);
    Object getAllAudios(Continuation continuation);
    Object insertAudios(List audios, Continuation continuation);
    Object deleteAudios(List audios, Continuation continuation);
    Object getAudioById(long id, Continuation continuation);
    Object updateAudio(Audio audio, Continuation continuation);
    Object getAllAudioGroups(Continuation continuation);
    Object deleteAudioGroups(List audioGroups, Continuation continuation);
}
