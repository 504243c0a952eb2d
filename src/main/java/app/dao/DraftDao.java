package app.dao;

import com.fenvaro.video.editor.data.bean.Draft;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Suspend methods take a trailing Continuation and return Object. getAllDraftFlow returns a Flow
 * instead.
 */
public interface DraftDao {
    Object getAllDraft(int limit, Continuation $completion);

    Flow getAllDraftFlow(int limit);

    Object insertDraft(Draft draft, Continuation $completion);

    Object deleteDrafts(List list, Continuation $completion);

    Object updateDraft(Draft draft, Continuation $completion);

    abstract class DefaultImpls {
        // Bit 1 of the mask means the limit argument was omitted and defaults to 0.
        public static Object getAllDraft$default(DraftDao draftDao, int limit, Continuation continuation, int mask, Object handler) {
            // A non-null handler means a super call with default arguments, which is unsupported,
            // so it throws.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAllDraft");
            }
            if ((mask & 1) != 0) {
                limit = 0;
            }
            // limit is passed through unchanged. What a limit of 0 selects is decided by the
            // implementing query, not here.
            return draftDao.getAllDraft(limit, continuation);
        }

        // Bit 1 of the mask means the limit argument was omitted and defaults to 0.
        public static Flow getAllDraftFlow$default(DraftDao draftDao, int limit, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAllDraftFlow");
            }
            if ((mask & 1) != 0) {
                limit = 0;
            }
            // Same rule as the suspend variant: the mask only fills in the limit, and the call is
            // otherwise forwarded unchanged.
            return draftDao.getAllDraftFlow(limit);
        }
    }
}
