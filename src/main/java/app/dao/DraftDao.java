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
    Object getAllDraft(int version, Continuation $completion);

    Flow getAllDraftFlow(int version);

    Object insertDraft(Draft draft, Continuation $completion);

    Object deleteDrafts(List list, Continuation $completion);

    Object updateDraft(Draft draft, Continuation $completion);

    abstract class DefaultImpls {
        // Bit 1 of the mask means the version argument was omitted and defaults to 0.
        public static Object getAllDraft$default(DraftDao draftDao, int version, Continuation continuation, int mask, Object handler) {
            // A non-null handler means a super call with default arguments, which is unsupported,
            // so it throws.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAllDraft");
            }
            if ((mask & 1) != 0) {
                version = 0;
            }
            // version is passed through unchanged. What a version of 0 selects is decided by the
            // implementing query, not here.
            return draftDao.getAllDraft(version, continuation);
        }

        // Bit 1 of the mask means the version argument was omitted and defaults to 0.
        public static Flow getAllDraftFlow$default(DraftDao draftDao, int version, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAllDraftFlow");
            }
            if ((mask & 1) != 0) {
                version = 0;
            }
            // Same rule as the suspend variant: the mask only fills in the version, and the call is
            // otherwise forwarded unchanged.
            return draftDao.getAllDraftFlow(version);
        }
    }
}
