/*
 * Declares data access for base-video records and their ending groups, mostly as suspending calls
 * that return through a Continuation, plus one Flow variant. The nested helper lets a caller leave
 * out the type argument of the group-name lookup and forwards everything else unchanged.
 */
package app.dao;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface CoBaseVideoDao {
    Object getAllCoBaseVideos(Continuation $completion);

    Object insertCoBaseVideos(List list, Continuation $completion);

    Object updateCoBaseVideos(List list, Continuation $completion);

    Object deleteCoBaseVideos(List list, Continuation $completion);

    Object clearCoBaseVideos(Continuation $completion);

    Object deleteCoBaseVideoGroups(List list, Continuation $completion);

    /** Writes the co_base_video_ending_group rows that base_video_ending's foreign key needs. */
    Object upsertCoBaseVideoGroups(List list, Continuation $completion);

    Object getCoBaseVideo(long id, int type, Continuation $completion);

    /**
     * Static helper that supplies a missing type argument before calling the instance method.
     */
    abstract class DefaultImpls {
        // Bit 2 of the mask means the type argument was omitted and defaults to 3.
        public static Object getCoBaseVideoEndingByGroupName$default(CoBaseVideoDao coBaseVideoDao, String groupName, int type, Continuation continuation, int mask, Object handler) {
            // A non-null handler is rejected with UnsupportedOperationException before any default
            // is applied.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCoBaseVideoEndingByGroupName");
            }
            if ((mask & 2) != 0) {
                type = 3;
            }
            // Bit 1 of the mask is never checked, so groupName is always forwarded as given. Only
            // type can be replaced before the call.
            return coBaseVideoDao.getCoBaseVideoEndingByGroupName(groupName, type, continuation);
        }
    }

    Object getCoBaseVideoEndingByGroupName(String groupName, int type, Continuation continuation);

    Flow getCoBaseVideoEndingByGroupNameFlow(String groupName, int type);
}
