package app.dao;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Suspend methods take a trailing Continuation and return Object. The Flow methods are plain calls
 * that return a stream for the caller to collect.
 */
public interface CoEffectDao {
    Flow getHotCoEffectsFlow(boolean hot);

    Flow getHotCoEffectsFlowFiltered(boolean hot, boolean ending);

    Flow getCoEffectsFlow(long groupId, boolean ending);

    Object getAllCoEffects(Continuation continuation);

    Object insertCoEffects(List list, Continuation $completion);

    Object deleteCoEffects(List list, Continuation $completion);

    Object clearCoEffects(Continuation $completion);

    Flow getCoEffectFlowById(long id);

    Flow getCoEffectFlowByGroupId(long groupId);

    Flow getAllCoEffectsFlow();

    Object updateCoEffectState(long id, int state, Continuation $completion);

    Object updateCoEffects(List list, Continuation $completion);

    Object deleteCoEffectList(List list, Continuation $completion);

    Flow getCoEffectsFlowAll();

    /** The groups with their effects, again after every write to either table (generated in CoEffectDao2). */
    Flow getCoEffectGroupsWithItemsFlow();

    Object getCoEffectById(long id, Continuation continuation);

    abstract class DefaultImpls {
        // Bit 1 of the mask means the hot argument was omitted and defaults to true.
        public static Flow getHotCoEffectsFlow$default(CoEffectDao coEffectDao, boolean hot, int mask, Object handler) {
            // A non-null handler means a super call with defaults, which is not supported here, so
            // it throws.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getHotCoEffectsFlow");
            }
            if ((mask & 1) != 0) {
                hot = true;
            }
            return coEffectDao.getHotCoEffectsFlow(hot);
        }

        // Bit 1 of the mask means the hot argument was omitted and defaults to true.
        public static Flow getHotCoEffectsFlowFiltered$default(CoEffectDao coEffectDao, boolean hot, boolean ending, int mask, Object handler) {
            // Super calls with defaults are rejected here too; a non-null handler throws before
            // any default is applied.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getHotCoEffectsFlow");
            }
            if ((mask & 1) != 0) {
                hot = true;
            }
            // ending has no default, so it is always forwarded as given. Only hot can be filled in
            // from the mask.
            return coEffectDao.getHotCoEffectsFlowFiltered(hot, ending);
        }
    }
}
