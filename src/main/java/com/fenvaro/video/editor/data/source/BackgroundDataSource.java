/*
 * Declares local storage for backgrounds and their groups in the Java shape of Kotlin suspend
 * functions. Every write except clearBackgrounds resumes with Unit through a trailing Continuation
 * and returns Object. Reads are either one-shot suspend calls or Flows selected by group, id or
 * recency. The nested DefaultImpls class supplies the default-argument bridge for
 * getRecentCoBackgroundsFlow.
 */
package com.fenvaro.video.editor.data.source;

import com.fenvaro.video.editor.data.bean.remote.CoBackground;
import com.fenvaro.video.editor.data.bean.remote.CoBackgroundGroup;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface BackgroundDataSource {

    Object insertBackgrounds(List<CoBackgroundGroup> backgrounds, Continuation<? super Unit> continuation);

    Object saveBackground(CoBackground background, Continuation<? super Unit> continuation);

    Object deleteBackgrounds(List<CoBackground> backgrounds, Continuation<? super Unit> continuation);

    Object deleteBackgroundsById(List<CoBackground> ids, Continuation<? super Unit> continuation);

    Object updateBackgrounds(List<CoBackgroundGroup> backgrounds, Continuation<? super Unit> continuation);

    /**
     * Resumes with a list of CoBackgroundGroup, unlike the other removals, which resume with Unit.
     */
    Object clearBackgrounds(Continuation<? super List<CoBackgroundGroup>> continuation);

    Object replaceBackgrounds(List<CoBackground> items, Continuation<? super Unit> continuation);

    Object saveBackgrounds(List<CoBackground> items, Continuation<? super Unit> continuation);


    Object getAllCoBackgrounds(Continuation<? super List<CoBackground>> continuation);

    Flow<List<CoBackground>> getCoBackgroundsFlow(int defaultGroupId);

    Flow<List<CoBackground>> getRecentCoBackgroundsFlow(int n);

    Flow<List<CoBackground>> getBackgroundsByGroupFlow(int groupId);

    Flow<CoBackground> observeBackground(long id);

    Object updateBackgroundState(long id, int status, Continuation<? super Unit> continuation);

    Object updateBackgroundOrder(long id, long itemIndex, Continuation<? super Unit> continuation);

    Flow<List<CoBackgroundGroup>> observeBackgroundGroup(long groupId);

    abstract class DefaultImpls {
        // Applies the default limit of 8 when bit 0 of the mask is set
        public static Flow<List<CoBackground>> getRecentCoBackgroundsFlow$default(BackgroundDataSource source, int n, int mask, Object handler) {
            // A non-null handler marks a super call with default arguments, which this bridge
            // rejects by throwing instead of dispatching.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRecentCoBackgroundsFlow");
            }
            // Worked cases: mask 1 with n 0 calls getRecentCoBackgroundsFlow(8); mask 0 with n 3
            // passes 3 through; mask 2 with n 3 also passes 3, since only bit 0 is tested.
            return source.getRecentCoBackgroundsFlow((mask & 1) != 0 ? 8 : n);
        }
    }

}
